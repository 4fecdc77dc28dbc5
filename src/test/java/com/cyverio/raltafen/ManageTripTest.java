package com.cyverio.raltafen;

import static com.cyverio.raltafen.BookingFixtures.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.cyverio.raltafen.activity.LoginActivity;
import com.cyverio.raltafen.activity.ManageTripActivity;
import com.cyverio.raltafen.activity.MapActivity;
import com.cyverio.raltafen.activity.MyTripsActivity;
import com.cyverio.raltafen.activity.PassengerDetailsActivity;
import com.cyverio.raltafen.activity.PassengerDetailsDialogActivity;
import com.cyverio.raltafen.activity.SplashActivity;
import com.cyverio.raltafen.activity.TripDetailsActivity;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.cyverio.raltafen.model.vtod.UpcomingTrip;
import com.cyverio.raltafen.widget.AnnotatedEditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Changing, cancelling, finding and rebooking a booked trip (rebooking from the partner app's intent or the
 * home screen's offer), on trips booked through the app's own calls (TripFixtures), and the rules these rest on: a trip
 * under way can no longer be changed or cancelled, and a trip is found only with its own last name or postal code.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageTripTest {

    @After
    public void leaveDetails() {
        new TripsTest().leaveDetails();
    }

    /**
     * The member adds special instructions to a trip booked without any, in the trip's details (manage mode, opened
     * from My Trips): Save changes appears, the change is validated and booked again as an edit; the reopened details
     * show it.
     */
    @Test
    public void changeTheInstructionsSeenInTheTripDetails() {
        UpcomingTrip trip = TripFixtures.memberWithTrip(TripFixtures.SEDAN, null);
        TripDetailsActivity details = TripsTest.openDetails(trip);
        ActivityController<TripDetailsActivity> controller = TripsTest.shownDetails;
        View instructions = details.findViewById(R.id.instructions_detail_view_container);
        assertTrue(BookingFixtures.textOf(instructions).contains(details.getString(R.string.none)));
        instructions.findViewById(R.id.arrow_icon).performClick();
        controller.pause();
        PassengerDetailsDialogActivity edit = AppFlow.follow(PassengerDetailsDialogActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.details_edit)).setText("Gate B, blue jacket");
        dialog.findViewById(R.id.passenger_details_ok).performClick();
        BookingFixtures.returnResult(edit, details);
        controller.resume();
        assertEquals(View.VISIBLE, details.findViewById(R.id.continue_button).getVisibility());
        assertEquals(details.getString(R.string.save_changes), BookingFixtures.text(details, R.id.continue_button_text));
        details.findViewById(R.id.continue_button).performClick();
        clickOk("Trip updated");

        controller.pause().stop();
        View reopened = TripsTest.openDetails(trip).findViewById(R.id.instructions_detail_view_container);
        assertTrue(BookingFixtures.textOf(reopened), BookingFixtures.textOf(reopened).contains("Gate B, blue jacket"));
    }

    /**
     * From My Trips the member opens the trip's details and cancels it there (leg 1 ticked in the cancel dialog); back in
     * My Trips it is listed among the past trips as canceled.
     */
    @Test
    public void cancelFromTheTripDetailsListedAsCanceled() {
        UpcomingTrip trip = TripFixtures.memberWithTrip(TripFixtures.VAN);
        MyTripsActivity trips = AppFlow.open(MyTripsActivity.class, new Intent());
        TripDetailsActivity details = details(trips);
        View cancel = details.findViewById(R.id.cancel_button);
        AppFlow.waitUntil("the cancel button", () -> cancel.getVisibility() == View.VISIBLE);
        cancel.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.findViewById(R.id.dialog_button).isEnabled());
        dialog.findViewById(R.id.leg1_detail_view).performClick();
        dialog.findViewById(R.id.dialog_button).performClick();
        clickOk(details.getString(R.string.ride_canceled));
        AppFlow.waitUntil("the details closed", details::isFinishing);

        BookingFixtures.returnResult(details, trips);
        trips.findViewById(R.id.past_trip_tab).performClick();
        View past = trips.findViewById(R.id.completed_trips_container);
        AppFlow.waitUntil("the canceled trip", () -> BookingFixtures.textOf(past).contains(trip.getConfirmationNumber()));
        assertTrue(BookingFixtures.textOf(past).contains(trips.getString(R.string.canceled)));
        assertEquals("X", TripFixtures.trip(trip.getConfirmationNumber()).getStatusCode());
    }

    /** A change the member saves after the trip was dispatched is refused with the server's reason, and not made. */
    @Test
    public void changeRefusedOnceTheTripIsDispatched() {
        UpcomingTrip trip = TripFixtures.memberWithTrip(TripFixtures.SEDAN);
        ActivityController<ManageTripActivity> controller = Robolectric.buildActivity(ManageTripActivity.class, extras(ManageTripActivity.class, trip)).setup();
        changeInstructions(controller, "Side door on Geary");
        TripFixtures.runTo(trip, "a2");
        controller.get().findViewById(R.id.continue_button).performClick();
        String error = BookingFixtures.errorShown(controller.get());
        assertTrue(error, error.contains("This trip can no longer be changed."));
        assertFalse(controller.get().isFinishing());
    }

    /** Once the rider is on board, the trip's details offer no cancel. */
    @Test
    public void noCancelOnceOnBoard() {
        UpcomingTrip trip = TripFixtures.runTo(TripFixtures.memberWithTrip(TripFixtures.VAN), "B");
        TripDetailsActivity details = details(AppFlow.open(MyTripsActivity.class, new Intent()));
        AppFlow.waitUntil("the reservation", () -> BookingFixtures.textOf(details.findViewById(android.R.id.content)).contains("Lobby entrance"));
        assertEquals(View.GONE, details.findViewById(R.id.cancel_button).getVisibility());
    }

    /**
     * A trip named by another app with its confirmation number and last name is found and its stops fill the home
     * screen; with a postal code not its own it is refused with the server's message.
     */
    @Test
    public void findByLastNameNotByAnotherPostalCode() {
        UpcomingTrip trip = TripFixtures.memberWithTrip(TripFixtures.SEDAN);
        BookingManager.getInstance().resetBookingContext();
        AppFlow.open(SplashActivity.class, rebook(trip).putExtra("extra_last_name", "traveller"));
        MapActivity home = AppFlow.follow(MapActivity.class);
        AppFlow.waitUntil("the trip's stops", () -> BookingManager.getInstance().getBookingContext().isRebook());
        assertTrue(BookingFixtures.textOf(home.findViewById(R.id.address_edit)).contains("Union Square"));
        assertTrue(BookingFixtures.textOf(home.findViewById(R.id.dropoff_location_edit)).contains("(SFO)"));

        BookingManager.getInstance().resetBookingContext();
        MapActivity again = AppFlow.open(MapActivity.class, rebook(trip).putExtra("extra_postal_code", "10001"));
        AppFlow.waitUntil("the refusal", () -> "No reservation was found with this confirmation number and postal code.".equals(snackbar(again)));
        assertFalse(BookingManager.getInstance().getBookingContext().isRebook());
    }

    /**
     * A past trip to book again, named by the partner app with its postal code, while nobody is signed in: the member
     * signs in and the home screen starts a booking from the trip's stops, without the old flight time.
     */
    @Test
    public void rebookAPastTripAfterSigningIn() {
        UpcomingTrip trip = TripFixtures.runTo(TripFixtures.memberWithTrip(TripFixtures.VAN), "C");
        String email = LoginManager.getInstance().getUserRecord().getEmailAddress();
        LoginManager.getInstance().logout();
        AppFlow.open(SplashActivity.class, rebook(trip).putExtra("extra_postal_code", "94108").putExtra("rebook_past_trip", true));
        LoginActivity login = AppFlow.follow(LoginActivity.class);
        ((AnnotatedEditText) login.findViewById(R.id.email_edit)).setMainText(email);
        ((AnnotatedEditText) login.findViewById(R.id.password_edit)).setMainText("Secret123");
        login.findViewById(R.id.sign_in_button).performClick();
        AppFlow.follow(MapActivity.class);
        AppFlow.waitUntil("the trip's stops", () -> BookingManager.getInstance().getBookingContext().isRebook());
        ServiceLeg leg = BookingManager.getInstance().getBookingContext().getFirstLeg();
        assertEquals("94108", leg.getAddress().getPostal());
        assertEquals("SFO", leg.getFlight().getAirportCode());
        assertNull(leg.getFlight().getFlightTime());
    }

    /** The home screen offers the member's just completed trip to book again; tapped, the trip's stops start a booking. */
    @Test
    public void homeOffersTheCompletedTripAgain() {
        TripFixtures.runTo(TripFixtures.memberWithTrip(TripFixtures.VAN), "C");
        BookingManager.getInstance().resetBookingContext();
        MapActivity home = AppFlow.open(MapActivity.class, new Intent());
        View offer = home.findViewById(R.id.rebok_view);
        AppFlow.waitUntil("the offer", () -> offer.getVisibility() == View.VISIBLE);
        offer.performClick();
        AppFlow.waitUntil("the trip's stops", () -> BookingManager.getInstance().getBookingContext().isRebook());
        assertTrue(BookingFixtures.textOf(home.findViewById(R.id.address_edit)).contains("Union Square"));
    }

    /** The intent another app sends the launcher to book a trip again. */
    static Intent rebook(UpcomingTrip trip) {
        return new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("rebook_redirect_from_ecar", true)
                .putExtra("extra_confirmation_number", trip.getConfirmationNumber());
    }

    /** The extras My Trips gives the trip details of an upcoming trip. */
    static Intent extras(Class<? extends Activity> screen, UpcomingTrip trip) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("action", "MANAGE_TRIP")
                .putExtra("extra_confirmation_number", trip.getConfirmationNumber()).putExtra("extra_last_name", trip.getLastName())
                .putExtra("extra_postal_code", trip.getPostalCode()).putExtra("extra_is_charter_trip", trip.isCharter());
    }

    /** Opens the details of the member's only trip from its card on My Trips. */
    static TripDetailsActivity details(MyTripsActivity trips) {
        ViewGroup upcoming = trips.findViewById(R.id.upcoming_trips_container);
        AppFlow.waitUntil("the trip listed", () -> upcoming.getChildCount() > 0);
        upcoming.getChildAt(0).findViewById(R.id.button_1).performClick();
        return AppFlow.follow(TripDetailsActivity.class);
    }

    /** On the manage screen once the trip is shown: edits the special instructions on the passenger details and saves them. */
    static void changeInstructions(ActivityController<ManageTripActivity> controller, String instructions) {
        ManageTripActivity manage = controller.get();
        View shown = manage.findViewById(R.id.detail_view_container);
        AppFlow.waitUntil("the reservation", () -> BookingFixtures.textOf(shown).contains("Lobby entrance"));
        BookingFixtures.clickChild(manage.findViewById(R.id.detail_view_container), manage.getString(R.string.passenger_details));
        controller.pause();
        PassengerDetailsActivity passenger = AppFlow.follow(PassengerDetailsActivity.class);
        ((AnnotatedEditText) passenger.findViewById(R.id.details_edit)).setMainText(instructions);
        passenger.findViewById(R.id.continue_button).performClick();
        BookingFixtures.returnResult(passenger, manage);
        controller.resume();
        assertTrue(BookingFixtures.textOf(shown).contains(instructions));
    }

    /** Waits for the message dialog with the text and taps its OK. */
    static void clickOk(String message) {
        AppFlow.waitUntil(message, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && BookingFixtures.textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}

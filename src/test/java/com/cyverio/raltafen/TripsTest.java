package com.cyverio.raltafen;

import static com.cyverio.raltafen.BookingFixtures.clickRow;
import static com.cyverio.raltafen.BookingFixtures.find;
import static com.cyverio.raltafen.BookingFixtures.textOf;
import static com.cyverio.raltafen.BookingFixtures.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyverio.raltafen.activity.MyTripsActivity;
import com.cyverio.raltafen.activity.TripDetailsActivity;
import com.cyverio.raltafen.model.vtod.UpcomingTrip;
import com.google.android.gms.maps.model.Marker;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The member's trips after booking (TripFixtures): My Trips, a trip's details (the reservation, its status, a dispatched
 * trip's progress and vehicle), messaging the driver and e-mailing the confirmation. TripOverviewActivity is never
 * opened itself: it is the base of the trip details (and booking review, confirmation, manage trip) screens, whose
 * leg view (flight, airline, number) it builds; the details test sees that view.
 */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {

    @Test
    public void myTripsListsUpcomingAndPastTrips() {
        UpcomingTrip past = TripFixtures.memberWithTrip(TripFixtures.SEDAN);
        UpcomingTrip upcoming = TripFixtures.bookTrip(TripFixtures.VAN);
        TripFixtures.runTo(past, "C");

        MyTripsActivity trips = openMyTrips();
        LinearLayout upcomingList = trips.findViewById(R.id.upcoming_trips_container);
        LinearLayout pastList = trips.findViewById(R.id.completed_trips_container);
        AppFlow.waitUntil("the trips", () -> upcomingList.getChildCount() + pastList.getChildCount() == 2);
        assertEquals(1, upcomingList.getChildCount());
        assertTrue(textOf(upcomingList), textOf(upcomingList).contains("Shared Ride Van Confirmation # " + upcoming.getConfirmationNumber()));
        assertEquals(View.GONE, trips.findViewById(R.id.past_trip_tab_container).getVisibility());

        trips.findViewById(R.id.past_trip_tab).performClick();
        assertEquals(View.GONE, trips.findViewById(R.id.upcoming_trip_tab_container).getVisibility());
        String card = textOf(pastList);
        assertTrue(card, card.contains("Completed") && card.contains("ExecuCar Sedan Confirmation # " + past.getConfirmationNumber()));
        // a past trip opens as details only, without the manage panel
        tap(pastList, trips.getString(R.string.trip_details));
        TripDetailsActivity details = AppFlow.follow(TripDetailsActivity.class);
        assertEquals("TRIP_DETAILS", details.getIntent().getStringExtra("action"));
        assertEquals(past.getConfirmationNumber(), details.getIntent().getStringExtra("extra_confirmation_number"));
    }

    @Test
    public void tripDetailsShowTheReservationThenTheDispatchedVehicle() {
        UpcomingTrip trip = TripFixtures.memberWithTrip(TripFixtures.VAN);
        TripDetailsActivity details = openDetails(trip);
        // the reservation (GetReservation), with the flight in the leg view TripOverviewActivity builds; no driver yet
        String shown = textOf(details.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("Shared Ride Van") && shown.contains("United Airlines\n#990") && shown.contains("Lobby entrance"));
        assertEquals(View.GONE, details.findViewById(R.id.driver_info_footer).getVisibility());

        // dispatched: the next progress poll (GetTripMetadata) shows the estimated pickup and the driver, and starts
        // locating the vehicle (LocateVehicle), shown on the map 2.8 km north-east of the pickup
        TripFixtures.runTo(trip, "a2");
        TextView driver = details.findViewById(R.id.driver_name);
        AppFlow.waitUntil("the driver", () -> details.findViewById(R.id.driver_info_footer).getVisibility() == View.VISIBLE
                && Arrays.asList("Maria", "Ahmed", "Lena").contains(driver.getText().toString()));
        assertTrue(textOf(details.findViewById(R.id.trip_detail)).contains(details.getString(R.string.estimated_pickup)));
        assertTrue(((TextView) details.findViewById(R.id.driver_vehicle_text)).getText().toString().contains(" - #"));
        AppFlow.waitUntil("the vehicle on the map", () -> ReflectionHelpers.getField(details, "vehicleMarker") != null);
        Marker vehicle = ReflectionHelpers.getField(details, "vehicleMarker");
        assertEquals(37.813, vehicle.getPosition().latitude, 0.003);
        assertEquals(-122.3825, vehicle.getPosition().longitude, 0.003);
    }

    @Test
    public void riderMessagesTheVanDriver() {
        TripDetailsActivity details = openDetails(TripFixtures.runTo(TripFixtures.memberWithTrip(TripFixtures.VAN), "a2"));
        View contact = details.findViewById(R.id.contact_driver_button);
        AppFlow.waitUntil("the contact button", () -> contact.getVisibility() == View.VISIBLE);
        contact.findViewById(R.id.container).performClick();
        // the canned messages (GetDriverMessages); one is picked, then edited and sent (SendDriverMessage)
        AppFlow.waitUntil("the messages", () -> ShadowDialog.getLatestDialog() != null);
        Dialog options = ShadowDialog.getLatestDialog();
        clickRow(find(options.getWindow().getDecorView(), ListView.class), "I'm running a few minutes late.");
        Dialog message = ShadowDialog.getLatestDialog();
        EditText text = message.findViewById(R.id.message_edit);
        assertEquals("I'm running a few minutes late.", text.getText().toString());
        assertTrue(((TextView) message.findViewById(R.id.phone_edit)).getHint().toString().contains("555"));
        // an empty message is refused
        text.setText("");
        message.findViewById(R.id.dialog_button).performClick();
        assertEquals(details.getString(R.string.error_message_empty), text.getError());
        assertTrue(message.isShowing());

        text.setText("At door 4");
        message.findViewById(R.id.dialog_button).performClick();
        AppFlow.waitUntil("the message sent", () -> details.getString(R.string.message_sent).equals(snackbar(details)));
    }

    @Test
    public void sedanRiderCallsTheChauffeur() {
        TripDetailsActivity details = openDetails(TripFixtures.runTo(TripFixtures.memberWithTrip(TripFixtures.SEDAN), "a2"));
        View contact = details.findViewById(R.id.contact_driver_button);
        AppFlow.waitUntil("the contact button", () -> contact.getVisibility() == View.VISIBLE);
        contact.findViewById(R.id.container).performClick();
        clickRow(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), details.getString(R.string.call_driver));
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertTrue(call.getDataString(), call.getDataString().matches("tel:41555501\\d\\d"));
    }

    @Test
    public void confirmationIsEmailedToTheMember() {
        TripDetailsActivity details = openDetails(TripFixtures.memberWithTrip(TripFixtures.SEDAN));
        shadowOf(details).clickMenuItem(R.id.send_receipt);
        AppFlow.waitUntil("the e-mail dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(details.getString(R.string.email_has_been_sent)));
        String email = LoginManager.getInstance().getUserRecord().getEmailAddress();
        assertTrue(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(details.getString(R.string.email_trip_msg, email)));
    }

    /** My Trips as the drawer opens it. */
    static MyTripsActivity openMyTrips() {
        return AppFlow.open(MyTripsActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyTripsActivity.class));
    }

    static ActivityController<TripDetailsActivity> shownDetails;

    /** Leaves the trip's details, as the member does, which ends their polling (else it would reach later tests' screens). */
    @After
    public void leaveDetails() {
        if (shownDetails != null)
            shownDetails.pause().stop();
        shownDetails = null;
    }

    /** The upcoming trip's details, opened from its card on My Trips, once its reservation is shown. */
    static TripDetailsActivity openDetails(UpcomingTrip trip) {
        MyTripsActivity trips = openMyTrips();
        LinearLayout upcoming = trips.findViewById(R.id.upcoming_trips_container);
        AppFlow.waitUntil("the trip's card", () -> textOf(upcoming).contains(trip.getConfirmationNumber()));
        tap(upcoming, trips.getString(R.string.trip_details));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TripDetailsActivity.class.getName(), next.getComponent().getClassName());
        shownDetails = Robolectric.buildActivity(TripDetailsActivity.class, next).setup();
        TripDetailsActivity details = shownDetails.get();
        // loaded (GetReservation) once the progress gives way to the content
        AppFlow.waitUntil("the reservation", () -> !(Boolean) ReflectionHelpers.getField(details, "progressShown")
                && textOf(details.findViewById(android.R.id.content)).contains(trip.getConfirmationNumber()));
        return details;
    }

    /** Clicks the shown text view of the tree with the text. */
    static void tap(View root, String text) {
        TextView found = shown(root, text);
        assertNotNull("no " + text + " in " + textOf(root), found);
        found.performClick();
    }

    static TextView shown(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }
}

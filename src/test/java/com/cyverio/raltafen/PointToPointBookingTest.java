package com.cyverio.raltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.cyverio.raltafen.activity.BookingConfirmationActivity;
import com.cyverio.raltafen.activity.BookingReviewActivity;
import com.cyverio.raltafen.activity.MapActivity;
import com.cyverio.raltafen.activity.PointToPointDetailsActivity;
import com.cyverio.raltafen.activity.ServiceListActivity;
import com.cyverio.raltafen.activity.SplashActivity;
import com.cyverio.raltafen.model.bookingcontext.Booking;
import com.cyverio.raltafen.model.bookingcontext.BookingAddress;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.cyverio.raltafen.model.vtod.PaymentCard;
import com.cyverio.raltafen.model.vtod.UpcomingTrip;
import com.cyverio.raltafen.webservice.AccountingCreatePaymentCard;
import com.cyverio.raltafen.webservice.GetTrips;
import com.google.android.libraries.places.compat.AutocompletePrediction;
import com.google.gson.Gson;
import com.raltafen.task.PlaceDetailsTask;

import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** Around-town rides from the home screen: between two addresses, and by the hour. */
@RunWith(RobolectricTestRunner.class)
public class PointToPointBookingTest {

    @Test
    public void bookRideBetweenTwoAddresses() {
        MapActivity home = signInWithCard();
        Booking booking = BookingManager.getInstance().getBookingContext();
        home.findViewById(R.id.around_town_button).performClick();
        pickAddress(home, R.id.address_edit, "sf-ferry");
        pickAddress(home, R.id.dropoff_location_edit, "sf-union");
        home.findViewById(R.id.passengers_picker_around_town).findViewById(R.id.picker_plus).performClick();
        home.findViewById(R.id.continue_button).performClick();

        ServiceListActivity list = AppFlow.follow(ServiceListActivity.class);
        chooseService(list, "ExecuCar Sedan");
        PointToPointDetailsActivity details = AppFlow.follow(PointToPointDetailsActivity.class);
        ServiceLeg leg = booking.getFirstLeg();
        LocalDateTime pickup = new LocalDateTime().plusDays(2).withTime(10, 30, 0, 0);
        choosePickupTime(details, pickup);
        AppFlow.waitUntil("the pickup time checked", () -> leg.getPickupTime() != null && !leg.getPickupTime().isAsap()
                && ((TextView) details.findViewById(R.id.continue_button_text)).getText().length() > 0);
        details.findViewById(R.id.continue_button).performClick();

        BookingConfirmationActivity confirmation = book(AppFlow.follow(BookingReviewActivity.class));
        assertEquals(2, booking.getItinerary().getNumPassengers());
        assertNotNull(leg.getConfirmationNumber());
        assertTrue(textOf(confirmation.findViewById(R.id.confirmation_legs_container)).contains(leg.getConfirmationNumber()));
    }

    @Test
    public void bookHourlyRideAsDirected() {
        MapActivity home = signInWithCard();
        Booking booking = BookingManager.getInstance().getBookingContext();
        home.findViewById(R.id.around_town_button).performClick();
        pickAddress(home, R.id.address_edit, "sf-moscone");
        ((EditText) home.findViewById(R.id.set_hours_button)).setText("3");
        home.findViewById(R.id.select_hour).performClick();
        home.findViewById(R.id.continue_button).performClick();

        ServiceListActivity list = AppFlow.follow(ServiceListActivity.class);
        chooseService(list, "ExecuCar Sedan");
        PointToPointDetailsActivity details = AppFlow.follow(PointToPointDetailsActivity.class);
        ServiceLeg leg = booking.getFirstLeg();
        choosePickupTime(details, new LocalDateTime().plusDays(2).withTime(18, 0, 0, 0));
        AppFlow.waitUntil("the pickup time checked", () -> leg.getPickupTime() != null
                && ((TextView) details.findViewById(R.id.continue_button_text)).getText().length() > 0);
        details.findViewById(R.id.continue_button).performClick();

        BookingReviewActivity review = AppFlow.follow(BookingReviewActivity.class);
        book(review);
        GetTrips trips = new GetTrips(false);
        trips.execute(false);
        UpcomingTrip booked = null;
        for (UpcomingTrip trip : (UpcomingTrip[]) trips.getEvent().getResponseData())
            if (trip.getConfirmationNumber().equals(leg.getConfirmationNumber()))
                booked = trip;
        assertEquals(180, booked.getCharterMinutes());
    }

    @Test
    public void hourlyRideNeedsFourHoursNotice() {
        MapActivity home = signInWithCard();
        home.findViewById(R.id.around_town_button).performClick();
        pickAddress(home, R.id.address_edit, "sf-moscone");
        ((EditText) home.findViewById(R.id.set_hours_button)).setText("2");
        home.findViewById(R.id.select_hour).performClick();
        home.findViewById(R.id.continue_button).performClick();
        chooseService(AppFlow.follow(ServiceListActivity.class), "ExecuCar Sedan");
        PointToPointDetailsActivity details = AppFlow.follow(PointToPointDetailsActivity.class);

        // within four hours (on a day the picker offers)
        LocalDateTime now = new LocalDateTime();
        LocalDateTime soon = now.plusHours(1).isBefore(now.plusHours(4).withMillisOfDay(0)) ? now.plusHours(4).withMillisOfDay(0) : now.plusHours(1);
        choosePickupTime(details, soon);
        String refused = details.getString(R.string.error_point_to_point_asap);
        AppFlow.waitUntil("the refusal", () -> textOf(details.getWindow().getDecorView()).contains(refused));
        assertNull(BookingManager.getInstance().getBookingContext().getFirstLeg().getPickupTime());
        details.findViewById(R.id.continue_button).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ fixtures

    /**
     * A new member signed in as the app does at launch, with a default card saved through the app's own call;
     * returns the home screen with a new booking.
     */
    static MapActivity signInWithCard() {
        BookingManager.getInstance().resetBookingContext();
        AppFlow.createMember("Secret123");
        AppFlow.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        MapActivity home = AppFlow.follow(MapActivity.class);
        PaymentCard card = new PaymentCard();
        card.setCardNumber("4111111111111111");
        card.setExpireDate("12/" + (new LocalDateTime().getYear() + 3));
        card.setSeriesCode("123");
        card.setPostalCode("94111");
        card.setNickname("Personal");
        card.setDefault(true);
        AccountingCreatePaymentCard call = new AccountingCreatePaymentCard(card);
        call.execute(false);
        if (!call.getEvent().isSuccessful())
            fail("card not saved: " + call.getEvent().getErrorMessage());
        return home;
    }

    /**
     * Picks a place of the server's catalogue in the home screen's pickup or drop-off picker as the picker does
     * for a typed address: the prediction is handed on and its details looked up. (The picker's own search
     * needs a connected GoogleApiClient, which Play services would give.)
     */
    static void pickAddress(MapActivity home, int pickerId, String placeId) {
        home.findViewById(pickerId).findViewById(R.id.container).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        home.onAddressPredictionSelected(new Gson().fromJson("{place_id:" + placeId + "}", AutocompletePrediction.class));
        new PlaceDetailsTask(placeId).execute(new HashMap[0]);
        Booking booking = BookingManager.getInstance().getBookingContext();
        AppFlow.waitUntil("the address " + placeId, () -> {
            ServiceLeg leg = booking.getFirstLeg();
            return !(pickerId == R.id.address_edit ? leg.getFrom() : leg.getTo()).isFlight()
                    && ((BookingAddress) (pickerId == R.id.address_edit ? leg.getFrom() : leg.getTo())).getPostal() != null;
        });
    }

    /** Waits for the service list and taps the service of that name. */
    static void chooseService(ServiceListActivity list, String name) {
        ListView services = list.findViewById(R.id.service_list);
        AppFlow.waitUntil("the services", () -> services.getAdapter() != null && services.getAdapter().getCount() > 0);
        for (int i = 0; i < services.getAdapter().getCount(); i++) {
            View row = services.getAdapter().getView(i, null, services);
            if (textOf(row).contains(name)) {
                row.performClick();
                return;
            }
        }
        fail(name + " is not offered: " + textOf(services));
    }

    /** Opens the details screen's pickup-time picker, sets the date and time and confirms them. */
    static void choosePickupTime(PointToPointDetailsActivity details, LocalDateTime time) {
        details.findViewById(R.id.pickup_time_edit).findViewById(R.id.container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(time.getYear(), time.getMonthOfYear() - 1, time.getDayOfMonth());
        TimePicker timePicker = dialog.findViewById(R.id.time_picker);
        timePicker.setHour(time.getHourOfDay());
        timePicker.setMinute(time.getMinuteOfHour());
        dialog.findViewById(R.id.date_time_set).performClick();
    }

    /** Waits for the review's payment and price, books (declining the SMS offer) and follows to the confirmation. */
    static BookingConfirmationActivity book(BookingReviewActivity review) {
        Booking booking = BookingManager.getInstance().getBookingContext();
        AppFlow.waitUntil("the saved card and the price", () -> booking.getPayment().isPaymentSelected()
                && ((TextView) review.findViewById(R.id.continue_button_text)).getText().toString().matches(".*\\d.*"));
        review.findViewById(R.id.continue_button).performClick();
        Dialog sms = ShadowDialog.getLatestDialog();
        if (sms instanceof AlertDialog && sms.isShowing())
            ((AlertDialog) sms).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return AppFlow.follow(BookingConfirmationActivity.class);
    }

    /** All texts of a view and its children, joined. */
    static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView)
            text.append(((TextView) view).getText()).append(' ');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}

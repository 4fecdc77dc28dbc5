package com.cyverio.raltafen;

import static com.cyverio.raltafen.BookingFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.cyverio.raltafen.activity.BookingConfirmationActivity;
import com.cyverio.raltafen.activity.BookingReviewActivity;
import com.cyverio.raltafen.activity.MapActivity;
import com.cyverio.raltafen.activity.MyTripsActivity;
import com.cyverio.raltafen.activity.PointToPointDetailsActivity;
import com.cyverio.raltafen.activity.ServiceListActivity;
import com.cyverio.raltafen.model.bookingcontext.Booking;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.cyverio.raltafen.task.CreateCharterAsapTask;
import com.cyverio.raltafen.task.GetAsapStatusTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Ride now and ASAP pickups. The member's device is in the city of the ride (its clock is the airport's), and the
 * city is one of the server's where the hour suits the services, so the tests hold at any time of day.
 */
@RunWith(RobolectricTestRunner.class)
public class RideNowTest {

    /** Time zone, airport and two places of the server's catalogue. */
    static final String[][] CITIES = {
            {"America/Los_Angeles", "SFO", "Ferry Building", "Union Square"},
            {"Europe/Stockholm", "ARN", "Stockholm Central Station", "Vasa Museum"}};

    final TimeZone deviceZone = TimeZone.getDefault();
    final DateTimeZone deviceJodaZone = DateTimeZone.getDefault();

    @After
    public void restoreDeviceZone() {
        TimeZone.setDefault(deviceZone);
        DateTimeZone.setDefault(deviceJodaZone);
    }

    @Test
    public void rideNowFromTheAirport() {
        String[] city = moveTo(5, 22);
        BookingFixtures.signInWithCard();
        // the airport-arrival notification's intent (GeofenceTransitionIntentService, ride-now type)
        MapActivity home = AppFlow.open(MapActivity.class, new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("extra_reset_booking_flow", true).putExtra("extra_show_ride_now_dialog", true)
                .putExtra("extra_log_mixpanel_event", "ride_now_push_notification_opened"));
        Booking booking = BookingManager.getInstance().getBookingContext();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        pickAirport(city[1]);
        BookingFixtures.pickAddress(home, R.id.dropoff_location_edit, city[3]);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ride_now_container).getVisibility());
        home.findViewById(R.id.continue_button).performClick();

        PointToPointBookingTest.chooseService(AppFlow.follow(ServiceListActivity.class), "Shared Ride Van");
        // a ride now skips the flight details
        BookingConfirmationActivity done = PointToPointBookingTest.book(AppFlow.follow(BookingReviewActivity.class));
        assertTrue(booking.getFirstLeg().isRideNow());
        String number = booking.getFirstLeg().getConfirmationNumber();
        assertNotNull(number);
        // My Trips, opened from the drawer, lists the ride now
        BookingFixtures.clickRow(done.findViewById(R.id.menu_list), done.getString(R.string.my_trips));
        MyTripsActivity trips = AppFlow.follow(MyTripsActivity.class);
        AppFlow.waitUntil("the ride now in My Trips", () ->
                BookingFixtures.textOf(trips.findViewById(R.id.upcoming_trips_container)).contains(number));
    }

    @Test
    public void asapPickupApprovedAndBooked() {
        String[] city = moveTo(0, 19);
        MapActivity home = BookingFixtures.signInWithCard();
        ServiceLeg leg = BookingManager.getInstance().getBookingContext().getFirstLeg();
        PointToPointDetailsActivity details = aroundTownDetails(home, city);
        requestAsap(details, leg);
        AppFlow.waitUntil("the ASAP decision", () -> leg.getPickupTime().isAsapApproved());
        assertEquals(details.getString(R.string.check_availability_success), text(details, R.id.pickup_details_text));

        details.findViewById(R.id.continue_button).performClick();
        PointToPointBookingTest.book(AppFlow.follow(BookingReviewActivity.class));
        assertNotNull(leg.getConfirmationNumber());
    }

    @Test
    public void asapRequestDeniedShownOnHomeScreen() {
        String[] city = moveTo(0, 19);
        MapActivity home = BookingFixtures.signInWithCard();
        Booking booking = BookingManager.getInstance().getBookingContext();
        ServiceLeg leg = booking.getFirstLeg();
        // four passengers: more than the sedan takes, so dispatch denies the request
        for (int i = 0; i < 3; i++)
            home.findViewById(R.id.passengers_picker_around_town).findViewById(R.id.picker_plus).performClick();
        PointToPointDetailsActivity details = aroundTownDetails(home, city);
        requestAsap(details, leg);
        AppFlow.waitUntil("the ASAP decision", () -> leg.getPickupTime().isAsapDenied());
        assertEquals(details.getString(R.string.check_availability_failed_from), text(details, R.id.pickup_details_text));
        assertEquals(View.VISIBLE, details.findViewById(R.id.book_return_trip_button).getVisibility());

        // the home screen behind shows the outcome too, with its offer of a new booking
        assertEquals(View.VISIBLE, home.findViewById(R.id.include_pickup_details_container).getVisibility());
        assertEquals(details.getString(R.string.check_availability_failed_from), text(home, R.id.pickup_details_text));
        assertEquals(View.VISIBLE, home.findViewById(R.id.book_return_trip_button).getVisibility());

        details.findViewById(R.id.book_return_trip_button).performClick();
        MapActivity newBooking = AppFlow.follow(MapActivity.class);
        assertNotSame(booking, BookingManager.getInstance().getBookingContext());
        assertEquals(View.GONE, newBooking.findViewById(R.id.include_pickup_details_container).getVisibility());
    }

    @Test
    public void memberCancelsAsapRequest() {
        String[] city = moveTo(0, 19);
        MapActivity home = BookingFixtures.signInWithCard();
        ServiceLeg leg = BookingManager.getInstance().getBookingContext().getFirstLeg();
        PointToPointDetailsActivity details = aroundTownDetails(home, city);
        AsapRequests requests = new AsapRequests();
        EventBus.getDefault().register(requests);
        try {
            requestAsap(details, leg);
            // dispatch takes a while to decide: meanwhile the request can be cancelled
            AppFlow.waitUntil("the pending request", () -> requests.id != null && "Unknown".equals(leg.getPickupTime().getAsapStatus()));
        } finally {
            EventBus.getDefault().unregister(requests);
        }
        details.findViewById(R.id.cancel_asap_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.waitUntil("the request cancelled", () -> details.findViewById(R.id.cancel_asap_button).getVisibility() == View.GONE);

        // the request is abandoned at the server: dispatch no longer approves it
        String[] status = {null};
        new GetAsapStatusTask(requests.id, (code, secondLeg) -> status[0] = code, false).execute(new HashMap[0]);
        AppFlow.waitUntil("the request's status", () -> status[0] != null);
        assertEquals("PickupDenied", status[0]);
        assertFalse(leg.getPickupTime().isAsapApproved());
    }

    /** Keeps the id of the ASAP request the details screen makes. */
    public static class AsapRequests {
        String id;

        @Subscribe
        public void onEvent(CreateCharterAsapTask.CreateCharterAsapEvent event) {
            id = event.getResultId();
        }
    }

    // ------------------------------------------------------------------ fixtures

    /**
     * Puts the device in the first city of the catalogue whose local hour lies in [from, to) and returns it.
     */
    static String[] moveTo(int from, int to) {
        for (String[] city : CITIES) {
            int hour = ZonedDateTime.now(ZoneId.of(city[0])).getHour();
            if (hour >= from && hour < to) {
                TimeZone.setDefault(TimeZone.getTimeZone(city[0]));
                DateTimeZone.setDefault(DateTimeZone.forID(city[0]));
                return city;
            }
        }
        throw new AssertionError("no city between " + from + " and " + to + " o'clock");
    }

    /** An around-town ride between the city's two places, its only service chosen: the details screen. */
    static PointToPointDetailsActivity aroundTownDetails(MapActivity home, String[] city) {
        home.findViewById(R.id.around_town_button).performClick();
        BookingFixtures.pickAddress(home, R.id.address_edit, city[2]);
        BookingFixtures.pickAddress(home, R.id.dropoff_location_edit, city[3]);
        home.findViewById(R.id.continue_button).performClick();
        PointToPointBookingTest.chooseService(AppFlow.follow(ServiceListActivity.class), "ExecuCar Sedan");
        return AppFlow.follow(PointToPointDetailsActivity.class);
    }

    /** A pickup in 45 minutes, sooner than the sedan's notice, which the details screen offers to check as ASAP: check it. */
    static void requestAsap(PointToPointDetailsActivity details, ServiceLeg leg) {
        PointToPointBookingTest.choosePickupTime(details, new LocalDateTime().plusMinutes(45));
        assertTrue(leg.getPickupTime().isAsap());
        details.findViewById(R.id.continue_button).performClick();
    }

    /** Types the airport code into the open airport picker and picks the airport's row. */
    static void pickAirport(String code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.search_edit)).setText(code);
        BookingFixtures.clickRow(BookingFixtures.find(dialog.getWindow().getDecorView(), ListView.class), code);
    }
}

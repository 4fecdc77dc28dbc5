package com.cyverio.raltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.content.Intent;
import android.location.Location;
import android.widget.TextView;

import com.cyverio.raltafen.activity.MapActivity;
import com.cyverio.raltafen.model.bookingcontext.Booking;
import com.google.android.gms.location.Geofence;
import com.raltafen.activity.WebViewActivity;
import com.google.android.gms.location.GeofencingEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J37: entering an airport's geofence asks the server for its message and posts it; opening it leads where its type says. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {

    @Test
    public void rideNowOfferOpensHomeWithTheOffer() throws Exception {
        RewardsTest.signIn();
        enter("SFO", 37.6213, -122.3790);
        Notification shown = NotificationsTest.posted(1);
        assertEquals("Welcome to SFO! Need a ride into town? Book a shared van now.", shown.extras.getString(Notification.EXTRA_TEXT));
        shown.contentIntent.send();
        MapActivity home = AppFlow.follow(MapActivity.class);
        assertEquals(home.getString(R.string.ride_now_question), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        assertEquals("WELCOME5", ((TextView) home.findViewById(R.id.service_list_discount_code_text)).getText().toString());
    }

    @Test
    public void generalMessageOpensHomeWithANewBooking() throws Exception {
        RewardsTest.signIn();
        Booking before = BookingManager.getInstance().getBookingContext();
        enter("DEN", 39.8561, -104.6737);
        Notification shown = NotificationsTest.posted(1);
        assertEquals("Welcome to Denver International Airport.", shown.extras.getString(Notification.EXTRA_TEXT));
        shown.contentIntent.send();
        AppFlow.follow(MapActivity.class);
        assertNotSame(before, BookingManager.getInstance().getBookingContext());
        assertNull("no ride-now offer", ShadowDialog.getLatestDialog());
    }

    @Test
    public void arrivingForABookedRideOffersSelfCheckIn() throws Exception {
        String confirmation = bookRideFromSfo();
        enter("SFO", 37.6213, -122.3790);
        Notification shown = NotificationsTest.posted(1);
        assertEquals("Welcome to SFO! Check in for your ride " + confirmation + ".", shown.extras.getString(Notification.EXTRA_TEXT));
        shown.contentIntent.send();
        assertEquals(checkInPage(), AppFlow.follow(WebViewActivity.class).getIntent().getStringExtra("extra_url"));
    }

    /** A new member's ride from SFO into town, booked through the app's screens; returns its confirmation number. */
    static String bookRideFromSfo() {
        BookingFixtures.Trip trip = new BookingFixtures.Trip();
        trip.toAirport = false;
        BookingFixtures.book(trip);
        return BookingManager.getInstance().getBookingContext().getFirstLeg().getConfirmationNumber();
    }

    /** The self check-in page of the member's upcoming trip, as the replacement server serves it. */
    static String checkInPage() {
        return "http://127.0.0.1:8765/checkin/#/" + BookingManager.getInstance().getUpcomingTrip().getSelfCheckInHash() + "/true";
    }

    /** Hands the geofence service the transition Play services reports on entering the airport's geofence. */
    static void enter(String airport, double lat, double lng) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        Robolectric.buildIntentService(GeofenceTransitionIntentService.class, new Intent(RuntimeEnvironment.getApplication(), GeofenceTransitionIntentService.class)
                .putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, new String[] {airport})
                .putExtra(GeofencingEvent.EXTRA_LOCATION, location)).create().handleIntent();
    }
}

/*
 * Covers the airport geofences, from registration to the notification a member taps. Signing in
 * makes the home screen register one geofence per serviced airport and store a registration time
 * under REGISTERED. enter() then plays the part of Play services: it sends the registered
 * PendingIntent with an enter transition and runs GeofenceTransitionIntentService on the started
 * intent. Each test checks the posted notification's text and where its content intent leads for
 * one message type: a ride-now offer, a general welcome, or a booked ride's check-in. The static
 * helpers are package-visible, and enter() waits for registration itself, so it can be called
 * right after signing in.
 */
package com.cyverio.raltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.widget.TextView;

import com.cyverio.raltafen.activity.LoginActivity;
import com.cyverio.raltafen.activity.MapActivity;
import com.cyverio.raltafen.model.bookingcontext.Booking;
import com.cyverio.raltafen.model.vtod.Airport;
import com.google.android.gms.location.Geofence;
import com.raltafen.activity.WebViewActivity;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationServices;
import com.raltafen.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * J37: a signed-in home registers the serviced airports' geofences; entering one asks the server for its message and
 * posts it; opening it leads where its type says.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {

    /**
     * Preference key for the registration time. Reading it with a default of -1 means "not
     * registered", which is how awaitRegistration and the sign-out check tell the states apart.
     */
    static final String REGISTERED = "pref_geofence_registration_timestamp";

    @Test
    public void signedInHomeRegistersTheServicedAirports() {
        MapActivity home = RewardsTest.signIn();
        awaitRegistration();
        // Every serviced airport must be among the registered request IDs, and the assertion
        // message names the airport code that is missing.
        for (Airport airport : BookingManager.getInstance().getServicedAirports())
            assertTrue(airport.getAirportCode(), registeredAirports().contains(airport.getAirportCode()));
        // The registered PendingIntent must target the intent service, because enter() relies on
        // that intent starting GeofenceTransitionIntentService.
        assertEquals(GeofenceTransitionIntentService.class.getName(),
                shadowOf(LocationServices.GeofencingApi.getPendingIntent()).getSavedIntent().getComponent().getClassName());

        // sign-out clears the registration; the next member's home registers again
        MenuTest.tap(home, R.string.sign_out);
        MenuTest.confirm();
        AppFlow.follow(LoginActivity.class);
        // Reading back the default of -1 shows that sign-out removed the stored registration time.
        assertEquals(-1L, Utils.getPreference(REGISTERED, -1L));
        RewardsTest.signIn();
        // Because the old time was cleared, this second wait passes only if the new sign-in
        // registers the geofences again.
        awaitRegistration();
    }

    @Test
    public void rideNowOfferOpensHomeWithTheOffer() throws Exception {
        RewardsTest.signIn();
        enter("SFO", 37.6213, -122.3790);
        Notification shown = NotificationsTest.posted(1);
        assertEquals("Welcome to SFO! Need a ride into town? Book a shared van now.", shown.extras.getString(Notification.EXTRA_TEXT));
        // Android 8 and later show it only on a channel the app has created
        assertNotNull("a channel", shown.getChannelId());
        // The channel must actually exist in NotificationManager, not merely be named on the
        // notification.
        assertNotNull(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getNotificationChannel(shown.getChannelId()));
        // Sending the content intent does what tapping the notification does.
        shown.contentIntent.send();
        MapActivity home = AppFlow.follow(MapActivity.class);
        // Opening the ride-now offer shows the question dialog and pre-fills the offer's discount
        // code on the home screen.
        assertEquals(home.getString(R.string.ride_now_question), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        assertEquals("WELCOME5", ((TextView) home.findViewById(R.id.service_list_discount_code_text)).getText().toString());
    }

    @Test
    public void generalMessageOpensHomeWithANewBooking() throws Exception {
        RewardsTest.signIn();
        // Kept to compare identity afterwards, since the general message should replace the
        // booking context.
        Booking before = BookingManager.getInstance().getBookingContext();
        enter("DEN", 39.8561, -104.6737);
        Notification shown = NotificationsTest.posted(1);
        assertEquals("Welcome to Denver International Airport.", shown.extras.getString(Notification.EXTRA_TEXT));
        shown.contentIntent.send();
        AppFlow.follow(MapActivity.class);
        // assertNotSame compares references, so this passes only if a different Booking object is
        // now current.
        assertNotSame(before, BookingManager.getInstance().getBookingContext());
        // A null latest dialog means that no dialog was created at all during this test.
        assertNull("no ride-now offer", ShadowDialog.getLatestDialog());
    }

    @Test
    public void arrivingForABookedRideOffersSelfCheckIn() throws Exception {
        // The trip is booked first so that an upcoming trip exists for the check-in message to
        // name.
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
        // With toAirport false, the trip starts at the airport and goes into town.
        trip.toAirport = false;
        BookingFixtures.book(trip);
        return BookingManager.getInstance().getBookingContext().getFirstLeg().getConfirmationNumber();
    }

    /** The self check-in page of the member's upcoming trip, as the replacement server serves it. */
    static String checkInPage() {
        // The page is built from the upcoming trip's self check-in hash followed by "/true", so it
        // changes with every booking.
        return "http://127.0.0.1:8765/checkin/#/" + BookingManager.getInstance().getUpcomingTrip().getSelfCheckInHash() + "/true";
    }

    /**
     * Plays Play services on entering the airport's registered geofence: sends the PendingIntent the home screen
     * registered with the transition, and runs the service Android starts for it.
     */
    static void enter(String airport, double lat, double lng) throws Exception {
        // Registration must finish first, because the PendingIntent and the geofence list queried
        // below exist only after it.
        awaitRegistration();
        // Fails early with a clear assertion if this airport was never registered, instead of
        // sending an event for an unknown geofence.
        assertTrue(registeredAirports().contains(airport));
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        Application app = RuntimeEnvironment.getApplication();
        // The extras are keyed with GeofencingEvent's constants so that the event can be read back
        // from the intent. The request ID is the airport code, the same ID that
        // registeredAirports() lists.
        LocationServices.GeofencingApi.getPendingIntent().send(app, 0, new Intent()
                .putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, new String[] {airport})
                .putExtra(GeofencingEvent.EXTRA_LOCATION, location));
        // Robolectric records started services without running them, so the next started service
        // intent is taken and handled synchronously here.
        Robolectric.buildIntentService(GeofenceTransitionIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
    }

    /** Waits for the home screen to register the airport geofences (it stores the time). */
    static void awaitRegistration() {
        // The stored time stays at the default of -1 until the home screen has registered the
        // geofences.
        AppFlow.waitUntil("the airport geofences", () -> Utils.getPreference(REGISTERED, -1L) != -1L);
    }

    /**
     * Collects the request IDs of the registered geofences, which the assertions above compare
     * against airport codes.
     */
    static List<String> registeredAirports() {
        List<String> ids = new ArrayList<>();
        for (Geofence geofence : LocationServices.GeofencingApi.getGeofences())
            ids.add(geofence.getRequestId());
        return ids;
    }
}

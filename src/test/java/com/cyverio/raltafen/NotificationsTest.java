/*
 * Drives each push message type through the app's Firebase messaging service and checks where its
 * notification leads. receive builds a data message from alternating keys and values and hands it
 * straight to a freshly set-up FCMListenerService. posted then reads back what the service posted
 * under a given id from Robolectric's shadow NotificationManager. Each test checks the
 * notification text, sends its content intent and follows the chain of screens it starts with
 * AppFlow.follow, asserting the extras the last screen received. The member, trip and booking come
 * from other test classes' helpers and must exist before receive is called.
 */
package com.cyverio.raltafen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.cyverio.raltafen.activity.MapActivity;
import com.cyverio.raltafen.activity.MyTripsActivity;
import com.cyverio.raltafen.activity.RateDriverActivity;
import com.cyverio.raltafen.activity.TripDetailsActivity;
import com.cyverio.raltafen.model.vtod.UpcomingTrip;
import com.google.firebase.messaging.RemoteMessage;
import com.raltafen.activity.WebViewActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J36: push messages reach FCMListenerService as Firebase hands them over; opening the notification leads to its screen.
 * The driver-rating push met in the foreground is in DriverRatingTest.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void discountCodeOpensHomeWithTheCode() throws Exception {
        // RewardsTest.signIn creates a member and launches through the splash screen to the home
        // screen, so the push arrives for a signed-in member.
        RewardsTest.signIn();
        receive("MessageType", "DiscountCode", "DiscountCode", "SPRING10", "NotificationMessage", "10% off your next ride");
        // Each message type is looked up under its own notification id; here a discount code is
        // expected under 4.
        Notification shown = posted(4);
        assertEquals("10% off your next ride", shown.extras.getString(Notification.EXTRA_TEXT));
        // Sending the content intent starts the screen the notification leads to, which the next
        // line follows.
        shown.contentIntent.send();
        MapActivity home = AppFlow.follow(MapActivity.class);
        // The value carried under the push's DiscountCode key must appear in the home screen's
        // discount field.
        assertEquals("SPRING10", ((TextView) home.findViewById(R.id.service_list_discount_code_text)).getText().toString());
    }

    @Test
    public void selfCheckInOpensTheCheckInPage() throws Exception {
        // The SelfCheckIn push is keyed on the confirmation number of a ride that GeofenceTest
        // books.
        String confirmation = GeofenceTest.bookRideFromSfo();
        receive("MessageType", "SelfCheckIn", "ConfirmationNumber", confirmation, "NotificationMessage", "Check in for your ride");
        Notification shown = posted(6);
        assertEquals("Check in for your ride", shown.extras.getString(Notification.EXTRA_TEXT));
        shown.contentIntent.send();
        // The check-in page URL that GeofenceTest computes must reach the web view as its
        // extra_url extra.
        assertEquals(GeofenceTest.checkInPage(), AppFlow.follow(WebViewActivity.class).getIntent().getStringExtra("extra_url"));
    }

    @Test
    public void upcomingTripOpensTheTripToManage() throws Exception {
        UpcomingTrip trip = TripFixtures.memberWithTrip(TripFixtures.VAN);
        // IsDisplayAlert is set here, which is why My Trips is expected to show the push text in a
        // dialog.
        receive("MessageType", "UpcomingTrip", "ConfirmationNumber", trip.getConfirmationNumber(), "IsDisplayAlert", "true",
                "NotificationMessage", "Your ride to SFO is tomorrow");
        Notification shown = posted(7);
        assertEquals("Your ride to SFO is tomorrow", shown.extras.getString(Notification.EXTRA_TEXT));
        shown.contentIntent.send();
        // The notification passes through My Trips before the trip's details open.
        AppFlow.follow(MyTripsActivity.class);
        assertEquals("Your ride to SFO is tomorrow", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // An UpcomingTrip push opens the details with MANAGE_TRIP for the trip's confirmation
        // number.
        assertOpens(AppFlow.follow(TripDetailsActivity.class), "MANAGE_TRIP", trip);
    }

    @Test
    public void tripInProgressOpensItsVehicle() throws Exception {
        // The trip is advanced with TripFixtures.runTo to "B" before the push, so an
        // InProgressTrip message finds it under way.
        UpcomingTrip trip = TripFixtures.runTo(TripFixtures.memberWithTrip(TripFixtures.VAN), "B");
        receive("MessageType", "InProgressTrip", "ConfirmationNumber", trip.getConfirmationNumber(), "NotificationMessage", "Your van is on its way");
        Notification shown = posted(5);
        assertEquals("Your van is on its way", shown.extras.getString(Notification.EXTRA_TEXT));
        shown.contentIntent.send();
        AppFlow.follow(MyTripsActivity.class);
        // The same details screen opens, but with SHOW_VEHICLE instead of MANAGE_TRIP.
        assertOpens(AppFlow.follow(TripDetailsActivity.class), "SHOW_VEHICLE", trip);
    }

    @Test
    public void finishedTripOpensItsRating() throws Exception {
        UpcomingTrip trip = TripFixtures.runTo(TripFixtures.memberWithTrip(TripFixtures.VAN), "C");
        // This is the same InProgressTrip type as above, but RedirectToPage set to RateMyTrip
        // sends it through the home screen to the rating screen.
        receive("MessageType", "InProgressTrip", "ConfirmationNumber", trip.getConfirmationNumber(), "RedirectToPage", "RateMyTrip",
                "NotificationMessage", "You have arrived");
        // The notification id is 5 here too, the same as in the trip-in-progress test.
        posted(5).contentIntent.send();
        AppFlow.follow(MapActivity.class);
        DriverRatingTest.assertRates(AppFlow.follow(RateDriverActivity.class), trip);
    }

    @Test
    public void driverRatingInTheBackgroundWaitsInTheNotificationBar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The shadow ActivityManager is given a single process for the app's own package, so the
        // service sees only this one when it checks whether the app is in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[] {app.getPackageName()});
        // IMPORTANCE_CACHED marks that process as not in the foreground, which is the condition
        // under which the rating push is expected to wait in the notification bar.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        receive("MessageType", "DriverRating", "TripID", "500042", "IsDisplayAlert", "true", "NotificationMessage", "How was your ride?");
        Notification shown = posted(9);
        assertEquals("How was your ride?", shown.extras.getString(Notification.EXTRA_TEXT));
        shown.contentIntent.send();
        // The push's TripID value is carried through the notification to the home screen as its
        // TRIP_ID extra.
        assertEquals("500042", AppFlow.follow(MapActivity.class).getIntent().getStringExtra("TRIP_ID"));
    }

    /**
     * Shared check for a details screen: its action extra and its confirmation-number extra must
     * both match.
     */
    static void assertOpens(TripDetailsActivity details, String action, UpcomingTrip trip) {
        assertEquals(action, details.getIntent().getStringExtra("action"));
        assertEquals(trip.getConfirmationNumber(), details.getIntent().getStringExtra("extra_confirmation_number"));
    }

    /** Hands a data message to the app's Firebase messaging service, as Google Play services does on a device. */
    static void receive(String... keysAndValues) {
        // The sender id is only the builder's required argument; the tests route on the data
        // entries alone.
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        // Keys sit at even indexes and their values at the following odd index. For example,
        // ("MessageType","DiscountCode","DiscountCode","SPRING10") gives two entries. An
        // odd-length array throws ArrayIndexOutOfBoundsException on its last key.
        for (int i = 0; i < keysAndValues.length; i += 2)
            message.addData(keysAndValues[i], keysAndValues[i + 1]);
        // setupService creates the service and runs onCreate; onMessageReceived is then called
        // directly on the test thread, so the notification is already posted when this returns.
        Robolectric.setupService(FCMListenerService.class).onMessageReceived(message.build());
    }

    static Notification posted(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read from the application's NotificationManager, so it must have
        // been posted through that same manager.
        return shadowOf(manager).getNotification(id);
    }
}

/*
 * Tests driver rating by driving the app's own screens under Robolectric, each test starting from
 * a member whose trip TripFixtures has booked and advanced to status "C". A rating can be reached
 * three ways: the trip details screen, a DriverRating push that opens the home screen's
 * pending-rating dialog, or RateDriverActivity opened directly with a list of ratings. The
 * replacement server's pending ratings, fetched by pendingRatings, check what a rating changed.
 * The shared helpers assertRates and shownDialog check the rating screen and wait for dialogs,
 * running the main looper through AppFlow.waitUntil.
 */
package com.cyverio.raltafen;

import static com.cyverio.raltafen.BookingFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyverio.raltafen.activity.DriverRatingDialogActivity;
import com.cyverio.raltafen.activity.MapActivity;
import com.cyverio.raltafen.activity.MyTripsActivity;
import com.cyverio.raltafen.activity.RateDriverActivity;
import com.cyverio.raltafen.activity.TripDetailsActivity;
import com.cyverio.raltafen.model.vtod.TripRating;
import com.cyverio.raltafen.model.vtod.UpcomingTrip;
import com.cyverio.raltafen.webservice.GetPendingRatings;
import com.cyverio.raltafen.webservice.PostDriverRating;
import com.cyverio.raltafen.webservice.request.PostDriverRatingRequest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J29: rating the driver of a finished trip, offered from the trip's details and from the rating push. */
@RunWith(RobolectricTestRunner.class)
public class DriverRatingTest {

    @Test
    public void rateTheDriverWhenTheTripEnds() {
        UpcomingTrip trip = TripFixtures.memberWithTrip(TripFixtures.VAN);
        MyTripsActivity trips = AppFlow.open(MyTripsActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyTripsActivity.class));
        LinearLayout upcoming = trips.findViewById(R.id.upcoming_trips_container);
        // Waiting runs the main looper, so the trip list loaded in the background can arrive;
        // exactly one row is expected for the member's one trip.
        AppFlow.waitUntil("the trip listed", () -> upcoming.getChildCount() == 1);
        // The row's first button starts the trip details; follow opens the intent it sent.
        upcoming.getChildAt(0).findViewById(R.id.button_1).performClick();
        TripDetailsActivity details = AppFlow.follow(TripDetailsActivity.class);
        // the screen follows the trip's progress (every 10 s): once it is completed, it offers the rating
        TripFixtures.runTo(trip, "C");
        TextView header = details.findViewById(R.id.trip_detail).findViewById(R.id.pickup_time_header);
        AppFlow.waitUntil("the trip shown completed", () -> details.getString(R.string.after_trip_completed_message_full).contentEquals(header.getText()));
        // Moves the main looper's clock on 5 s, so work posted with a delay of up to 5 s runs
        // before the rate link is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TextView rate = details.findViewById(R.id.trip_detail).findViewById(R.id.at);
        assertEquals(details.getString(R.string.rate_your_driver), rate.getText().toString());
        rate.performClick();

        RateDriverActivity rating = AppFlow.follow(RateDriverActivity.class);
        assertRates(rating, trip);
        // The submit button stays disabled until a star is tapped.
        assertFalse("no stars yet", rating.findViewById(R.id.rate_driver_continue_button).isEnabled());
        rating.findViewById(R.id.driver_star_rating_4).performClick();
        ((EditText) rating.findViewById(R.id.rate_driver_comment_edit_text)).setText("Friendly and on time");
        rating.findViewById(R.id.rate_driver_continue_button).performClick();
        // The thanks dialog is waited for by a view it holds, since it may show only after the
        // looper runs.
        Dialog thanks = shownDialog(R.id.message_textview);
        assertEquals(rating.getString(R.string.rate_driver_thanks), text(thanks, R.id.message_textview));
        thanks.findViewById(R.id.rating_okay_button).performClick();
        assertTrue(rating.isFinishing());
        // A submitted rating leaves the member no pending rating on the server.
        assertEquals(0, pendingRatings().length);
    }

    @Test
    public void theRatingPushOffersOnlyItsTrip() {
        TripFixtures.runTo(TripFixtures.memberWithTrip(TripFixtures.VAN), "C");
        UpcomingTrip trip = TripFixtures.runTo(TripFixtures.bookTrip(TripFixtures.SEDAN), "C");
        // Two completed trips give two pending ratings, so the push naming only the second shows
        // whether the app picks that one.
        assertEquals(2, pendingRatings().length);
        NotificationsTest.receive("MessageType", "DriverRating", "TripID", String.valueOf(trip.getTripId()),
                "IsDisplayAlert", "true", "NotificationMessage", "How was your ride to SFO?");
        // the app is in the foreground: it asks at once
        AppFlow.follow(DriverRatingDialogActivity.class).findViewById(R.id.rate_driver_button).performClick();
        // Tapping rate starts the home screen, which then shows the pending-rating dialog with the
        // push's message.
        AppFlow.follow(MapActivity.class);
        Dialog pending = shownDialog(R.id.pending_rating_content);
        assertEquals("How was your ride to SFO?", text(pending, R.id.pending_rating_content));
        pending.findViewById(R.id.pending_rating_next).performClick();

        assertRates(AppFlow.follow(RateDriverActivity.class), trip);
    }

    @Test
    public void aTripRatedMeanwhileIsNotRatedAgain() {
        TripFixtures.runTo(TripFixtures.memberWithTrip(TripFixtures.VAN), "C");
        // Fetched before the rating below is posted, so the list handed to the screen is out of
        // date.
        TripRating[] ratings = pendingRatings();
        // rated on another device after the ratings were fetched
        AppFlow.succeed(new PostDriverRating(new PostDriverRatingRequest(5, ""), String.valueOf(ratings[0].getAppDriverRatingsId())));
        RateDriverActivity rating = AppFlow.open(RateDriverActivity.class, new Intent(RuntimeEnvironment.getApplication(), RateDriverActivity.class)
                .putExtra("trip_rating", new ArrayList<>(Arrays.asList(ratings))));
        rating.findViewById(R.id.driver_star_rating_2).performClick();
        rating.findViewById(R.id.rate_driver_continue_button).performClick();
        // The server's refusal is shown on the screen's error area, the title joined to its detail
        // by a colon as errorShown builds it, and the screen stays open.
        assertEquals(rating.getString(R.string.rate_driver_error) + ": This trip has already been rated.", BookingFixtures.errorShown(rating));
        assertFalse(rating.isFinishing());
    }

    /** The rating screen asks about this trip's driver, and about this trip only (its button submits). */
    static void assertRates(RateDriverActivity rating, UpcomingTrip trip) {
        // The confirmation number ties the screen to this trip rather than another pending one.
        assertTrue(text(rating, R.id.dropoff_information).startsWith("Trip " + trip.getConfirmationNumber() + " on "));
        assertEquals(rating.getString(R.string.rate_driver_submit), text(rating, R.id.rate_driver_continue_button_text));
    }

    /**
     * Calls the server on the test thread and fails the test if the call does not succeed; returns
     * the parsed ratings.
     */
    static TripRating[] pendingRatings() {
        GetPendingRatings call = new GetPendingRatings();
        AppFlow.succeed(call);
        return call.getGsonResponseData();
    }

    /** Waits for the dialog holding the view to show. */
    static Dialog shownDialog(int viewId) {
        // Each check reads the latest dialog again, since a later dialog replaces it; the view id
        // tells which dialog is meant.
        AppFlow.waitUntil("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }
}

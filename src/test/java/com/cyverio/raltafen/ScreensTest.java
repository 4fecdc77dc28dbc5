package com.cyverio.raltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.cyverio.raltafen.model.bookingcontext.AvailableService;
import com.cyverio.raltafen.model.vtod.TripRating;
import com.cyverio.raltafen.model.vtod.UpcomingTrip;
import com.cyverio.raltafen.widget.AnnotatedCheckbox;

import butterknife.ButterKnife;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Every screen of the manifest opens, inflating its layout and the widgets in it with their ButterKnife bindings.
 * Each gets what the app's own callers give it: a signed-in member, a booking context (TripFixtures: a sedan from Union
 * Square to SFO, as the map and service list leave it), the member's booked trip, and the extras its callers send.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static Intent intent(Class<?> screen, UpcomingTrip trip) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        switch (screen.getSimpleName()) {
            case "TripDetailsActivity": // as MyTripsActivity.openTrip
            case "ManageTripActivity":
                return intent.putExtra("action", "MANAGE_TRIP").putExtra("extra_confirmation_number", trip.getConfirmationNumber())
                        .putExtra("extra_last_name", trip.getLastName()).putExtra("extra_postal_code", trip.getPostalCode());
            case "RateDriverActivity": // as MapActivity with the pending ratings
                TripRating rating = new TripRating();
                rating.setAirportID("SFO");
                return intent.putExtra("trip_rating", new ArrayList<>(Collections.singletonList(rating)));
            case "DriverRatingDialogActivity": // as NotificationParser for a DriverRating push
                return intent.putExtra("IS_DISPLAY_ALERT", true).putExtra("DISPLAY_ALERT_MESSAGE", "How was your ride?")
                        .putExtra("DRIVER_RATING_MESSAGE_ID", 9).putExtra("TRIP_ID", "1");
            default:
                return intent;
        }
    }

    @Test
    public void everyScreenInflatesItsLayout() throws Exception {
        UpcomingTrip trip = TripFixtures.memberWithTrip(TripFixtures.SEDAN);
        AvailableService sedan = BookingManager.getInstance().getBookingContext().getFirstLeg().getService();

        Application app = RuntimeEnvironment.getApplication();
        StringBuilder failures = new StringBuilder();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (!info.name.startsWith("com.cyverio.raltafen.") && !info.name.startsWith("com.raltafen."))
                continue; // card.io's own scanner
            Class<? extends Activity> screen = Class.forName(info.name).asSubclass(Activity.class);
            TripFixtures.booking(sedan).getFirstLeg().setConfirmationNumber(trip.getConfirmationNumber());
            BookingManager.getInstance().setSelectedTrip(trip);
            try {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent(screen, trip)).setup();
                Activity activity = controller.get();
                ButterKnife.bind(activity); // again: BaseContainerActivity swallows a failed binding
                if (activity.isFinishing() || ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() == 0)
                    failures.append(screen.getSimpleName()).append(": closed without showing its layout\n");
                controller.pause().stop().destroy();
            } catch (Throwable e) {
                failures.append(screen.getSimpleName()).append(": ").append(e).append(e.getCause() == null ? "" : " / " + e.getCause()).append('\n');
            }
        }
        assertEquals("", failures.toString());
    }

    /** The labelled checkbox as a layout inflates it: its text from the attributes, and a tap on its row ticks the box it saves. */
    @Test
    public void annotatedCheckboxInflatesFromItsAttributes() {
        AnnotatedCheckbox box = new AnnotatedCheckbox(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.mainText, "Share").build());
        assertEquals("Share", box.getMainText());
        box.findViewById(R.id.container).performClick();
        assertTrue(box.getSaved());
    }
}

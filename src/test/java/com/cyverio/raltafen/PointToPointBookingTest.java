/*
 * Books around-town rides through the real screens: home screen, service list, pickup details,
 * review and confirmation. Each next activity is reached with AppFlow.follow, and BookingFixtures
 * does the sign-in, address picking and final booking. Assertions read the BookingManager
 * singleton's booking context and its first leg, captured early and then filled in by the screens.
 * chooseService, choosePickupTime and book are static so other tests (RideNowTest) reuse the same
 * steps. The last test shows that an hourly ride refuses a pickup less than four hours ahead and
 * stays on the details screen.
 */
package com.cyverio.raltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyverio.raltafen.activity.BookingConfirmationActivity;
import com.cyverio.raltafen.activity.BookingReviewActivity;
import com.cyverio.raltafen.activity.MapActivity;
import com.cyverio.raltafen.activity.PointToPointDetailsActivity;
import com.cyverio.raltafen.activity.ServiceListActivity;
import com.cyverio.raltafen.model.bookingcontext.Booking;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;

import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Around-town rides from the home screen: between two addresses, and by the hour. */
@RunWith(RobolectricTestRunner.class)
public class PointToPointBookingTest {

    @Test
    public void bookRideBetweenTwoAddresses() {
        MapActivity home = BookingFixtures.signInWithCard();
        // The context is captured once here and read after booking, so the flow is expected to
        // fill in this same object rather than replace it.
        Booking booking = BookingManager.getInstance().getBookingContext();
        home.findViewById(R.id.around_town_button).performClick();
        BookingFixtures.pickAddress(home, R.id.address_edit, "Ferry Building");
        BookingFixtures.pickAddress(home, R.id.dropoff_location_edit, "Union Square");
        home.findViewById(R.id.passengers_picker_around_town).findViewById(R.id.picker_plus).performClick();
        home.findViewById(R.id.continue_button).performClick();

        ServiceListActivity list = AppFlow.follow(ServiceListActivity.class);
        chooseService(list, "ExecuCar Sedan");
        PointToPointDetailsActivity details = AppFlow.follow(PointToPointDetailsActivity.class);
        // The leg is read only after the details screen has opened, once the service has been
        // chosen.
        ServiceLeg leg = booking.getFirstLeg();
        // Two days ahead at 10:30 is well beyond any short notice, so the pickup must not be
        // treated as ASAP.
        choosePickupTime(details, new LocalDateTime().plusDays(2).withTime(10, 30, 0, 0));
        assertFalse(leg.getPickupTime().isAsap());
        details.findViewById(R.id.continue_button).performClick();

        BookingConfirmationActivity confirmation = book(AppFlow.follow(BookingReviewActivity.class));
        assertEquals(2, booking.getItinerary().getNumPassengers());
        assertNotNull(leg.getConfirmationNumber());
        // The confirmation number must show somewhere in the text of the confirmation screen's
        // legs container.
        assertTrue(BookingFixtures.textOf(confirmation.findViewById(R.id.confirmation_legs_container)).contains(leg.getConfirmationNumber()));
    }

    @Test
    public void bookHourlyRideAsDirected() {
        MapActivity home = BookingFixtures.signInWithCard();
        Booking booking = BookingManager.getInstance().getBookingContext();
        home.findViewById(R.id.around_town_button).performClick();
        BookingFixtures.pickAddress(home, R.id.address_edit, "Moscone Center");
        ((EditText) home.findViewById(R.id.set_hours_button)).setText("3");
        home.findViewById(R.id.select_hour).performClick();
        home.findViewById(R.id.continue_button).performClick();

        ServiceListActivity list = AppFlow.follow(ServiceListActivity.class);
        chooseService(list, "ExecuCar Sedan");
        PointToPointDetailsActivity details = AppFlow.follow(PointToPointDetailsActivity.class);
        ServiceLeg leg = booking.getFirstLeg();
        choosePickupTime(details, new LocalDateTime().plusDays(2).withTime(18, 0, 0, 0));
        details.findViewById(R.id.continue_button).performClick();

        book(AppFlow.follow(BookingReviewActivity.class));
        // The trip is looked up again by its confirmation number, so this checks what was actually
        // booked rather than the local leg.
        assertEquals(180, TripFixtures.trip(leg.getConfirmationNumber()).getCharterMinutes());
    }

    @Test
    public void hourlyRideNeedsFourHoursNotice() {
        MapActivity home = BookingFixtures.signInWithCard();
        home.findViewById(R.id.around_town_button).performClick();
        BookingFixtures.pickAddress(home, R.id.address_edit, "Moscone Center");
        ((EditText) home.findViewById(R.id.set_hours_button)).setText("2");
        home.findViewById(R.id.select_hour).performClick();
        home.findViewById(R.id.continue_button).performClick();
        chooseService(AppFlow.follow(ServiceListActivity.class), "ExecuCar Sedan");
        PointToPointDetailsActivity details = AppFlow.follow(PointToPointDetailsActivity.class);

        // within four hours (on a day the picker offers)
        LocalDateTime now = new LocalDateTime();
        // Example: at 22:30, now+4h is 02:30 the next day, whose start is 00:00; 23:30 is before
        // that, so soon is 00:00 the next day, 1.5 hours away. At 10:00, 11:00 is not before
        // today's 00:00, so soon is 11:00. Either way soon is under four hours away.
        LocalDateTime soon = now.plusHours(1).isBefore(now.plusHours(4).withMillisOfDay(0)) ? now.plusHours(4).withMillisOfDay(0) : now.plusHours(1);
        choosePickupTime(details, soon);
        // The refusal is shown asynchronously after the service check, so the test polls the whole
        // window's text for the error string.
        AppFlow.waitUntil("the four-hour notice", () -> BookingFixtures.textOf(details.getWindow().getDecorView()).contains(details.getString(R.string.error_point_to_point_asap)));
        // A refused time is not stored: the leg's pickup time stays null.
        assertNull(BookingManager.getInstance().getBookingContext().getFirstLeg().getPickupTime());
        details.findViewById(R.id.continue_button).performClick();
        // Continue with no valid pickup time starts no further activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ fixtures

    /** Waits for the service list and taps the service of that name. */
    static void chooseService(ServiceListActivity list, String name) {
        ListView services = list.findViewById(R.id.service_list);
        // The list is filled asynchronously, so the row lookup is retried until a row holding the
        // name exists.
        AppFlow.waitUntil(name + " offered", () -> BookingFixtures.rowWith(services, name) >= 0);
        // The row view is built through the adapter with no view to reuse and clicked directly, so
        // the tap does not depend on the ListView having laid out its rows.
        services.getAdapter().getView(BookingFixtures.rowWith(services, name), null, services).performClick();
    }

    /** Sets the date and time in the details screen's pickup-time picker and waits while the service checks them. */
    static void choosePickupTime(PointToPointDetailsActivity details, LocalDateTime time) {
        View pickupTime = details.findViewById(R.id.pickup_time_edit);
        // Tapping the field's container opens the date-time dialog, which the next line takes as
        // the latest dialog.
        pickupTime.findViewById(R.id.container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        BookingFixtures.setDateTime(dialog.findViewById(R.id.date_picker), dialog.findViewById(R.id.time_picker), time);
        dialog.findViewById(R.id.date_time_set).performClick();
        // The field shows a progress view while the chosen time is checked; the wait ends when it
        // is GONE, so callers can read the leg's pickup time afterwards.
        AppFlow.waitUntil("the pickup time checked", () -> pickupTime.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    /** Waits for the review's saved card and price, books and follows to the confirmation. */
    static BookingConfirmationActivity book(BookingReviewActivity review) {
        // The fare must be on the review screen before booking, or the booking would start without
        // it.
        BookingFixtures.waitForFare(review);
        return BookingFixtures.book(review);
    }
}

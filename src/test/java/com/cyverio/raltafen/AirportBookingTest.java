/*
 * Walks the airport booking flow through BookingFixtures. A fresh Trip in each test describes the
 * journey. The fixtures plan the trip from the home screen, choose a service, enter the flight and
 * reach the review or the confirmation. The tests then read the booking context held by the
 * BookingManager singleton, the text shown in on-screen containers, and the error the fixtures
 * report. With these they check the flight, the passenger, the pickup time, fares, tips, discounts
 * and confirmation numbers.
 */
package com.cyverio.raltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyverio.raltafen.activity.BookingConfirmationActivity;
import com.cyverio.raltafen.activity.BookingReviewActivity;
import com.cyverio.raltafen.activity.FlightDetailsActivity;
import com.cyverio.raltafen.activity.MapActivity;
import com.cyverio.raltafen.activity.MyTripsActivity;
import com.cyverio.raltafen.activity.PassengerDetailsActivity;
import com.cyverio.raltafen.activity.ServiceListActivity;
import com.cyverio.raltafen.model.bookingcontext.Booking;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.cyverio.raltafen.webservice.GroundAvail;
import com.cyverio.raltafen.widget.AnnotatedEditText;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** Booking an airport shuttle from the home screen to the confirmation, and the rules the booking rests on. */
@RunWith(RobolectricTestRunner.class)
public class AirportBookingTest {

    /**
     * Resolves a string resource through the Robolectric application, so expected messages match
     * whatever the resources hold.
     */
    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * One way to the airport by ExecuCar (its pickup time checked) with a discount code, for the flight found; the
     * member is the passenger and adds an instruction, and pays by the saved card. The confirmation shows the
     * number, and My Trips lists the trip.
     */
    @Test
    public void bookOneWayToTheAirport() {
        BookingFixtures.Trip trip = new BookingFixtures.Trip();
        trip.service = "ExecuCar";
        trip.discountCode = "SAVE10";
        BookingReviewActivity review = BookingFixtures.review(trip);
        ServiceLeg leg = BookingManager.getInstance().getBookingContext().getFirstLeg();
        // The flight found for the trip must be DL 411 with its connection at JFK.
        assertEquals("DL", leg.getFlight().getAirlineCode());
        assertEquals("411", leg.getFlight().getFlightNumber());
        assertEquals("JFK", leg.getFlight().getConnectingAirportCode());
        String shown = BookingFixtures.textOf(review.findViewById(R.id.detail_view_container));
        // Passing shown as the message puts the whole review text into the failure report when any
        // of the four pieces is missing.
        assertTrue(shown, shown.contains("****1111") && shown.contains("To SFO details") && shown.contains("#411") && shown.contains("Ada Traveller"));
        assertTrue(BookingFixtures.textOf(review.findViewById(R.id.cost_summary)).contains(text(R.string.discount)));

        BookingFixtures.clickChild(review.findViewById(R.id.detail_view_container), text(R.string.passenger_details));
        PassengerDetailsActivity passenger = AppFlow.follow(PassengerDetailsActivity.class);
        assertEquals("Traveller", ((AnnotatedEditText) passenger.findViewById(R.id.lastName_edit)).getMainText());
        ((AnnotatedEditText) passenger.findViewById(R.id.details_edit)).setMainText("Two large bags");
        passenger.findViewById(R.id.continue_button).performClick();
        BookingFixtures.returnResult(passenger, review);
        // After returnResult, the review's details must include the instruction typed on the
        // passenger screen.
        assertTrue(BookingFixtures.textOf(review.findViewById(R.id.detail_view_container)).contains("Two large bags"));
        BookingConfirmationActivity done = BookingFixtures.book(review);

        // The number is read from the leg after booking. It must appear on the confirmation and
        // then, once the trips have loaded, in the upcoming list of My Trips.
        String number = leg.getConfirmationNumber();
        assertNotNull(number);
        assertTrue(BookingFixtures.textOf(done.findViewById(R.id.confirmation_legs_container)).contains(number));
        BookingFixtures.clickRow(done.findViewById(R.id.menu_list), text(R.string.my_trips));
        MyTripsActivity trips = AppFlow.follow(MyTripsActivity.class);
        AppFlow.waitUntil("the trip in My Trips", () ->
                BookingFixtures.textOf(trips.findViewById(R.id.upcoming_trips_container)).contains(number));
    }

    /** Signed out, the review asks for the passenger first; the one entered becomes the booking's passenger. */
    @Test
    public void signedOutMemberEntersThePassengerOnTheReview() {
        BookingFixtures.Trip trip = new BookingFixtures.Trip();
        // Starts from an empty booking context and opens the home screen directly, not through the
        // launcher.
        BookingManager.getInstance().resetBookingContext();
        MapActivity home = AppFlow.open(MapActivity.class, new Intent());
        FlightDetailsActivity details = BookingFixtures.chooseService(BookingFixtures.planTrip(home, trip), trip.service, null);
        BookingFixtures.enterFlight(details, trip.airline);
        details.findViewById(R.id.continue_button).performClick();
        BookingReviewActivity review = AppFlow.follow(BookingReviewActivity.class);
        review.findViewById(R.id.continue_button).performClick();
        PassengerDetailsActivity passenger = AppFlow.follow(PassengerDetailsActivity.class);
        // The five values pair by index with the five field ids below. The surname typed must
        // become the surname of the booking's passenger.
        String[] typed = {"Ada", "Lovelace", "ada@example.com", "+1", "415-555-0100"};
        int[] fields = {R.id.firstName_edit, R.id.lastName_edit, R.id.email_edit, R.id.country_edit, R.id.phone_edit};
        for (int i = 0; i < fields.length; i++) {
            ((AnnotatedEditText) passenger.findViewById(fields[i])).setMainText(typed[i]);
        }
        passenger.findViewById(R.id.continue_button).performClick();
        BookingFixtures.returnResult(passenger, review);
        assertEquals("Lovelace", BookingManager.getInstance().getBookingContext().getPassenger().getSurName());
    }

    /** A round trip: the return leg gets its own service list and flight, both legs are booked together, two confirmations. */
    @Test
    public void bookRoundTrip() {
        BookingFixtures.Trip trip = new BookingFixtures.Trip();
        // A return flight four days later at 12:25 gives the trip its second leg.
        trip.returnFlightTime = trip.flightTime.plusDays(4).withTime(12, 25, 0, 0);
        BookingConfirmationActivity done = BookingFixtures.book(trip);
        Booking booking = BookingManager.getInstance().getBookingContext();
        // The first leg goes to the airport, and the second comes back from it on flight 410. Each
        // leg gets its own confirmation number, and the confirmation screen shows both.
        assertTrue(booking.getFirstLeg().isToAirport());
        assertFalse(booking.getSecondLeg().isToAirport());
        assertEquals("410", booking.getSecondLeg().getFlight().getFlightNumber());
        String first = booking.getFirstLeg().getConfirmationNumber(), second = booking.getSecondLeg().getConfirmationNumber();
        assertNotNull(first);
        assertNotNull(second);
        assertNotEquals(first, second);
        String shown = BookingFixtures.textOf(done.findViewById(R.id.confirmation_legs_container));
        assertTrue(shown, shown.contains(first) && shown.contains(second));
    }

    // ---- the rules the booking rests on

    /** A flight so early that every pickup before it falls outside the service's hours: no pickup time, the status error. */
    @Test
    public void pickupOutsideServiceHoursIsRefused() {
        BookingFixtures.Trip trip = new BookingFixtures.Trip();
        trip.flightTime = trip.flightTime.withTime(5, 30, 0, 0);
        FlightDetailsActivity details = BookingFixtures.chooseService(
                BookingFixtures.planTrip(BookingFixtures.signInWithCard(), trip), trip.service, null);
        // The expected text is the error's title and its message joined by a colon and a space.
        // The leg must keep no pickup time.
        assertEquals(text(R.string.error_pickup_time_service) + ": " + text(R.string.error_pickup_time_msg), BookingFixtures.errorShown(details));
        assertNull(BookingManager.getInstance().getBookingContext().getFirstLeg().getPickupTime());
    }

    /**
     * A flight whose pickup times have all passed: the error is shown and the pickup times are not asked for
     * again and again, flipping between domestic and international.
     */
    @Test
    public void pickupThatHasPassedIsRefusedOnce() {
        BookingFixtures.Trip trip = new BookingFixtures.Trip();
        // Moving the flight five days back puts every pickup time in the past.
        trip.flightTime = trip.flightTime.minusDays(5);
        FlightDetailsActivity details = BookingFixtures.chooseService(
                BookingFixtures.planTrip(BookingFixtures.signInWithCard(), trip), trip.service, null);
        assertEquals(text(R.string.error_pickup_time_general) + ": " + text(R.string.error_pickup_time_general_msg), BookingFixtures.errorShown(details));
        // Counts GroundAvail answers posted on the default EventBus during the next two seconds.
        // At most one may arrive, which shows that the availability request is not repeated after
        // the error.
        AvailCounter answers = new AvailCounter();
        EventBus.getDefault().register(answers);
        // The finally block unregisters the counter even if the wait throws, so the default bus
        // keeps no subscriber from this test.
        try {
            long end = System.currentTimeMillis() + 2000;
            AppFlow.waitUntil("a while", () -> System.currentTimeMillis() > end);
        } finally {
            EventBus.getDefault().unregister(answers);
        }
        assertTrue(answers.count + " more answers", answers.count <= 1);
        assertNull(BookingManager.getInstance().getBookingContext().getFirstLeg().getPickupTime());
    }

    public static class AvailCounter {
        /**
         * Marked volatile because the bus may deliver events on a different thread from the one
         * that reads count.
         */
        volatile int count;

        @Subscribe
        public void onEvent(GroundAvail.GroundAvailEvent event) {
            count++;
        }
    }

    /** An unknown discount code is refused on the service list and the booking keeps no discount. */
    @Test
    public void unknownDiscountCodeIsRefused() {
        ServiceListActivity list = BookingFixtures.planTrip(BookingFixtures.signInWithCard(), new BookingFixtures.Trip());
        ListView services = list.findViewById(R.id.service_list);
        AppFlow.waitUntil("the services", () -> services.getAdapter() != null);
        // NOSUCH9 must be refused in the dialog. The link for entering a code stays visible, the
        // code text stays hidden, and the itinerary keeps no discount.
        Dialog dialog = BookingFixtures.enterDiscountCode(list, "NOSUCH9");
        TextView message = dialog.findViewById(R.id.discount_error_message);
        AppFlow.waitUntil("the refusal", () -> message.getVisibility() == View.VISIBLE);
        assertEquals(text(R.string.error_invalid_discount), message.getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.discount_code_link).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.discount_code_text).getVisibility());
        assertNull(BookingManager.getInstance().getBookingContext().getItinerary().getDiscount());
    }

    /**
     * The review's rows add up to the total the rates service gives: the fare for two passengers, a 20 % tip of
     * it and the fees. A custom tip is priced and booked in place of the percent; above half the total it is booked
     * only after the member confirms it; a preset chosen then replaces it again.
     */
    @Test
    public void fareRowsAddUpAndTheTipChosenIsTheOneBooked() {
        BookingFixtures.Trip trip = new BookingFixtures.Trip();
        trip.passengers = 2;
        BookingReviewActivity review = BookingFixtures.review(trip);
        View tips = review.findViewById(R.id.tip_amount_link_button);
        tips.findViewById(R.id.button_center).performClick();
        BookingFixtures.waitForFare(review);
        Map<String, Double> rows = costRows(review);
        double fare = rows.get("To SFO"), sum = 0;
        // The expected tip is 20 % of the fare, rounded to cents. For a fare of 45.67, 45.67 × 20
        // = 913.4, which rounds to 913, and dividing by 100 gives 9.13.
        assertEquals(Math.round(fare * 20) / 100.0, rows.get(text(R.string.tip)), 0.001);
        // Every row except the total is added up, and the discount row is already negative from
        // costRows. The sum must equal the total within a tenth of a cent.
        for (Map.Entry<String, Double> row : rows.entrySet())
            sum += row.getKey().equals(text(R.string.total)) ? 0 : row.getValue();
        assertEquals(rows.get(text(R.string.total)), sum, 0.001);
        Booking booking = BookingManager.getInstance().getBookingContext();
        assertEquals(rows.get(text(R.string.total)), booking.getGrandTotal(), 0.001);

        // The right-hand tip button opens an amount dialog. Entering 100 must give a tip row of
        // exactly 100 and put "100.0" into the serialized booking request.
        tips.findViewById(R.id.button_right).performClick();
        AlertDialog amount = (AlertDialog) ShadowDialog.getLatestDialog();
        BookingFixtures.find(amount.getWindow().getDecorView(), EditText.class).setText("100");
        amount.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BookingFixtures.waitForFare(review);
        assertEquals(100, costRows(review).get(text(R.string.tip)), 0.001);
        assertTrue(new Gson().toJson(booking.toGroundBookRequest()).contains("\"100.0\""));
        // With the 100 tip set, continue brings up the gratuity confirmation, and the negative
        // button declines it.
        review.findViewById(R.id.continue_button).performClick();
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(BookingFixtures.textOf(asked.getWindow().getDecorView()).contains(text(R.string.confirm_gratuity_title)));
        asked.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // The left-hand button picks the preset, which the expectation shows is 18 %. For a fare
        // of 45.67, 45.67 × 18 = 822.06, which rounds to 822 and gives 8.22. The request then
        // carries "%18" again in place of the custom amount.
        tips.findViewById(R.id.button_left).performClick();
        BookingFixtures.waitForFare(review);
        assertEquals(Math.round(fare * 18) / 100.0, costRows(review).get(text(R.string.tip)), 0.001);
        assertTrue(new Gson().toJson(booking.toGroundBookRequest()).contains("\"%18\""));
    }

    /**
     * A group discount code pays by its company's direct bill: the review shows the company, a wrong account
     * password is refused with the direct-bill payment error, and without one the booking goes through.
     */
    @Test
    public void groupDiscountIsBilledToItsCompany() {
        BookingFixtures.Trip trip = new BookingFixtures.Trip();
        trip.discountCode = "ACME";
        BookingReviewActivity review = BookingFixtures.review(trip);
        View details = review.findViewById(R.id.detail_view_container);
        assertTrue(BookingFixtures.textOf(details).contains("Acme Corporation"));
        AnnotatedEditText password = BookingFixtures.find(details, AnnotatedEditText.class);
        assertEquals(View.VISIBLE, password.getVisibility());
        // A wrong company account password must bring up the direct-bill payment error. After ok
        // is tapped, the field is cleared and the booking is tried again, and this time it
        // succeeds.
        password.setMainText("guess");
        BookingFixtures.submit(review);
        assertEquals(text(R.string.error_booking_payment) + ": " + text(R.string.error_booking_payment_db), BookingFixtures.errorShown(review));

        review.findViewById(R.id.ok_button).performClick();
        password.setMainText("");
        BookingFixtures.book(review);
        assertNotNull(BookingManager.getInstance().getBookingContext().getFirstLeg().getConfirmationNumber());
    }

    /** An ExecuCar pickup chosen too close to the flight passes the pickup-time check but is refused on booking. */
    @Test
    public void pickupTooCloseToTheFlightIsRefusedOnBooking() {
        BookingFixtures.Trip trip = new BookingFixtures.Trip();
        trip.service = "ExecuCar";
        FlightDetailsActivity details = BookingFixtures.chooseService(
                BookingFixtures.planTrip(BookingFixtures.signInWithCard(), trip), trip.service, null);
        BookingFixtures.enterFlight(details, trip.airline);
        details.findViewById(R.id.pickup_time_edit).findViewById(R.id.container).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Sets the picker 30 minutes before the flight. The leg accepts that time, so the refusal
        // can come only from the booking call, which leaves no confirmation number.
        BookingFixtures.setDateTime(picker.findViewById(R.id.date_picker), picker.findViewById(R.id.time_picker), trip.flightTime.minusMinutes(30));
        picker.findViewById(R.id.date_time_set).performClick();
        assertEquals(trip.flightTime.minusMinutes(30), BookingManager.getInstance().getBookingContext().getFirstLeg().getPickupDateTime());
        details.findViewById(R.id.continue_button).performClick();

        BookingReviewActivity review = AppFlow.follow(BookingReviewActivity.class);
        BookingFixtures.waitForFare(review);
        BookingFixtures.submit(review);
        assertEquals(text(R.string.error_booking) + ": " + text(R.string.error_booking_time), BookingFixtures.errorShown(review));
        assertNull(BookingManager.getInstance().getBookingContext().getFirstLeg().getConfirmationNumber());
    }

    /** The review's cost rows: description and amount. */
    static Map<String, Double> costRows(BookingReviewActivity review) {
        // A LinkedHashMap keeps the rows in screen order, and a second row with the same
        // description overwrites the first. Each amount comes from cost_price when that view is
        // visible and from cost_total otherwise.
        Map<String, Double> rows = new LinkedHashMap<>();
        ViewGroup cost = review.findViewById(R.id.cost_summary);
        for (int i = 0; i < cost.getChildCount(); i++) {
            View row = cost.getChildAt(i);
            TextView price = row.findViewById(R.id.cost_price).getVisibility() == View.VISIBLE ? row.findViewById(R.id.cost_price) : row.findViewById(R.id.cost_total);
            String name = ((TextView) row.findViewById(R.id.cost_description)).getText().toString().trim();
            // Every character except digits and the dot is removed before parsing, so "$1,234.50"
            // reads as 1234.5. A text with no digits throws NumberFormatException. The discount
            // row is stored negative, so that all rows except the total add up to it.
            double amount = Double.parseDouble(price.getText().toString().replaceAll("[^0-9.]", ""));
            rows.put(name, name.equals(text(R.string.discount)) ? -amount : amount);
        }
        return rows;
    }
}

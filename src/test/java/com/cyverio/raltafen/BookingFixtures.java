package com.cyverio.raltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.cyverio.raltafen.activity.BookingConfirmationActivity;
import com.cyverio.raltafen.activity.BookingReviewActivity;
import com.cyverio.raltafen.activity.FlightDetailsActivity;
import com.cyverio.raltafen.activity.MapActivity;
import com.cyverio.raltafen.activity.ServiceListActivity;
import com.cyverio.raltafen.activity.SplashActivity;
import com.cyverio.raltafen.model.bookingcontext.Booking;
import com.cyverio.raltafen.model.vtod.PaymentCard;
import com.cyverio.raltafen.webservice.AccountingCreatePaymentCard;
import com.cyverio.raltafen.widget.AnnotatedButton;
import com.cyverio.raltafen.widget.AnnotatedEditText;

import org.joda.time.LocalDateTime;
import org.robolectric.shadows.ShadowDialog;

/**
 * Books airport trips through the app's own screens as a member does, for the tests of booking and of what
 * follows it (My Trips, trip details, rating): {@code book(new Trip())} signs a new member in with a saved card,
 * fills the home screen, picks the service, the airline and the flight found, and books on the review with the
 * card; the confirmation screen it returns has the booking context's legs with their confirmation numbers. The
 * steps are public, so a test can stop at any screen or change what it picks ({@link Trip}).
 */
public final class BookingFixtures {

    /** The saved card of {@link #signInWithCard}: a Visa test number, last four 1111. */
    public static final String CARD_NUMBER = "4111111111111111";

    private BookingFixtures() {
    }

    /** What to book; the defaults are a one-way Shared Ride Van from the Ferry Building to SFO for a Delta flight. */
    public static final class Trip {
        /** The pickup, a place of the replacement server's catalogue by name. */
        public String address = "Ferry Building";
        public String airport = "SFO";
        public boolean toAirport = true;
        public int passengers = 1;
        /** The flight's time at the airport, as set on the home screen: three days ahead. */
        public LocalDateTime flightTime = new LocalDateTime().plusDays(3).withTime(13, 5, 0, 0);
        /** The airline picked on the flight details; its flight that day is then taken from those found. */
        public String airline = "DL";
        /** The service picked on the list, by the start of its name. */
        public String service = "Shared Ride Van";
        /** A discount code entered on the service list, or null. */
        public String discountCode;
        /** The return flight's time (a round trip), or null for one way. */
        public LocalDateTime returnFlightTime;
        public String returnService = "Shared Ride Van";
    }

    /** Books the trip for a new member with a card through every screen; returns the confirmation screen. */
    public static BookingConfirmationActivity book(Trip trip) {
        return book(review(trip));
    }

    /** Takes the trip from sign-in to the review screen, showing its fare. */
    public static BookingReviewActivity review(Trip trip) {
        return review(signInWithCard(), trip);
    }

    /** From the home screen to the review screen, showing the fare; a round trip passes its return leg's screens. */
    public static BookingReviewActivity review(MapActivity home, Trip trip) {
        FlightDetailsActivity details = chooseService(planTrip(home, trip), trip.service, trip.discountCode);
        enterFlight(details, trip.airline);
        details.findViewById(R.id.continue_button).performClick();
        if (trip.returnFlightTime != null) {
            details = chooseService(AppFlow.follow(ServiceListActivity.class), trip.returnService, null);
            enterFlight(details, trip.airline);
            details.findViewById(R.id.continue_button).performClick();
        }
        BookingReviewActivity review = AppFlow.follow(BookingReviewActivity.class);
        waitForFare(review);
        return review;
    }

    /**
     * A new member signed in as the app does at launch (stored credentials, splash, automatic sign-in), with a
     * default card saved through the app's own call. Returns the home screen, with a new booking.
     */
    public static MapActivity signInWithCard() {
        BookingManager.getInstance().resetBookingContext();
        AppFlow.createMember("Secret123");
        AppFlow.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        MapActivity home = AppFlow.follow(MapActivity.class);
        assertTrue(LoginManager.getInstance().isUserLoggedIn());

        PaymentCard card = new PaymentCard();
        card.setCardNumber(CARD_NUMBER);
        card.setExpireDate(new LocalDateTime().plusYears(3).toString("MM/yyyy"));
        card.setSeriesCode("123");
        card.setPostalCode("94111");
        card.setNickname("Personal");
        card.setDefault(true);
        AppFlow.succeed(new AccountingCreatePaymentCard(card));
        return home;
    }

    /** Fills the home screen for the trip (addresses, direction, passengers, flight times) and continues to the service list. */
    public static ServiceListActivity planTrip(MapActivity home, Trip trip) {
        Booking booking = BookingManager.getInstance().getBookingContext();
        pickAddress(home, R.id.address_edit, trip.address);
        // the airport, typed into the drop-off picker, then the direction
        pickAddress(home, R.id.dropoff_location_edit, trip.airport);
        assertEquals(trip.airport, booking.getFirstLeg().getAirportCode());
        if (!trip.toAirport)
            home.findViewById(R.id.to_from_link_button).performClick();
        assertEquals(trip.toAirport, booking.getFirstLeg().isToAirport());

        home.findViewById(R.id.passenger_button).performClick();
        android.widget.NumberPicker passengers = home.findViewById(R.id.service_list_passengers_picker);
        int before = passengers.getValue();
        passengers.setValue(trip.passengers);
        shadowOf(passengers).getOnValueChangeListener().onValueChange(passengers, before, trip.passengers);
        home.findViewById(R.id.flight_details_date_picker_label).performClick();
        setDateTime(home.findViewById(R.id.flight_details_date_picker), home.findViewById(R.id.flight_details_time_picker), trip.flightTime);
        if (trip.returnFlightTime != null) {
            home.findViewById(R.id.return_trip_checkbox).performClick();
            home.findViewById(R.id.flight_departure_date_picker_label).performClick();
            setDateTime(home.findViewById(R.id.flight_departure_date_picker), home.findViewById(R.id.flight_departure_time_picker), trip.returnFlightTime);
        }
        home.findViewById(R.id.continue_button).performClick();
        return AppFlow.follow(ServiceListActivity.class);
    }

    /**
     * On the service list: enters the discount code if any (validated, then the list is priced again), picks the
     * service by name and follows to its flight details.
     */
    public static FlightDetailsActivity chooseService(ServiceListActivity list, String service, String discountCode) {
        ListView services = list.findViewById(R.id.service_list);
        AppFlow.waitUntil("the services", () -> services.getAdapter() != null && services.getAdapter().getCount() > 0);
        if (discountCode != null) {
            Adapter before = services.getAdapter();
            enterDiscountCode(list, discountCode);
            AppFlow.waitUntil("the services at the discount", () -> services.getAdapter() != before);
        }
        int row = rowWith(services, service);
        assertTrue(service + " offered", row >= 0);
        services.getAdapter().getView(row, null, services).performClick();
        return AppFlow.follow(FlightDetailsActivity.class);
    }

    /** Types the code into the service list's discount dialog and applies it; returns the dialog. */
    public static Dialog enterDiscountCode(ServiceListActivity list, String code) {
        list.findViewById(R.id.discount_code_container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.discount_code)).setText(code);
        dialog.findViewById(R.id.apply_button).performClick();
        return dialog;
    }

    /**
     * On the flight details: picks the airline from the airport's airlines and the flight from those found for it,
     * and waits for the pickup time the service offers for the flight time given on the home screen.
     */
    public static void enterFlight(FlightDetailsActivity details, String airline) {
        View airlines = details.findViewById(R.id.airline_edit);
        // the picker lists the airlines loaded when it opens: wait for them, as the spinner tells the member
        AppFlow.waitUntil("the airport's airlines", () -> airlines.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        airlines.findViewById(R.id.container).performClick();
        clickRow(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), "(" + airline + ")");

        View flightFinder = details.findViewById(R.id.flight_help);
        AppFlow.waitUntil("the flights found", () -> flightFinder.getVisibility() == View.VISIBLE);
        flightFinder.performClick();
        // the only group, the other airport, is open: its first flight
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ExpandableListView.class).performItemClick(null, 1, 1);
        AnnotatedButton pickup = details.findViewById(R.id.pickup_time_edit);
        AppFlow.waitUntil("the pickup time", () -> pickup.getMainText() != null);
    }

    /** On the review: books (declining the SMS offer) and follows to the confirmation. */
    public static BookingConfirmationActivity book(BookingReviewActivity review) {
        submit(review);
        return AppFlow.follow(BookingConfirmationActivity.class);
    }

    /** Taps book on the review and declines the SMS offer that comes first, so GroundBook is sent. */
    public static void submit(BookingReviewActivity review) {
        review.findViewById(R.id.continue_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    /** Waits until the review shows a payment and the total of the fare the rates service priced. */
    public static void waitForFare(BookingReviewActivity review) {
        View cost = review.findViewById(R.id.cost_summary);
        TextView button = review.findViewById(R.id.continue_button_text);
        AppFlow.waitUntil("the fare", () -> cost.getVisibility() == View.VISIBLE && button.getText().toString().contains(".")
                && BookingManager.getInstance().getBookingContext().getPayment().isPaymentSelected());
    }

    /** The error a screen shows, waited for. */
    public static String errorShown(Activity screen) {
        View shown = screen.findViewById(R.id.error_container);
        TextView error = shown.findViewById(R.id.error_text);
        AppFlow.waitUntil("an error on " + screen.getClass().getSimpleName(), () -> error.getText().length() > 0);
        return error.getText() + ": " + ((TextView) shown.findViewById(R.id.error_details_text)).getText();
    }

    /** Waits for the screen to finish, then hands its result to the screen that started it for one, as Android does. */
    public static void returnResult(Activity finished, Activity caller) {
        AppFlow.waitUntil(finished.getClass().getSimpleName() + " to finish", finished::isFinishing);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Opens the screen's address picker, types the name, picks the suggestion that shows it and waits until the field shows it. */
    public static void pickAddress(Activity screen, int pickerId, String name) {
        View field = screen.findViewById(pickerId);
        field.findViewById(R.id.container).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.search_edit)).setText(name);
        clickRow(find(picker.getWindow().getDecorView(), ListView.class), name);
        AppFlow.waitUntil(name + " chosen", () -> textOf(field).contains(name));
    }

    /** Waits for a row of the list whose texts hold the label, and clicks it. */
    public static void clickRow(ListView list, String label) {
        final int[] row = {-1};
        AppFlow.waitUntil("a row with " + label, () -> (row[0] = rowWith(list, label)) >= 0);
        list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], row[0]);
    }

    /** Clicks the child of the group whose texts hold the label. */
    public static void clickChild(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (textOf(group.getChildAt(i)).contains(label)) {
                group.getChildAt(i).performClick();
                return;
            }
        }
        fail("no " + label + " in " + textOf(group));
    }

    static int rowWith(ListView list, String label) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (textOf(adapter.getView(i, null, list)).contains(label))
                return i;
        }
        return -1;
    }

    static void setDateTime(DatePicker date, TimePicker time, LocalDateTime at) {
        date.updateDate(at.getYear(), at.getMonthOfYear() - 1, at.getDayOfMonth());
        time.setHour(at.getHourOfDay());
        time.setMinute(at.getMinuteOfHour());
    }

    /** The texts of the shown views of a tree, joined. */
    public static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView)
            text.append(((TextView) view).getText()).append(' ');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** The first view of the type in the tree. */
    /** The text of the view with the id, under the view, on the screen or in the dialog. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The error marked on the screen's field, or null. */
    public static String fieldError(Activity screen, int fieldId) {
        CharSequence error = ((AnnotatedEditText) screen.findViewById(fieldId)).getEditTextField().getError();
        return error == null ? null : error.toString();
    }

    /** The snackbar's text on the screen, or null while none shows. */
    public static String snackbar(Activity screen) {
        TextView text = screen.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}

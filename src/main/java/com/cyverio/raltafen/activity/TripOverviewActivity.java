/*
 * Shared base for trip summary screens. It builds per-leg detail views, formats flight text and
 * maps reward partner ids to logo drawables. setupViews creates a hidden password field and
 * registers it through addSaveableView. getDetailViewForServiceLeg picks a header from the leg's
 * direction, then appends flight info from getFlightInfoString and the itinerary's favorite car
 * from bookingContext.
 */
package com.cyverio.raltafen.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.bookingcontext.BookingFlight;
import com.cyverio.raltafen.model.bookingcontext.BookingPickupTime;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.cyverio.raltafen.widget.AnnotatedEditText;
import com.cyverio.raltafen.widget.BookingDetailView;
import com.raltafen.util.Utils;

public abstract class TripOverviewActivity extends BookingActivity {

    /**
     * Created in setupViews and starts hidden, so it takes no layout space until a subclass shows
     * it.
     */
    AnnotatedEditText passwordEdit;

    @Override
    protected void setupViews() {
        passwordEdit = new AnnotatedEditText(this);
        passwordEdit.setHintText(R.string.account_password_hint);
        passwordEdit.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom margin only, converted from the margin_small dimension to pixels.
        layoutParams.setMargins(0, 0, 0, Utils.UI.dimensToPixels(R.dimen.margin_small));
        passwordEdit.setLayoutParams(layoutParams);

        addSaveableView(passwordEdit);
    }

    /*
     * Creates and returns a view appropriate for the given service leg.
     */
    protected BookingDetailView getDetailViewForServiceLeg(ServiceLeg serviceLeg) {

        BookingDetailView detailView = new BookingDetailView(this);
        StringBuilder headerText = new StringBuilder();

        // Use the from or to field to set the header label of the view
        if (isServiceFlight(serviceLeg)) {
            if (serviceLeg.isToAirport())
                headerText.append(getString(R.string.To));
            else
                headerText.append(getString(R.string.From));

            headerText.append(" ").append(serviceLeg.getAirportCode()).append(" ").append(getString(R.string.details));
        } else
            headerText.append(getString(R.string.service_details)).append(" ");

        detailView.setHeaderText(headerText.toString());

        // Build the pickup time string; it is not added to the view.
        try {
            BookingPickupTime time = serviceLeg.getPickupTime();

            String pickupString;

            if (serviceLeg.isToAirport()) {
                pickupString = time.toString();
            } else if(serviceLeg.isRideNow()){
                pickupString = Utils.getString(R.string.ride_now);
            } else {
                // One-way pickup/dropoff.
                pickupString = Utils.Date.dateToString(time.getStartTime(), Utils.DATE_FORMAT_DISPLAY_SHORT);
            }
        } catch (Exception e) {
            // A failure while reading the pickup time is printed and ignored, so the view is still
            // returned.
            e.printStackTrace();
        }

        // Flight information.
        if (isServiceFlight(serviceLeg)) {
            String flightDateString = getFlightInfoString(serviceLeg.getFlight(), serviceLeg.isToAirport());

            // An empty or null flight string adds no row.
            if (flightDateString != null && flightDateString.length() > 0)
                detailView.addDetailItem(null, flightDateString);
        }

        // Favorite vehicle.
        if (bookingContext.getItinerary().getFavoriteCar() != null
                && !bookingContext.getItinerary().getFavoriteCar().isEmpty())
            detailView.addDetailItem(null,
                    Utils.getString(R.string.vehicle_requested) + bookingContext.getItinerary().getFavoriteCar());

        return detailView;
    }

    /**
     * A leg counts as a flight when either its origin or its destination is a flight.
     */
    private boolean isServiceFlight(ServiceLeg leg) {
        return leg.getFrom().isFlight() || leg.getTo().isFlight();
    }

    protected String getFlightInfoString(BookingFlight flight, boolean isToAirport) {

        StringBuilder flightInfoString = new StringBuilder();

        String dateString = flight.getFlightDateTimeDisplayString(isToAirport);
        if (dateString != null)
            flightInfoString.append(dateString);

        // Each later part is preceded by the platform line separator. A date, airline Delta and
        // number 123 give three lines, the last reading #123; with no date the text begins with a
        // separator.
        if (flight != null && flight.getAirlineName() != null && !flight.getAirlineName().equalsIgnoreCase("")) {
            flightInfoString.append(System.getProperty("line.separator"));
            flightInfoString.append(flight.getAirlineName());
        }
        // Flight numbers that are empty or exactly UNK are left out.
        if (flight.getFlightNumber() != null && flight.getFlightNumber().length() > 0 && !"UNK".equals(flight.getFlightNumber())) {
            flightInfoString.append(System.getProperty("line.separator"));
            flightInfoString.append("#");
            flightInfoString.append(flight.getFlightNumber());
        }

        return flightInfoString.toString();
    }

    public static int getImageIdForRewardId(int partneruserId) {

        // Ids not listed below keep this background. For example, 4 returns field_background_off,
        // while 5 returns airline_united.
        int imageId = R.drawable.field_background_off; // Default image for unknown partners.

        switch (partneruserId){
            case 2: imageId = R.drawable.airline_frontier; break;
            case 3: imageId = R.drawable.airline_delta; break;
            case 5: imageId = R.drawable.airline_united; break;
            case 6: imageId = R.drawable.airline_southwest; break;
            case 7: imageId = R.drawable.airline_aa; break;
            default: break;
        }

        return imageId;
    }
}

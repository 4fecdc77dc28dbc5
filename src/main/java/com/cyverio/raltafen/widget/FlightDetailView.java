/*
 * Shows the flight details of an upcoming trip in four text fields bound by id. setTrip stores the
 * trip and calls populateView, which builds the text from the trip's flight record and writes all
 * four fields. setServiceLeg also calls populateView.
 */
package com.cyverio.raltafen.widget;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.cyverio.raltafen.model.vtod.FlightInformationRecord;
import com.cyverio.raltafen.model.vtod.UpcomingTrip;

public class FlightDetailView extends LinearLayout {


    @BindView(R.id.flight_info_text)
    TextView flightInfoText;
    @BindView(R.id.flight_icon)
    TextView flightIcon;
    @BindView(R.id.flight_time_text)
    TextView flightTimeText;
    @BindView(R.id.flight_status)
    TextView flightStatusText;

    UpcomingTrip trip;
    ServiceLeg serviceLeg;

    public void setTrip(UpcomingTrip trip) {
        this.trip = trip;
        populateView();
    }

    public void setServiceLeg(ServiceLeg serviceLeg) {
        this.serviceLeg = serviceLeg;
        populateView();
    }

    /**
     * Joins the airline code, an optional flight number and the airport code; for example, code
     * AA, number 100 and airport LAX give "AA #100 - LAX". Without a record or airline code, the
     * view is hidden and the fields are cleared. With no trip, the fields are cleared and
     * visibility is left as it was.
     */
    protected void populateView() {
        String flightInfo = "";
        String flightTime = "";
        String statusText = null;

        if (trip != null) {
            FlightInformationRecord record = trip.getFlightInformationRecord();
            if (record != null &&
                    record.getAirlineCode() != null && record.getAirlineCode().length() > 0) {
                flightInfo = "";
                flightInfo += record.getAirlineCode() + " ";

                if (record.getFlightNumber()!= null) {
                    flightInfo += "#" + record.getFlightNumber() + " - ";
                }

                flightInfo += trip.getAirportCode();

                flightTime = record.getFlightTimeString();

                statusText = record.getStatus();

                this.setVisibility(VISIBLE);



            }
            else {
                this.setVisibility(GONE);
            }
        }

        flightInfoText.setText(flightInfo);

        // The icon text is cleared on every call.
        flightIcon.setText(null);

        flightTimeText.setText(flightTime);

        flightStatusText.setText(statusText);

    }

    protected FlightDetailView() {
        super(null);
    }
}

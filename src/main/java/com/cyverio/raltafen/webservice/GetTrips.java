/*
 * Fetches the logged-in member's trips, either current only or all, from the web environment URL
 * with identity field naming. The getCurrentOnly flag sets the query string, the event type, and
 * whether success updates BookingManager. The optional tag goes into both event types so a
 * listener can match a result to its caller.
 */
package com.cyverio.raltafen.webservice;

import com.google.gson.FieldNamingPolicy;
import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.RaltaFenApplication;
import com.cyverio.raltafen.model.vtod.UpcomingTrip;
import com.raltafen.webservice.WebServiceMethod;
import com.raltafen.webservice.response.ErrorResponseRest;

public class GetTrips extends WebServiceMethod<Object, UpcomingTrip[]> {

    boolean getCurrentOnly;
    /**
     * Null unless the two-argument constructor is used.
     */
    public String tag;

    public GetTrips(boolean getCurrentOnly) {
        super(null, UpcomingTrip[].class);
        this.getCurrentOnly = getCurrentOnly;
    }

    public GetTrips(boolean getCurrentOnly, String TAG) {
        super(null, UpcomingTrip[].class);
        this.getCurrentOnly = getCurrentOnly;
        this.tag = TAG;
    }

    @Override
    protected String getUrlPrefix() {
        return RaltaFenApplication.getEnvironment().getEnvironmentUrlWeb();
    }

    @Override
    protected String getUrlSuffix() {
        // The member ID is read at URL build time and the boolean prints as true or false. Member
        // 42 in current-only mode gives Membership/42/Trip?currentOnly=true.
        return "Membership/" + LoginManager.getInstance().getMemberId() + "/Trip?currentOnly=" + getCurrentOnly;
    }

    @Override
    public FieldNamingPolicy getFieldNamingPolicy() {
        return FieldNamingPolicy.IDENTITY;
    }

    @Override
    public WebServiceEvent getEvent() {

        if (getCurrentOnly) {
            return new GetCurrentTripsEvent();
        }

        return new GetMyTripsEvent();
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();

        // Only current-only mode touches BookingManager. The first trip in the array becomes the
        // upcoming trip, and a null or empty array clears it to null. The full-list mode leaves it
        // as it was.
        if (getCurrentOnly) {
            UpcomingTrip[] upcomingTrips = getGsonResponseData();
            if (upcomingTrips != null && upcomingTrips.length > 0)
                BookingManager.getInstance().setUpcomingTrip(upcomingTrips[0]);
            else
                BookingManager.getInstance().setUpcomingTrip(null);
        }
    }

    @Override
    protected Class getErrorResponseClass() {
        return ErrorResponseRest.class;
    }

    public final class GetCurrentTripsEvent extends WebServiceEvent {
        public String getTag() { return tag; }
    }

    public final class GetMyTripsEvent extends WebServiceEvent {
        public String getTag() { return tag; }
    }
}

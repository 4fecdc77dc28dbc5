/*
 * Fetches serviced airports in two modes, chosen by the constructor: all airports, or those
 * nearest a user address. The stored address decides both the event type and which BookingManager
 * list gets the parsed airports on success. As a result, one mode never overwrites the other
 * mode's list.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.model.Address;
import com.cyverio.raltafen.webservice.request.GetServicedAirportsRequest;
import com.cyverio.raltafen.webservice.response.GetServicedAirportsResponse;
import com.raltafen.webservice.WebServiceMethod;

public class GetServicedAirports extends WebServiceMethod<GetServicedAirportsRequest, GetServicedAirportsResponse> {

    /**
     * Null with the no-argument constructor, or when null is passed to the other one. Non-null
     * sends getEvent and onSuccess down the nearest-airport path.
     */
    private Address usersAddressForNearest;

    public GetServicedAirports() {
	    super(new GetServicedAirportsRequest(), GetServicedAirportsResponse.class);
    }

    public GetServicedAirports(Address addressForNearestAirport) {
        super(new GetServicedAirportsRequest(addressForNearestAirport), GetServicedAirportsResponse.class);

        usersAddressForNearest = addressForNearestAirport;
    }

    /***
     * The event fired when the web service method has finished its web service call(s)
     */
    @Override
    public WebServiceEvent getEvent() {
        if (usersAddressForNearest != null)
            return new GetNearestServicedAirportsEvent();
        else
	        return new GetServicedAirportsEvent();
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();

        if (usersAddressForNearest != null) {
            BookingManager.getInstance().setNearestAirports(getGsonResponseData().getAirports());
        } else {
            BookingManager.getInstance().setServicedAirports(getGsonResponseData().getAirports());
        }
    }

    @Override
    protected String getUrlSuffix() {
        // Both modes use this same endpoint; only the request object built in the constructor
        // differs.
        return "Utility/GetServicedAirports";
    }

    public final class GetNearestServicedAirportsEvent extends WebServiceEvent { }

    public final class GetServicedAirportsEvent extends WebServiceEvent { }
}

/*
 * Asks the data-domain service for a geofence message for a member at a latitude and longitude.
 * Field names are parsed with identity naming and errors with ErrorResponseRest.
 */
package com.cyverio.raltafen.webservice;

import com.google.gson.FieldNamingPolicy;
import com.cyverio.raltafen.RaltaFenApplication;
import com.cyverio.raltafen.webservice.response.GetGeofenceMessageResponse;
import com.raltafen.webservice.WebServiceMethod;
import com.raltafen.webservice.response.ErrorResponseRest;

public class GetGeofenceMessage extends WebServiceMethod<Object, GetGeofenceMessageResponse> {

    long memberId;
    double lat;
    double lng;

    public GetGeofenceMessage(long memberId, double lat, double lng) {
        super(null, GetGeofenceMessageResponse.class);
        this.memberId = memberId;
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    protected String getUrlPrefix() {
        return RaltaFenApplication.getEnvironment().getEnvironmentUrlDomainData();
    }

    @Override
    protected String getUrlSuffix() {
        // Doubles use Java's default text form. Member 7 at 40.5, -73.25 gives
        // airport/geofence/7?lat=40.5&lng=-73.25, while a value below 0.001 in magnitude, such as
        // 0.0001, appears as 1.0E-4.
        return "airport/geofence/" + memberId + "?lat=" + lat + "&lng=" + lng;
    }

    @Override
    protected Class getErrorResponseClass() {
        return ErrorResponseRest.class;
    }

    @Override
    public FieldNamingPolicy getFieldNamingPolicy() {
        return FieldNamingPolicy.IDENTITY;
    }

    @Override
    public WebServiceEvent getEvent() {
	    return new GetGeofenceMessageEvent();
    }

    public final class GetGeofenceMessageEvent extends WebServiceEvent { }
}

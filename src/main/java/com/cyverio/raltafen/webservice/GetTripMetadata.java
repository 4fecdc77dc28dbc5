/*
 * Fetches drop-off and pickup metadata for one trip from the vehicle locator path under the web
 * environment URL. Errors are parsed as ErrorResponseRest. No naming policy is overridden, so the
 * base class policy applies to TripMetadata.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.RaltaFenApplication;
import com.cyverio.raltafen.model.vtod.TripMetadata;
import com.raltafen.util.Utils;
import com.raltafen.webservice.WebServiceMethod;
import com.raltafen.webservice.response.ErrorResponseRest;

public class GetTripMetadata extends WebServiceMethod<Object, TripMetadata> {

    long tripId;

    public GetTripMetadata(long tripId) {
        super(null, TripMetadata.class);
        this.tripId = tripId;
    }

    @Override
    protected String getUrlPrefix() {
        return RaltaFenApplication.getEnvironment().getEnvironmentUrlWeb();
    }

    @Override
    protected String getUrlSuffix() {

        // The path depends on the environment: dev builds use vehiclelocatorapi, others
        // vehiclelocator. So trip 99 outside dev gives vehiclelocator/v3/locator/99/dropoffpickup.
        String urlSuffix = Utils.isDevEnvironment() ? "vehiclelocatorapi" : "vehiclelocator";
        return urlSuffix
                + "/v3/locator/"
                + tripId
                + "/dropoffpickup";
    }

    @Override
    protected Class getErrorResponseClass() {
        return ErrorResponseRest.class;
    }

    @Override
    public WebServiceEvent getEvent() {
        return new GetTripMetadataEvent();
    }

    public final class GetTripMetadataEvent extends WebServiceEvent { }
}

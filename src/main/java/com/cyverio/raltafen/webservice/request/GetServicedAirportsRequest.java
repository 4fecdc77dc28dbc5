/*
 * Request body for looking up serviced airports near an address. The address constructor attaches
 * a search zone to the given address: a circle with radius 100, wrapped in a Zone inside
 * TpaExtensions.
 */
package com.cyverio.raltafen.webservice.request;

import com.cyverio.raltafen.model.Address;
import com.cyverio.raltafen.model.vtod.Circle;
import com.cyverio.raltafen.model.vtod.TpaExtensions;
import com.cyverio.raltafen.model.vtod.Zone;
import com.raltafen.webservice.request.BaseRequest;

public class GetServicedAirportsRequest extends BaseRequest {

    /**
     * Stays null when the request is built with the no-argument constructor or with a null
     * address.
     */
    Address Address;

    public  GetServicedAirportsRequest(Address address) {
        TpaExtensions tpaExtensions = new TpaExtensions();
        Zone zone = new Zone();

        Circle circle = new Circle();
        circle.setRadius(100);
        zone.setCircle(circle);
        tpaExtensions.setZone(zone);

        if (address != null) {
            // This changes the caller's Address object in place, replacing any TPA_Extensions it
            // already had.
            address.setTPA_Extensions(tpaExtensions);
            Address = address;
        }
    }
    public GetServicedAirportsRequest() {

    }

}

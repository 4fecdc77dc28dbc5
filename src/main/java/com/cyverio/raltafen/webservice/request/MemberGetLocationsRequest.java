/*
 * Request body with only the inherited member id, used to list saved locations.
 */
package com.cyverio.raltafen.webservice.request;

public class MemberGetLocationsRequest extends MemberIdRequest{
    public MemberGetLocationsRequest() {
        super();
    }
}

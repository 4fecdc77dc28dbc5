/*
 * Fetches a client token with no request body. The URL is two string resources joined as the
 * prefix, plus a path built from the city, an optional airport and the reservation type.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.webservice.response.GetClientTokenResponse;
import com.raltafen.util.Utils;
import com.raltafen.webservice.WebServiceMethod;

public class GetClientToken extends WebServiceMethod<Object, GetClientTokenResponse> {

    String airportCode, cityCode, rezType;

    public GetClientToken(String airport, String city, String rezType) {
	    super(null, GetClientTokenResponse.class);
	    this.airportCode = airport;
	    this.cityCode = city;
	    this.rezType = rezType;
    }

    @Override
    protected String getUrlPrefix() {
        return Utils.getString(R.string.server_url_web_alt) + Utils.getString(R.string.server_url_braintree_client_token);
    }

    @Override
    protected String getUrlSuffix() {
        // With an airport, city C, airport A and type T give C/A/T. A null or empty airport drops
        // that segment and gives C/T. Java turns a null city or type into the text null.
        if(airportCode!=null && airportCode.length()>0){
            return cityCode+"/"+ airportCode +"/"+rezType;
        } else {
            return cityCode+"/"+rezType;
        }
    }

    @Override
    public WebServiceEvent getEvent() {
	    return new GetClientTokenEvent();
    }

    public final class GetClientTokenEvent extends WebServiceEvent { }
}

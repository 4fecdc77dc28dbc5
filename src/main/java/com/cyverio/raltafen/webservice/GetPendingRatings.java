/*
 * Fetches the logged-in member's pending trip ratings as a TripRating array from the web
 * environment URL, with identity field naming and REST error parsing. The member ID is read when
 * the suffix is built, not at construction. On success the code only logs when the array is
 * non-empty.
 */
package com.cyverio.raltafen.webservice;

import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.RaltaFenApplication;
import com.cyverio.raltafen.model.vtod.TripRating;
import com.raltafen.webservice.WebServiceMethod;
import com.raltafen.webservice.response.ErrorResponseRest;

public class GetPendingRatings extends WebServiceMethod<Object, TripRating[]> {

    public GetPendingRatings() {
        super(null, TripRating[].class);
    }

    @Override
    protected String getUrlPrefix() {
        return RaltaFenApplication.getEnvironment().getEnvironmentUrlWeb();
    }

    @Override
    protected String getUrlSuffix() {
       return "Membership/" + LoginManager.getInstance().getMemberId() + "/ratings/pending";
    }

    @Override
    public FieldNamingPolicy getFieldNamingPolicy() {
        return FieldNamingPolicy.IDENTITY;
    }

    @Override
    public WebServiceEvent getEvent() {
        return new GetPendingRatingsEvent();
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();

        TripRating[] tripRatings = getGsonResponseData();
        if (tripRatings != null && tripRatings.length > 0) {
            // An array's toString gives its type and identity hash, not the ratings it holds.
            Log.d("Trips to rate", tripRatings.toString());
        }
    }

    @Override
    protected Class getErrorResponseClass() {
        return ErrorResponseRest.class;
    }

    public final class GetPendingRatingsEvent extends WebServiceEvent { }
}

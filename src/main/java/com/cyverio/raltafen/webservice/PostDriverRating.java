/*
 * Posts a driver rating to the environment's web host, with the rating id in the URL path and the
 * rating itself in the request body. The result is reported with an empty PostDriverRatingEvent.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.RaltaFenApplication;
import com.cyverio.raltafen.webservice.request.PostDriverRatingRequest;
import com.cyverio.raltafen.webservice.response.PostDriverRatingResponse;
import com.raltafen.webservice.WebServiceMethod;

public class PostDriverRating extends WebServiceMethod<PostDriverRatingRequest, PostDriverRatingResponse> {
	
	String driverratingid;
	
	@SuppressWarnings("unchecked")
	public PostDriverRating(
			PostDriverRatingRequest postDriverRatingRequest, String driverratingid) {
		super(postDriverRatingRequest, PostDriverRatingResponse.class);
		this.driverratingid = driverratingid;
	}
	
	@Override
	protected String getUrlPrefix() {
		return RaltaFenApplication.getEnvironment().getEnvironmentUrlWeb();
	}
	
	@Override
	protected String getUrlSuffix() {
		// For id "42" the suffix becomes "Membership/42/ratings".
		return "Membership/" + driverratingid + "/ratings";
	}
	
	
	@Override
	public WebServiceEvent getEvent() {
		return new PostDriverRatingEvent();
	}

	public final class PostDriverRatingEvent extends WebServiceEvent {
	}

}

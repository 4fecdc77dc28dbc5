/*
 * Sends a whole Reservation to the web host's validation endpoint and reads back an array of
 * ValidationModel. Gson names use upper camel case and errors are parsed as ErrorResponseRest. The
 * event folds the array into one verdict and one message.
 */
package com.cyverio.raltafen.webservice;

import com.google.gson.FieldNamingPolicy;
import com.cyverio.raltafen.RaltaFenApplication;
import com.cyverio.raltafen.model.Reservation;
import com.cyverio.raltafen.model.ValidationModel;
import com.raltafen.webservice.WebServiceMethod;
import com.raltafen.webservice.response.ErrorResponseRest;

public class ReservationValidation extends WebServiceMethod<Reservation, ValidationModel[]> {
	
	public ReservationValidation(Reservation reservation) {
		super(reservation, ValidationModel[].class);
	}
	
	@Override
	protected String getUrlPrefix() {
		return RaltaFenApplication.getEnvironment().getEnvironmentUrlWeb();
	}
	
	@Override
	public FieldNamingPolicy getFieldNamingPolicy() {
		// With this policy Gson maps a field such as validationMessage to the JSON name
		// "ValidationMessage".
		return FieldNamingPolicy.UPPER_CAMEL_CASE;
	}
	
	@Override
	protected Class getErrorResponseClass() {
		return ErrorResponseRest.class;
	}
	
	@Override
	public WebServiceEvent getEvent() {
		return new ReservationValidationEvent();
	}

	@Override
	protected String getUrlSuffix() {
		return "reservations/v1/reservation/validation";
	}
	
	public final class ReservationValidationEvent extends WebServiceEvent {
		
		public boolean isReservationValid() {
			// Starts true, so an empty array counts as valid. Any invalid entry makes the result
			// false; for example, [valid, invalid] gives false.
			boolean isValid = true;
			
			for (ValidationModel vm : getResponseData()) {
				isValid = isValid && vm.isValid();
			}
			
			return isValid;
		}
		
		public String getValidationMessage() {
			// Returns only the first entry's message, whether or not that entry is the invalid
			// one. An empty array gives null.
			return getResponseData().length == 0 ? null : getResponseData()[0].getValidationMessage();
		}
	}
}

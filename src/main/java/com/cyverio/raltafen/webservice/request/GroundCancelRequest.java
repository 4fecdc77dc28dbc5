/*
 * Cancellation request for one dispatch confirmation. The constructor builds a single rate
 * qualifier whose type depends on the app variant. It also builds a Reservation with cancel type
 * Cancel, the confirmation number as a DispatchConfirmation unique id, and the postal code as
 * address verification.
 */
package com.cyverio.raltafen.webservice.request;

import com.google.gson.annotations.SerializedName;
import com.cyverio.raltafen.model.vtod.Address;
import com.cyverio.raltafen.model.vtod.RateQualifier;
import com.cyverio.raltafen.model.vtod.Reservation;
import com.cyverio.raltafen.model.vtod.TpaExtensions;
import com.cyverio.raltafen.model.vtod.UniqueID;
import com.cyverio.raltafen.model.vtod.Verification;
import com.raltafen.util.AppVarianceUtil;
import com.raltafen.webservice.request.BaseRequest;

import java.util.ArrayList;

public class GroundCancelRequest extends BaseRequest {

	@SerializedName ("TPA_Extensions")
	TpaExtensions tpaExtensions;
	
	Reservation reservation;
	
	public GroundCancelRequest(String confirmationNumber, String postalCode) {
		
		tpaExtensions = new TpaExtensions();
		ArrayList<RateQualifier> rateQualifier = new ArrayList<RateQualifier>();
		if (AppVarianceUtil.isExecuCar()) {
			// Empty name, null value and null discount code; only the rate type string differs
			// between the two variants.
			rateQualifier.add(new RateQualifier("", null, "ExecuCar", null));
		}else {
			rateQualifier.add(new RateQualifier("", null, "RaltaFen_ExecuCar", null));
		}
		tpaExtensions.setRateQualifiers(rateQualifier);
		
		reservation = new Reservation();
		reservation.setCancelType("Cancel");
		ArrayList<UniqueID> uniqueIds = new ArrayList<UniqueID>();
		UniqueID uniqueId = new UniqueID(confirmationNumber, "DispatchConfirmation");
		uniqueIds.add(uniqueId);
		reservation.setUniqueId(uniqueIds);
		Verification verification = new Verification();
		// This is the vtod model Address, not the com.cyverio.raltafen.model.Address that
		// GetServicedAirportsRequest uses.
		Address addressInfo = new Address();
		addressInfo.setPostalCode(postalCode);
		verification.setAddressInfo(addressInfo);
		reservation.setVerification(verification);
		
	}
	
}

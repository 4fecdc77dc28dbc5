/*
 * Builds the availability query for a ground trip. The no-argument constructor sets version 2.2.0
 * and one empty Reference. The main constructor also normalizes the stops' postal codes and wraps
 * pickup, dropoff and accessibility in a Service. setDiscountCode and setCategory each rebuild the
 * whole rate qualifier array rather than merging. Each one takes its name and value from any
 * earlier setSpecialInput call and its rate type from the app variant, so setSpecialInput must be
 * called first for its values to be included.
 */
package com.cyverio.raltafen.webservice.request;

import com.google.gson.annotations.SerializedName;
import com.cyverio.raltafen.model.vtod.Category;
import com.cyverio.raltafen.model.vtod.POS;
import com.cyverio.raltafen.model.vtod.Passengers;
import com.cyverio.raltafen.model.vtod.PickupDropoffStop;
import com.cyverio.raltafen.model.vtod.RateQualifier;
import com.cyverio.raltafen.model.vtod.Reference;
import com.cyverio.raltafen.model.vtod.Service;
import com.cyverio.raltafen.model.vtod.SpecialInputs;
import com.cyverio.raltafen.model.vtod.TpaExtensions;
import com.cyverio.raltafen.util.AddressUtil;
import com.raltafen.util.AppVarianceUtil;
import com.raltafen.webservice.request.BaseRequest;

public final class GroundAvailRequest extends BaseRequest {

	@SerializedName ("POS")
	POS pos = new POS();
	Service service;
	@SerializedName ("TPA_Extensions")
	TpaExtensions tpaExtensions;
	Passengers[] passengers;
	RateQualifier[] rateQualifiers;
	SpecialInputs specialInput;

    Reference[] references;

    public GroundAvailRequest(){
        setVersion("2.2.0");
        references = new Reference[]{new Reference()};
    }

    public GroundAvailRequest(int numPassengers, boolean isAccessible, PickupDropoffStop dropoff, PickupDropoffStop pickup) {
        this();

        // A stop that has a postal code gets a new Address from AddressUtil, and that Address
        // replaces the one on the caller's stop object.
        if(AddressUtil.hasPostalCode(dropoff)) {
            dropoff.setAddress(AddressUtil.setAddressWithNewPostalCode(dropoff.getAddress()));
        }

        if(AddressUtil.hasPostalCode(pickup)) {
            pickup.setAddress(AddressUtil.setAddressWithNewPostalCode(pickup.getAddress()));
        }

        setNumPassengers(numPassengers);
        service = new Service(pickup, dropoff, isAccessible);

    }

	public void setNumPassengers(int numPassengers) {
		passengers = new Passengers[]{new Passengers(numPassengers)};
	}
	
	public void setDiscountCode(String discountCode) {
		if(specialInput != null) {
			// The special input value is converted to text by string concatenation; for example, a
			// value of 2 becomes "2".
			rateQualifiers =  new RateQualifier[] { new RateQualifier(specialInput.getName(), specialInput.getValue()+"", "ExecuCar", discountCode) };
		} else if(AppVarianceUtil.isExecuCar()) {
			// With no special input, name and value are null, and only the rate type string
			// differs between variants.
			rateQualifiers =  new RateQualifier[] { new RateQualifier(null, null, "ExecuCar", discountCode) };
        } else {
            rateQualifiers =  new RateQualifier[] { new RateQualifier(null, null, "RaltaFen_ExecuCar", discountCode) };
        }
	}
	
	public void setTpaExtensions(TpaExtensions tpaExtensions) {
		this.tpaExtensions = tpaExtensions;
	}
	
	public void setService(Service service) {
		this.service = service;
	}
	
	public void setCategory(String value) {
		Category category = new Category();
		category.setValue(value);
		if(specialInput != null) {
			// The discount code slot is null here, so calling setCategory after setDiscountCode
			// drops the code.
			rateQualifiers = new RateQualifier[] { new RateQualifier(specialInput.getName(), specialInput.getValue(), "ExecuCar", null, category) };
		} else if(AppVarianceUtil.isExecuCar()) {
			rateQualifiers = new RateQualifier[] { new RateQualifier(null, null, "ExecuCar", null, category) };
		}
        else {
            rateQualifiers = new RateQualifier[] { new RateQualifier(null, null, "RaltaFen_ExecuCar", null, category) };
        }


	}
	
	public void setRateQualifiers(RateQualifier[] rateQualifiers) {
		this.rateQualifiers = rateQualifiers;
	}
	
	public void setSpecialInput(String name, int value){
		// The name and value are only stored here; they take effect at the next setDiscountCode or
		// setCategory call.
		specialInput = new SpecialInputs();
		specialInput.setValue(value);
		specialInput.setName(name);
	}
	public Service getService() {
		return service;
	}
}

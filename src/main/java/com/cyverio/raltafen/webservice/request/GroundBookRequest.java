/*
 * Booking request that is assembled with setters after construction. The constructor sets version
 * 2.2.0, a new POS and an empty reference list, and references accumulate through addReference.
 * Each reservation or payment setter replaces any earlier value with a collection holding exactly
 * one element.
 */
package com.cyverio.raltafen.webservice.request;

import com.google.gson.annotations.SerializedName;
import com.cyverio.raltafen.model.vtod.GroundReservation;
import com.cyverio.raltafen.model.vtod.POS;
import com.cyverio.raltafen.model.vtod.Payment;
import com.cyverio.raltafen.model.vtod.PaymentList;
import com.cyverio.raltafen.model.vtod.Reference;
import com.cyverio.raltafen.model.vtod.TpaExtensions;
import com.raltafen.webservice.request.BaseRequest;

import java.util.ArrayList;

public final class GroundBookRequest extends BaseRequest {

	@SerializedName ("POS")
	POS pos;
	ArrayList<Reference> references;
	ArrayList<GroundReservation> groundReservations;
	PaymentList payments;
	@SerializedName ("TPA_Extensions")
	TpaExtensions tpaExtensions;

	public GroundBookRequest() {
		pos = new POS();
		references = new ArrayList<Reference>();
		setVersion("2.2.0");
	}

	public void addReference(Reference reference) {
		// Appends to the list created in the constructor, so references start out empty rather
		// than null.
		references.add(reference);
	}

	public void setGroundReservations(final GroundReservation groundReservation) {
		groundReservations = new ArrayList<GroundReservation>();
		groundReservations.add(groundReservation);
	}

	public void setPayments(final Payment payment) {
		payments = new PaymentList();
		// The single payment is wrapped in a one-element array inside a new PaymentList, even when
		// the payment is null.
		payments.setPayments(new Payment[]{payment});
	}

	public void setTpaExtensions(TpaExtensions tpaExtensions) {
		this.tpaExtensions = tpaExtensions;
	}

}

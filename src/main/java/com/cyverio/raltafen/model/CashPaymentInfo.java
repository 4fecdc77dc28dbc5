/*
 * Holds the cash justification for a payment, plus the field mutability metadata it inherits from
 * MetaObject.
 */
package com.cyverio.raltafen.model;

public class CashPaymentInfo extends MetaObject {
	private CashJustification justification;

	public CashJustification getJustification() {
		return justification;
	}

	public void setJustification(CashJustification justification) {
		this.justification = justification;
	}
}

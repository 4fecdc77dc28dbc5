/*
 * Holds a booking's payment choice: a numeric paymentType, an external transaction id, and one
 * slot each for credit card, direct bill, external and cash details. Each slot is a separate
 * nullable reference with plain accessors. Nothing here links paymentType to the filled slot or
 * clears the other slots when one is set.
 */
package com.cyverio.raltafen.model;

@SuppressWarnings("ALL")
public class Payment extends MetaObject {
	CreditCardPaymentInfo creditCardPaymentInfo;
	DirectBillPaymentInfo directBillPaymentInfo;
	ExternalPaymentInfo externalPaymentInfo;

	/**
	 * Plain int code, and this class does not interpret its values.
	 */
	int paymentType;
	String externalTransactionID;

	CashPaymentInfo cashPaymentInfo;

	public CreditCardPaymentInfo getCreditCardPaymentInfo() {
		return creditCardPaymentInfo;
	}

	public void setCreditCardPaymentInfo(CreditCardPaymentInfo creditCardPaymentInfo) {
		this.creditCardPaymentInfo = creditCardPaymentInfo;
	}

	public DirectBillPaymentInfo getDirectBillPaymentInfo() {
		return directBillPaymentInfo;
	}

	public void setDirectBillPaymentInfo(DirectBillPaymentInfo directBillPaymentInfo) {
		this.directBillPaymentInfo = directBillPaymentInfo;
	}

	public ExternalPaymentInfo getExternalPaymentInfo() {
		return externalPaymentInfo;
	}

	public void setExternalPaymentInfo(ExternalPaymentInfo externalPaymentInfo) {
		this.externalPaymentInfo = externalPaymentInfo;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public String getExternalTransactionID() {
		return externalTransactionID;
	}

	public void setExternalTransactionID(String externalTransactionID) {
		this.externalTransactionID = externalTransactionID;
	}

	public CashPaymentInfo getCashPaymentInfo() {
		return cashPaymentInfo;
	}

	public void setCashPaymentInfo(CashPaymentInfo cashPaymentInfo) {
		this.cashPaymentInfo = cashPaymentInfo;
	}
}

/*
 * Read-only card payment details: billing address parts, card type, the full and last-four card
 * numbers, and an expiry kept as a string.
 */
package com.cyverio.raltafen.model;

import com.raltafen.util.Utils;

import org.joda.time.LocalDateTime;

public class CreditCardPaymentInfo extends MetaObject {
	String billingAddress;
	String billingCity;
	String billingState;
	String billingZipCode;
	String cardType;
	String creditCardNumber;
	String creditCardNumberLast4;
	String expirationDate;

	public String getBillingAddress() {
		return billingAddress;
	}

	public String getBillingCity() {
		return billingCity;
	}

	public String getBillingState() {
		return billingState;
	}

	public String getBillingZipCode() {
		return billingZipCode;
	}

	public String getCardType() {
		return cardType;
	}

	public String getCreditCardNumber() {
		return creditCardNumber;
	}

	public String getCreditCardNumberLast4() {
		return creditCardNumberLast4;
	}

	/**
	 * Parses the stored string on every call with the pattern yyyy-MM-dd'T'HH:mm:ss into a Joda
	 * LocalDateTime. What a null or non-matching string gives depends on
	 * Utils.Date.stringToDateLocal.
	 */
	public LocalDateTime getExpirationDate() {
		return Utils.Date.stringToDateLocal(expirationDate, "yyyy-MM-dd'T'HH:mm:ss");
	}
}

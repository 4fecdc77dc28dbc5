/*
 * A read-only account number and account name for a direct-bill payment.
 */
package com.cyverio.raltafen.model;

public class DirectBillPaymentInfo extends MetaObject {
	String accountNumber;
	String accountName;

	public String getAccountNumber() {
		return accountNumber;
	}

	public String getAccountName() {
		return accountName;
	}
}

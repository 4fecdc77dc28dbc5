/*
 * One fee line: its id, a fee type id, a description and a double amount, all read-only.
 */
package com.cyverio.raltafen.model;

public class Fees {
	int feeId;
	int feeTypeID;
	String description;
	double amount;

	public int getFeeId() {
		return feeId;
	}

	public int getFeeTypeID() {
		return feeTypeID;
	}

	public String getDescription() {
		return description;
	}

	public double getAmount() {
		return amount;
	}
}

/*
 * A read-only reward program entry: numeric id, account number and program name.
 */
package com.cyverio.raltafen.model;

public class RewardProgram {
	int id;
	String accountNumber;
	String name;

	public int getId() {
		return id;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public String getName() {
		return name;
	}
}

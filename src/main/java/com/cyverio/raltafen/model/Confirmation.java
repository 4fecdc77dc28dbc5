/*
 * A read-only pair of a numeric id and a confirmation number string.
 */
package com.cyverio.raltafen.model;

public class Confirmation {
	long id;
	String number;

	public long getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}
}

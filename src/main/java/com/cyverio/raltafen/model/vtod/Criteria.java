/*
 * Holds an array of name-value special inputs for a request.
 */
package com.cyverio.raltafen.model.vtod;

public final class Criteria { 
	private NameValue[] specialInputs;

	public NameValue[] getSpecialInputs() {
		return specialInputs;
	}

	public void setSpecialInputs(NameValue[] specialInputs) {
		this.specialInputs = specialInputs;
	}
}

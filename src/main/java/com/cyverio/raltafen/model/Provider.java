/*
 * Wraps a single franchise code, which can be read but has no setter.
 */
package com.cyverio.raltafen.model;

public class Provider {
	String franchiseCode;

	public String getFranchiseCode() {
		return franchiseCode;
	}
}

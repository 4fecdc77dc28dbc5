/*
 * Carries a single flag saying whether payment is cash; the no-argument form leaves it false.
 */
package com.cyverio.raltafen.model.vtod;

public final class Cash {
	private boolean cashIndicator;

	public Cash() {}
	
	public Cash(boolean cashIndicator) {
		this.cashIndicator = cashIndicator;
	}
	
	public boolean isCashIndicator() {
		return cashIndicator;
	}

	public void setCashIndicator(boolean cashIndicator) {
		this.cashIndicator = cashIndicator;
	}
}

/*
 * Wraps the unique identifier that confirms a cancellation.
 */
package com.cyverio.raltafen.model.vtod;

public final class CancelConfirmation {
	private UniqueID uniqueId;
	
	public CancelConfirmation() {}
	
	/**
	 * Builds the UniqueID from the raw id and its source.
	 */
	public CancelConfirmation(String uniqueId, String source) {
		this.uniqueId = new UniqueID(uniqueId, source);
	}

	public UniqueID getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(UniqueID uniqueId) {
		this.uniqueId = uniqueId;
	}
}

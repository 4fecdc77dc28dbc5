/*
 * Carries the identifiers of a dynamic rate request, a rate request id and a request GUID, both
 * stored as plain strings without checks.
 */
package com.cyverio.raltafen.model;

@SuppressWarnings("ALL")
public class DynamicRateQuote extends MetaObject {
	private String RateRequestId;
	private String requestGuid;
	
	public String getRateRequestId() {
		return RateRequestId;
	}
	public void setRateRequestId(String rateRequestId) {
		RateRequestId = rateRequestId;
	}
	public String getRequestGuid() {
		return requestGuid;
	}
	public void setRequestGuid(String requestGuid) {
		this.requestGuid = requestGuid;
	}
}

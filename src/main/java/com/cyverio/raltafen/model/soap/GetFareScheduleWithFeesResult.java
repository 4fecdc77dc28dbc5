/*
 * Public-field result of a fare schedule lookup. It holds separate inbound and outbound fare, tax,
 * fee and total amounts, a grand total, and company and driver fee lists for each direction.
 * hasDetailInformation inspects these to decide whether an itemised breakdown exists.
 */
package com.cyverio.raltafen.model.soap;

import java.util.ArrayList;
import java.util.List;

public final class GetFareScheduleWithFeesResult {
	public int currencyID;
	public int discountID;

	public double inboundAdditionalPaxFare;
	public double inboundCompanyFees;
	public double inboundCountyTax;
	public double inboundDiscount;
	public double inboundDriverFees;
	public double inboundFirstPaxFare;
	public double inboundFuelSurcharge;
	public double inboundGratuity;
	public double inboundStateTax;
	public double inboundTotal;
	public double inboundVat;

	public double outboundAdditionalPaxFare;
	public double outboundCompanyFees;
	public double outboundCountyTax;
	public double outboundDiscount;
	public double outboundDriverFees;
	public double outboundFirstPaxFare;
	public double outboundFuelSurcharge;
	public double outboundGratuity;
	public double outboundStateTax;
	public double outboundTotal;
	public double outboundVat;

	public double grandTotal;

	/**
	 * The fee lists start empty rather than null, but they are public and may be replaced, which
	 * is why hasDetailInformation checks each one for null.
	 */
	public List<FeeRecord> inboundCompanyFeesList = new ArrayList<FeeRecord>();
	public List<FeeRecord> inboundDriverFeesList = new ArrayList<FeeRecord>();
	public List<FeeRecord> outboundCompanyFeesList = new ArrayList<FeeRecord>();
	public List<FeeRecord> outboundDriverFeesList = new ArrayList<FeeRecord>();

	/**
	 * True when any of the four fee lists has an entry or either fuel surcharge is positive; for
	 * example, all lists empty with inboundFuelSurcharge 2.5 gives true, while empty lists and
	 * zero surcharges give false.
	 */
	public boolean hasDetailInformation() {
        return (inboundCompanyFeesList != null && inboundCompanyFeesList.size() > 0)
                || (inboundDriverFeesList != null && inboundDriverFeesList.size() > 0)
                || (outboundCompanyFeesList != null && outboundCompanyFeesList.size() > 0)
                || (outboundDriverFeesList != null && outboundDriverFeesList.size() > 0)
                || inboundFuelSurcharge > 0
                || outboundFuelSurcharge > 0;
    }
}

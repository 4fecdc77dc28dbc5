/*
 * Holds the priced breakdown of a ride: commission, discount, fare total, gratuity, fuel
 * surcharge, segment cost, currency details, company and driver fee lists, and an optional dynamic
 * rate quote. Each value is stored as given, and no method computes or checks totals, so whoever
 * fills the object must keep fareTotal consistent with its parts. The fields are package-private,
 * so code in the same package can read and write them directly, and the inherited isFieldMutable
 * reports which of them the metadata marks as changeable.
 */
package com.cyverio.raltafen.model;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class Fare extends MetaObject {
	double b2BCommission;
	long commissionID;
	String currencySymbol;
	String currencyCountryCode;
	String currencyType;
	String discountCode;
	double discountAmount;
	long discountID;
	long fareID;
	double fareTotal;
	/**
	 * Has a getter but no setter and no initializer, so this list and driverFees stay null unless
	 * same-package code or direct field population fills them.
	 */
	ArrayList<Fees> companyFees;
	ArrayList<Fees> driverFees;
	double gratuity;
	String serviceTypeCode;
	double totalSegmentCost;
	double fuelSurcharge;
	boolean userOverrideFare;
	int currencyID;
	/**
	 * May be null when no dynamic quote is attached, and callers must check before reading its
	 * ids.
	 */
	DynamicRateQuote dynamicRateQuote;

	/**
	 * Returns the stored list itself rather than a copy, so a caller that edits it changes this
	 * fare, and the result may be null.
	 */
	public ArrayList<Fees> getCompanyFees() {
		return companyFees;
	}


	public ArrayList<Fees> getDriverFees() {
		return driverFees;
	}


	public double getB2BCommission() {
		return b2BCommission;
	}


	/**
	 * The parameter name differs from the field only in letter case, so the assignment needs no
	 * this prefix.
	 */
	public void setB2BCommission(double b2bCommission) {
		b2BCommission = b2bCommission;
	}


	public long getCommissionID() {
		return commissionID;
	}


	public void setCommissionID(long commissionID) {
		this.commissionID = commissionID;
	}


	public int getCurrencyID() {
		return currencyID;
	}


	public void setCurrencyID(int currencyID) {
		this.currencyID = currencyID;
	}


	public String getCurrencySymbol() {
		return currencySymbol;
	}


	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}


	public String getCurrencyType() {
		return currencyType;
	}


	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}


	public String getDiscountCode() {
		return discountCode;
	}


	public void setDiscountCode(String discountCode) {
		this.discountCode = discountCode;
	}


	public double getDiscountAmount() {
		return discountAmount;
	}


	public void setDiscountAmount(double discountAmount) {
		this.discountAmount = discountAmount;
	}


	public long getDiscountID() {
		return discountID;
	}


	public void setDiscountID(long discountID) {
		this.discountID = discountID;
	}


	public long getFareID() {
		return fareID;
	}


	public void setFareID(long fareID) {
		this.fareID = fareID;
	}


	public double getFareTotal() {
		return fareTotal;
	}


	public void setFareTotal(double fareTotal) {
		this.fareTotal = fareTotal;
	}


	public double getGratuity() {
		return gratuity;
	}


	public void setGratuity(double gratuity) {
		this.gratuity = gratuity;
	}


	public double getFuelSurcharge() {
		return fuelSurcharge;
	}


	public void setFuelSurcharge(double fuelSurcharge) {
		this.fuelSurcharge = fuelSurcharge;
	}


	public boolean isUserOverrideFare() {
		return userOverrideFare;
	}


	public void setUserOverrideFare(boolean userOverrideFare) {
		this.userOverrideFare = userOverrideFare;
	}


	public String getServiceTypeCode() {
		return serviceTypeCode;
	}


	public void setServiceTypeCode(String serviceTypeCode) {
		this.serviceTypeCode = serviceTypeCode;
	}

	public double getTotalSegmentCost() {
		return totalSegmentCost;
	}

	public void setTotalSegmentCost(double totalSegmentCost) {
		this.totalSegmentCost = totalSegmentCost;
	}

	public String getCurrencyCountryCode() {
		return currencyCountryCode;
	}


	public void setCurrencyCountryCode(String currencyCountryCode) {
		this.currencyCountryCode = currencyCountryCode;
	}

	public DynamicRateQuote getDynamicRateQuote() {
		return dynamicRateQuote;
	}

	public void setDynamicRateQuote(DynamicRateQuote dynamicRateQuote) {
		this.dynamicRateQuote = dynamicRateQuote;
	}
}

/*
 * Public-field record of one fee: type name and id, tax flags, amount, tax rate and override flag.
 */
package com.cyverio.raltafen.model.soap;

public class FeeRecord {
    public String feeType;
    public int feeTypeId;
    public boolean isATax;
    public boolean isTaxable;
    public double amount;
    public double taxRate;
    public boolean overrideFee;
}

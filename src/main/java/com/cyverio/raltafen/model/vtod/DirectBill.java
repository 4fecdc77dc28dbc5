/*
 * Holds one direct-bill payment account, with a company name, account identifiers and a default
 * flag kept inside a nested extensions object. Gson maps two fields by explicit JSON key, and
 * getCompanyShortName collapses a missing or empty short name to null.
 */
package com.cyverio.raltafen.model.vtod;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("ALL")
public final class DirectBill
{
    private boolean isGroupDiscount;
    private String billingNumber;
    private String password;
    /**
     * Gson reads and writes this object under the key TPA_Extensions rather than the field name;
     * it is the only place the default flag is stored.
     */
    @SerializedName("TPA_Extensions")
    private TpaExtensions tpaExtensions;

    /**
     * Serialized under the key ID, so the JSON key differs in case from the field name.
     */
    @SerializedName("ID")
    private String id;
    private CompanyName companyName;

    public CompanyName getCompanyName() {
        return companyName;
    }

    public void setCompanyName(CompanyName companyName) {
        this.companyName = companyName;
    }

    /**
     * Returns null when the company name, its short name, or an empty short name is present, so
     * callers only test for null; "ABC" is returned unchanged.
     */
    public String getCompanyShortName()
    {
        if (companyName == null || companyName.getCompanyShortName() == null ||
            companyName.getCompanyShortName().length() <= 0)
            return null;

        return companyName.getCompanyShortName();
    }

    /**
     * Reads through tpaExtensions, which must already be set by setDefault or by deserialization
     * before this is called.
     */
    public boolean isDefault()
    {
        return tpaExtensions.isDefault();
    }

    /**
     * Builds a fresh TpaExtensions on every call, so any other values held in the previous
     * extensions object are dropped.
     */
    public void setDefault(boolean isDefault)
    {
        tpaExtensions = new TpaExtensions();
        tpaExtensions.setIsDefault(isDefault);
    }

    public TpaExtensions getTpaExtensions()
    {
        return tpaExtensions;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getBillingNumber()
    {
        return billingNumber;
    }

    public void setBillingNumber(String billingNumber)
    {
        this.billingNumber = billingNumber;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public boolean isGroupDiscount()
    {
        return isGroupDiscount;
    }

    public void setIsGroupDiscount(boolean isGroupDiscount)
    {
        this.isGroupDiscount = isGroupDiscount;
    }
}

/*
 * Holds rate and account qualifiers for a request. The constructors never fill the rateQualifier
 * and accountID fields. They either pack a qualifier name and an account id into a single
 * NameValue in specialInputs, or take a prepared specialInputs array. Each constructor also drops
 * empty input: an empty array, or a category whose value is null or empty, leaves that field null.
 * The plain setters apply no such checks.
 */
package com.cyverio.raltafen.model.vtod;

public final class RateQualifier {
    private String accountID;
    private String rateQualifier;
    private String rateQualifierValue;
    private String promotionCode;
    private NameValue[] specialInputs;
    private Category category;

    public RateQualifier() {
    }

    /**
     * Example: ("CORP", "42", "A", null) gives specialInputs [NameValue("CORP", "42")], while
     * getRateQualifier() and getAccountID() stay null. If either of the first two arguments is
     * null, specialInputs stays null.
     */
    public RateQualifier(String rateQualifier, String accountId, String rateQualifierValue, String promotionCode)
    {
        this.rateQualifierValue = rateQualifierValue;
        this.promotionCode = promotionCode;

        if(rateQualifier != null && accountId != null)
        {
            specialInputs = new NameValue[]{ new NameValue(rateQualifier, accountId) };
        }
    }

    public RateQualifier(NameValue[] specialInputs, String rateQualifierValue, String promotionCode)
    {
        this.rateQualifierValue = rateQualifierValue;
        this.promotionCode = promotionCode;

        // A zero-length array is treated like null, so after construction specialInputs is either
        // null or non-empty.
        if(specialInputs != null && specialInputs.length != 0)
        {
            this.specialInputs = specialInputs;
        }
    }

    public RateQualifier(NameValue[] specialInputs, String rateQualifierValue, String promotionCode, Category category)
    {
        this.rateQualifierValue = rateQualifierValue;
        this.promotionCode = promotionCode;

        if(specialInputs != null && specialInputs.length != 0)
        {
            this.specialInputs = specialInputs;
        }

        // A category with a null or empty value is dropped, leaving category null.
        if(category != null && category.getValue() != null && !category.getValue().isEmpty())
        {
            this.category = category;
        }
    }

    public RateQualifier(String rateQualifier, String accountId, String rateQualifierValue, String promotionCode, Category category)
    {
        this.rateQualifierValue = rateQualifierValue;
        this.promotionCode = promotionCode;

        if(rateQualifier != null && accountId != null)
        {
            specialInputs = new NameValue[]{ new NameValue(rateQualifier, accountId) };
        }

        if(category != null && category.getValue() != null && !category.getValue().isEmpty())
        {
            this.category = category;
        }
    }

    /**
     * With an int account id only the qualifier name is checked, since an int cannot be null; an
     * id of 0 is passed on like any other.
     */
    public RateQualifier(String rateQualifier, int accountId, String rateQualifierValue, String promotionCode, Category category)
    {
        this.rateQualifierValue = rateQualifierValue;
        this.promotionCode = promotionCode;

        if(rateQualifier != null)
        {
            specialInputs = new NameValue[]{ new NameValue(rateQualifier, accountId) };
        }

        if(category != null && category.getValue() != null && !category.getValue().isEmpty())
        {
            this.category = category;
        }
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public NameValue[] getSpecialInputs() {
        return specialInputs;
    }

    /**
     * Stores the array as given, null or empty included, without the constructors' filtering.
     */
    public void setSpecialInputs(NameValue[] specialInputs) {
        this.specialInputs = specialInputs;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    public String getRateQualifier() {
        return rateQualifier;
    }

    public void setRateQualifier(String rateQualifier) {
        this.rateQualifier = rateQualifier;
    }

    public String getRateQualifierValue() {
        return rateQualifierValue;
    }

    public void setRateQualifierValue(String rateQualifierValue) {
        this.rateQualifierValue = rateQualifierValue;
    }
}

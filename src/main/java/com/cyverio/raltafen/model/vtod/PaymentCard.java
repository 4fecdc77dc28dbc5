/*
 * Holds one payment card's data and derives display values from it. The one-argument number setter
 * also classifies the card with card.io's CardType and stores a short type code. getPaymentImageId
 * then maps that same code to a drawable, so the code strings in both switches must match. Expiry
 * is stored in a long format and turned back into a short one for display, and TPA_Extensions
 * carries the default-card flag.
 */
package com.cyverio.raltafen.model.vtod;

import com.google.gson.annotations.SerializedName;
import com.cyverio.raltafen.R;
import com.raltafen.util.Utils;

public final class PaymentCard {
    /**
     * Starts as a non-null CardType so getPaymentImageId has something to call getValue on before
     * any number or type is set.
     */
    private CardType cardType = new CardType("");
    private CardNumberSeriesCode cardNumber;
    private CardNumberSeriesCode seriesCode;
    private Address address;
    @SerializedName("TPA_Extensions")
    private TpaExtensions tpaExtensions;
    private String cardHolderName = " ";
    private String expireDate;

    private String nickname;


    public PaymentCard() {}

    public CardType getCardType() {
        return this.cardType;
    }

    public void setCardType(CardType cardType) { this.cardType = cardType; }

    public void setCardType(String cardType){
        this.cardType = new CardType(cardType);
    }

    public String getCardHolderName() {
        return this.cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public CardNumberSeriesCode getCardNumber() {
        return this.cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = new CardNumberSeriesCode(cardNumber);
        // Derives cardType from the new number, overwriting any type that was set earlier.
        setCardTypeFromNumber();
    }

    /**
     * Unlike the one-argument form, this leaves cardType as it was.
     */
    public void setCardNumber(String cardNumber, String plainText) {
        this.cardNumber = new CardNumberSeriesCode(cardNumber, plainText);
    }

    public CardNumberSeriesCode getSeriesCode() { return this.seriesCode; }

    public void setSeriesCode(String seriesCode) {
        this.seriesCode = new CardNumberSeriesCode(seriesCode);
    }

    public Address getAddress() {
        return this.address;
    }

    /**
     * Replaces the whole address, giving every field except the postal code the fixed values
     * below, so any earlier address data is lost.
     */
    public void setPostalCode(String postalCode) {
        this.address = new Address();
        this.address.setAddressLine("123 Fake St");
        this.address.setCityName("Fakecity");
        this.address.setStateProv("AZ");
        this.address.setCountryName("US");
        this.address.setPostalCode(postalCode);
    }

    /**
     * Needs tpaExtensions to be set first, through setDefault, setTpaExtensions or
     * deserialization; while it is null this throws NullPointerException.
     */
    public boolean isDefault() { return tpaExtensions.isDefault(); }

    public void setDefault(boolean isDefault) {
        // A fresh TpaExtensions replaces the old one, dropping any other extension data it held.
        tpaExtensions = new TpaExtensions();
        tpaExtensions.setIsDefault(isDefault);
    }

    public TpaExtensions getTpaExtensions() {
        return tpaExtensions;
    }

    public void setTpaExtensions(TpaExtensions tpaExtensions) {
        this.tpaExtensions = tpaExtensions;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getExpireDateShortString() {
        // Parses expireDate with Utils.DATE_FORMAT_LONG and renders it again in
        // Utils.DATE_FORMAT_EXPIRATION_SHORT.
        return Utils.Date.dateToString(
                Utils.Date.stringToDate(this.expireDate, Utils.DATE_FORMAT_LONG),
                Utils.DATE_FORMAT_EXPIRATION_SHORT
        );
    }

    public void setExpireDate(String expireDate) {
        // Input is read in the short expiration format and stored in the long expiration format,
        // so expireDate is never kept exactly as given.
        this.expireDate = Utils.Date.dateToString(
                Utils.Date.stringToDate(expireDate, Utils.DATE_FORMAT_EXPIRATION_SHORT),
                Utils.DATE_FORMAT_EXPIRATION_LONG
        );
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPaymentTitle(){
        // Only null falls back to the default title; an empty nickname is returned as is.
        if (this.nickname != null){ return this.nickname; }
        return "Personal";
    }



    /**
     * Needs cardNumber to be set, which setCardNumber does just before calling this. It maps
     * card.io's detected brand to this model's code: AMEX becomes "AMEX" and MASTERCARD becomes
     * "MC", and any brand not listed becomes "Unknown". These codes are the keys getPaymentImageId
     * switches on.
     */
    protected void setCardTypeFromNumber(){
        io.card.payment.CardType type = io.card.payment.CardType.fromCardNumber(this.cardNumber.getPlainText());

        switch (type){
            case AMEX:{
                this.setCardType("AMEX");
                break;
            }
            case VISA: {
                this.setCardType("VISA");
                break;
            }
            case MASTERCARD:{
                this.setCardType("MC");
                break;
            }
            case DISCOVER: {
                this.setCardType("DISC");
                break;
            }
            case DINERSCLUB:{
                this.setCardType("DINERS");
                break;
            }
            case JCB:{
                this.setCardType("JCB");
                break;
            }
            default:{
                this.setCardType("Unknown");
                break;
            }
        }
    }

    public int getPaymentImageId(){

        // "Unknown", "JCB" and any other value have no image and yield -1
        int resourceId = -1;
        switch (this.cardType.getValue()){
            case "AMEX":{ resourceId = R.drawable.payment_amex_on; break; }
            case "VISA":{ resourceId = R.drawable.payment_visa_on; break; }
            case "MC":{ resourceId = R.drawable.payment_master_on; break; }
            case "DISC":{ resourceId = R.drawable.payment_discover_on; break; }
            case "DINERS":{ resourceId = R.drawable.payment_unionpay_on; break;}
        }
        return resourceId;
    }
}

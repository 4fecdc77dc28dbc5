/*
 * Holds the payment method chosen for a booking together with tip and currency settings. toPayment
 * picks one method by precedence: card, then direct bill, then cash, and returns null when none is
 * chosen. Tip values are stored as given and rounded to two places only when read. The billing
 * password is applied to the direct bill at conversion time.
 */
package com.cyverio.raltafen.model.bookingcontext;

import com.cyverio.raltafen.model.vtod.DirectBill;
import com.cyverio.raltafen.model.vtod.Payment;
import com.cyverio.raltafen.model.vtod.PaymentCard;
import com.raltafen.util.Utils;

public class BookingPayment {
    private PaymentCard paymentCard;
    private DirectBill directBill;
    private boolean cashPayment;
    private double tipAmount;
    private double tipPercent;
    private String currencySymbol;
    private String currencyType;
    /**
     * Starts empty and is written into the DirectBill each time toPayment picks direct billing.
     */
    private String billingPassword = "";
    private boolean tipInVehicle;

    /**
     * Currency fields start as empty strings rather than null.
     */
    public BookingPayment()
    {
        currencySymbol = "";
        currencyType = "";
    }

    /**
     * A card wins over a direct bill, which wins over cash. Picking the direct bill also sets its
     * password on the stored DirectBill object, not on a copy.
     */
    public Payment toPayment()
    {
        if(paymentCard != null)
            return new Payment(this.paymentCard);

        if(directBill != null)
        {
            directBill.setPassword(billingPassword);
            return new Payment(directBill);
        }

        if(cashPayment)
            return new Payment(cashPayment);

        return null;
    }

    /**
     * True only for a card or a direct bill. Cash alone returns false here, although toPayment
     * would still build a cash Payment.
     */
    public boolean isPaymentSelected()
    {
        if(this.paymentCard != null || this.directBill != null) {
            return true;
        }
        return false;
    }


    public PaymentCard getPaymentCard() {
        return paymentCard;
    }

    public void setPaymentCard(PaymentCard paymentCard) {
        this.paymentCard = paymentCard;

    }

    public DirectBill getDirectBill() {
        return directBill;
    }

    public void setDirectBill(DirectBill directBill) {
        this.directBill = directBill;
    }

    public double getTipAmount() {
        return Utils.roundToTwoPlaces(tipAmount);
    }

    /**
     * Half the stored total, rounded to two places. For example, a tip of 10.00 gives 5.00 per
     * leg.
     */
    public double getOneWayTipAmount() {
        return Utils.roundToTwoPlaces(tipAmount / 2);
    }

    public void setTipAmount(double tipAmount) {
        this.tipAmount = tipAmount;
    }

    public double getTipPercent() {
        return Utils.roundToTwoPlaces(tipPercent);
    }

    public void setTipPercent(double tipPercent) {
        this.tipPercent = tipPercent;
    }

    public String getBillingPassword() {
        return billingPassword;
    }

    public void setBillingPassword(String billingPassword) {
        this.billingPassword = billingPassword;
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

    public boolean isTipInVehicle() {
        return tipInVehicle;
    }

    public void setTipInVehicle(boolean tipInVehicle) {
        this.tipInVehicle = tipInVehicle;
    }

    public boolean isCashPayment() {
        return cashPayment;
    }

    public void setCashPayment(boolean cashPayment) { this.cashPayment = cashPayment; }
}

/*
 * Holds the payment method for a booking, which can be a card, direct bill, cash or misc charge
 * order. Each constructor fills at most one of these, but the setters can fill several, and
 * nothing enforces that only one is present.
 */
package com.cyverio.raltafen.model.vtod;

@SuppressWarnings("ALL")
public final class Payment {
    private PaymentCard paymentCard;
    private DirectBill directBill;
    private Cash cash;

    private MiscChargeOrder miscChargeOrder;

    public Payment() {
    }

    public Payment(PaymentCard paymentCard) {
        this.paymentCard = paymentCard;
    }

    public Payment(DirectBill directBill) {
        this.directBill = directBill;
    }

    /**
     * Passing false leaves cash null; only true creates a Cash with its indicator set.
     */
    public Payment(boolean payingByCash) {
        if (payingByCash) {
            cash = new Cash();
            cash.setCashIndicator(payingByCash);
        }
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

    public Cash getCash() {
        return cash;
    }

    public void setCash(Cash cash) {
        this.cash = cash;
    }

    /**
     * Unlike the boolean constructor, this always creates a Cash object, even for false, replacing
     * any existing one.
     */
    public void setCashIndicator(boolean payingByCash) {
        cash = new Cash(payingByCash);
    }

    public MiscChargeOrder getMiscChargeOrder() {
        return miscChargeOrder;
    }

    public void setMiscChargeOrder(MiscChargeOrder miscChargeOrder) {
        this.miscChargeOrder = miscChargeOrder;
    }
}

/*
 * Holds an array of payments that is set through a setter and has no getter.
 */
package com.cyverio.raltafen.model.vtod;

public final class PaymentList {
    private Payment[] payments;

    public void setPayments(Payment[] payments) {
        this.payments = payments;
    }
}

/*
 * Request body carrying the inherited member id, the card to add, and a top-level copy of the
 * card's nickname.
 */
package com.cyverio.raltafen.webservice.request;

import com.cyverio.raltafen.model.vtod.PaymentCard;

public class AccountingCreatePaymentCardRequest extends MemberIdRequest{
    PaymentCard paymentCard;
    String nickname;
    public AccountingCreatePaymentCardRequest(PaymentCard paymentCard) {
        super();
        this.paymentCard = paymentCard;
        // The nickname is read here, so a null card throws at construction.
        this.nickname = paymentCard.getNickname();
    }
}

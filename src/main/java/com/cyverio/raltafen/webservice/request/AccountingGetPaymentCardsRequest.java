/*
 * Request body with only the inherited member id, used to list payment cards.
 */
package com.cyverio.raltafen.webservice.request;

public class AccountingGetPaymentCardsRequest extends MemberIdRequest{
    public AccountingGetPaymentCardsRequest() {
        super();
    }
}

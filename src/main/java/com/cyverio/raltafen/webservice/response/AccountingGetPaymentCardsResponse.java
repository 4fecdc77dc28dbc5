/*
 * Response listing payment cards; the getter hands back the stored list itself, so changes made by
 * callers affect this response, and the list is null if never set.
 */
package com.cyverio.raltafen.webservice.response;

import com.cyverio.raltafen.model.vtod.PaymentCard;
import com.raltafen.webservice.response.BaseResponse;

import java.util.ArrayList;

public class AccountingGetPaymentCardsResponse extends BaseResponse
{
    private ArrayList<PaymentCard> paymentCards;

    public ArrayList<PaymentCard> getPaymentCards()
    {
        return paymentCards;
    }
}

/*
 * Response to creating a payment card that exposes the returned account ID as a string, which is
 * null if absent.
 */
package com.cyverio.raltafen.webservice.response;

import com.raltafen.webservice.response.BaseResponse;

public class AccountingCreatePaymentCardResponse extends BaseResponse
{
    private String accountId;

    public String getAccountId()
    {
        return accountId;
    }
}

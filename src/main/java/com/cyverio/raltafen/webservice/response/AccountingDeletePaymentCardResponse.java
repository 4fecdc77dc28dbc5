/*
 * Response for deleting a payment card; it adds no fields to its base response.
 */
package com.cyverio.raltafen.webservice.response;

import com.raltafen.webservice.response.BaseResponse;

public class AccountingDeletePaymentCardResponse extends BaseResponse
{
    // No response data
}

/*
 * Response for deleting a direct bill; it adds no fields to its base response.
 */
package com.cyverio.raltafen.webservice.response;

import com.raltafen.webservice.response.BaseResponse;

public class AccountingDeleteDirectBillResponse extends BaseResponse
{
    // No response data
}

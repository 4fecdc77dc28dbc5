/*
 * Response for deleting a rewards account; it adds no fields to its base response.
 */
package com.cyverio.raltafen.webservice.response;

import com.raltafen.webservice.response.BaseResponse;

public class RewardsDeleteAccountResponse extends BaseResponse
{
    // No response data
}

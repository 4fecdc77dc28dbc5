/*
 * Response to posting a driver rating, exposing an integer ratings ID that is zero if absent.
 */
package com.cyverio.raltafen.webservice.response;

import com.raltafen.webservice.response.BaseResponse;

public class PostDriverRatingResponse extends BaseResponse
{
    private int appDriverRatingsId;

    public int getAppDriverRatingsId()
    {
        return appDriverRatingsId;
    }
}

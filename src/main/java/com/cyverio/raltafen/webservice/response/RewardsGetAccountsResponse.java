/*
 * Response listing airline rewards accounts; the getter returns the stored list itself rather than
 * a copy, and it is null if none was set.
 */
package com.cyverio.raltafen.webservice.response;

import com.cyverio.raltafen.model.vtod.AirlineReward;
import com.raltafen.webservice.response.BaseResponse;

import java.util.ArrayList;

public class RewardsGetAccountsResponse extends BaseResponse
{
    private ArrayList<AirlineReward> airlineRewards;

    public ArrayList<AirlineReward> getAirlineRewards()
    {
        return airlineRewards;
    }
}

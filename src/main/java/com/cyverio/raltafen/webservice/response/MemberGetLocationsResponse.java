/*
 * Response listing a member's saved locations; the getter hands back the stored list itself, or
 * null if none was set.
 */
package com.cyverio.raltafen.webservice.response;

import com.cyverio.raltafen.model.vtod.MemberLocation;
import com.raltafen.webservice.response.BaseResponse;

import java.util.ArrayList;

public class MemberGetLocationsResponse extends BaseResponse
{
    private ArrayList<MemberLocation> memberLocations;

    public ArrayList<MemberLocation> getMemberLocations()
    {
        return memberLocations;
    }
}

/*
 * Holds one integer id that Gson fills from the JSON key id; it is not a BaseResponse and reads
 * zero if the key is absent.
 */
package com.cyverio.raltafen.webservice.response;

import com.google.gson.annotations.SerializedName;

public final class MembershipCustomersResponse
{
    @SerializedName(value="id")
    private int id;

    public int getId()
    {
        return id;
    }
}

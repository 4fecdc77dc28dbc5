/*
 * Response holding a list of Honorific values, which are read through one getter.
 */
package com.cyverio.raltafen.webservice.response;

import com.cyverio.raltafen.model.vtod.Honorific;
import com.raltafen.webservice.response.BaseResponse;

import java.util.ArrayList;

public class GetHonorificsResponse extends BaseResponse
{
    private ArrayList<Honorific> honorifics;

    /**
     * Returns the field directly; nothing in this class assigns it.
     */
    public ArrayList<Honorific> getHonorifics() {
        return honorifics;
    }
}

/*
 * Response to booking ground transport, carrying the reservations list, which is returned as
 * stored and is null if absent.
 */
package com.cyverio.raltafen.webservice.response;

import com.cyverio.raltafen.model.vtod.Reservation;
import com.raltafen.webservice.response.BaseResponse;

import java.util.ArrayList;

public final class GroundBookResponse extends BaseResponse
{
    private ArrayList<Reservation> reservations;

    public ArrayList<Reservation> getReservations()
    {
        return reservations;
    }
}

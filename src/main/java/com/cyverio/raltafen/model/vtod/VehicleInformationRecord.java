package com.cyverio.raltafen.model.vtod;

/**
 * Exposes a vehicle record's long id through a single read-only getter.
 */
public class VehicleInformationRecord
{
    long id;

    public long getId()
    {
        return id;
    }
}

/*
 * A read-only address record with a street address, a build id, a unit number, a city, a state and
 * coordinates. It has no setters and no constructor arguments.
 */
package com.cyverio.raltafen.model.vtod;

public class AddressRecord
{
    String address;
    String buildId;
    String unitNumber;
    String city;
    String state;
    /**
     * The coordinates are primitives, so each reads 0.0 when it was never set.
     */
    double latitude;
    double longitude;

    public String getAddress()
    {
        return address;
    }

    public String getBuildId()
    {
        return buildId;
    }

    public String getUnitNumber()
    {
        return unitNumber;
    }

    public String getCity()
    {
        return city;
    }

    public String getState()
    {
        return state;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }
}

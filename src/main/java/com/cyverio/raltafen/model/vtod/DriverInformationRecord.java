/*
 * Read-only driver details; the package-private fields have no setters, so only code in this
 * package or reflection can fill them.
 */
package com.cyverio.raltafen.model.vtod;

public class DriverInformationRecord
{
    String driverPhoneNumber;
    String photoUrl;
    String startDate;

    public String getDriverPhoneNumber()
    {
        return driverPhoneNumber;
    }

    public String getPhotoUrl()
    {
        return photoUrl;
    }

    public String getStartDate()
    {
        return startDate;
    }
}

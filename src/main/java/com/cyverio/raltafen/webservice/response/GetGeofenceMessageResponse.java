/*
 * Read-only holder for a geofence notification, made up of an integer type code, message text,
 * group code, airport ID and confirmation number. It does not extend BaseResponse, and its
 * package-private fields are exposed only through getters.
 */
package com.cyverio.raltafen.webservice.response;

public class GetGeofenceMessageResponse
{
    int notificationType;
    String notificationMessage;
    String groupCode;
    String airportID;
    String confirmationNumber;

    public int getNotificationType()
    {
        return notificationType;
    }

    public String getNotificationMessage()
    {
        return notificationMessage;
    }

    public String getGroupCode()
    {
        return groupCode;
    }

    public String getAirportID()
    {
        return airportID;
    }

    public String getConfirmationNumber()
    {
        return confirmationNumber;
    }
}

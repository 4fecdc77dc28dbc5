/*
 * A vehicle position read from a feed, with title, type, fleet, coordinates, heading, speed,
 * timestamp and a completion flag. It exposes the coordinates as a Google Maps LatLng and prints a
 * short one-line description.
 */
package com.cyverio.raltafen.model.vtod;

import com.google.android.gms.maps.model.LatLng;

public class Marker
{
    String title;
    String type;
    String fleet;
    double latitude;
    double longitude;
    /**
     * Heading, printed after "Heading:" in toString; unset doubles default to 0.0.
     */
    double course;
    double speed;
    String timestamp;
    boolean complete;

    public boolean isComplete()
    {
        return complete;
    }

    public String getTitle()
    {
        return title;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public double getCourse()
    {
        return course;
    }

    public String getTimestamp()
    {
        return timestamp;
    }

    public double getSpeed()
    {
        return speed;
    }

    public String getFleet()
    {
        return fleet;
    }

    public String getType()
    {
        return type;
    }

    /**
     * Builds a new LatLng on each call from the current latitude and longitude.
     */
    public LatLng getLatLng()
    {
        return new LatLng(latitude, longitude);
    }

    @SuppressWarnings("StringBuilderReplaceableByString")
    @Override
    public String toString()
    {
        // Produces text such as "T (40.5, -73.9) Heading: 90.0"; a null timestamp prints as
        // "null".
        return new StringBuilder()
                .append(timestamp)
                .append(" ")
                .append("(")
                .append(latitude)
                .append(", ")
                .append(longitude)
                .append(") Heading: ")
                .append(course)
                .toString();
    }
}

/*
 * Holds one booked ride's details and derives display text, status checks and analytics payloads
 * from them. Pickup and flight times are kept as strings and parsed on demand through Utils.Date.
 * Addresses come from two AddressRecord objects, and tripDirection together with the optional port
 * record decides which end of the ride gets the port label. All four logToFirebasePanel overloads
 * end in one method that copies trip fields into a Bundle for TrackingUtil. A nested comparator
 * orders trips by the raw pickup-time string.
 */
package com.cyverio.raltafen.model.vtod;

import android.os.Bundle;
import android.util.Log;

import com.cyverio.raltafen.util.TrackingUtil;
import com.raltafen.util.Utils;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

public final class UpcomingTrip {

    /**
     * Codes that statusCode is compared against; of these, isCompleted checks only the canceled,
     * completed and no-show values.
     */
    public static final String STATUS_PENDING = " ";
    public static final String STATUS_PEGGED = "P";
    public static final String STATUS_ASSIGNED_ACK = "a2";
    public static final String STATUS_ASSIGNED_NO_ACK = "a1";
    public static final String STATUS_BOARDED = "B";
    public static final String STATUS_CANCELED = "X";
    public static final String STATUS_COMPLETED = "C";
    public static final String STATUS_EDITED = "E";
    public static final String STATUS_FARMOUT = "F";
    public static final String STATUS_REJECTED = "R";
    public static final String STATUS_UNASSIGNED = "UA";
    public static final String STATUS_NOSHOW = "N";

    /**
     * Most fields below have only getters here, so they are filled from outside the class within
     * this package.
     */
    long tripId;
    String confirmationNumber;
    String returnTripConfirmationNumber;
    String scheduledPickupTime;
    String flightScheduleTime;
    String localTime;
    String mapLocatorUrl;
    String statusCode;
    String statusDescription;
    String postalCodeForCancellation;
    String lastname;
    String phone;
    /**
     * Read as a code: 0 makes isToAirport true and 2 makes isCharter true; any other value is
     * neither.
     */
    int tripDirection;
    String tripDirectionDescription;
    String rezType;
    String rezTypeDescription;
    String rateQualifier;
    String selfCheckInHash;
    int passengers;
    /**
     * Both address records start non-null, so the address methods can call into them without a
     * null check on the record itself.
     */
    AddressRecord pickupAddress = new AddressRecord();
    AddressRecord dropoffAddress = new AddressRecord();
    FlightInformationRecord flightInformationRecord;
    VehicleInformationRecord vehicleInformationRecord;
    DriverInformationRecord driverInformationRecord;
    PortInformationRecord portInformationRecord;
    boolean isCheckedIn;
    boolean isClosestToNow;
    boolean isContactDriverAllowed;
    boolean accessible;
    boolean isShowSelfCheckInCard;
    boolean isShowVehicleLocatorCard;
    boolean isVehicleTrackingAvailable;
    boolean isSelfCheckInAvailable;
    int charterMinutes;

    public long getTripId() {
        return tripId;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public String getReturnTripConfirmationNumber() {
        return returnTripConfirmationNumber;
    }

    public void setReturnTripConfirmationNumber(String returnTripConfirmationNumber) {
        this.returnTripConfirmationNumber = returnTripConfirmationNumber;
    }

    public String getScheduledPickupTime() {
        return scheduledPickupTime;
    }

    public LocalDateTime getFlightDateTime() {
        // The string must match this pattern exactly; convertScheduledPickupTimeToDate is the
        // variant that first strips a trailing fractional part.
        return Utils.Date.stringToDateLocal(flightScheduleTime, "yyyy-MM-dd'T'HH:mm:ss");
    }

    public String getFlightTimeDisplay() {
        // Guards on the raw string, unlike getPickupTimeDisplay, which guards on the parsed result
        // instead.
        if (flightScheduleTime != null) {
            LocalDateTime ldt = this.getFlightDateTime();
            return Utils.Date.dateToString(ldt, Utils.DATE_FORMAT_TIME_ONLY);
        }

        return null;
    }

    public LocalDateTime getPickupDateTime() {
        return Utils.Date.stringToDateLocal(scheduledPickupTime, "yyyy-MM-dd'T'HH:mm:ss");
    }

    public String getPickupTimeDisplay() {
        String result = null;

        LocalDateTime ldt = this.getPickupDateTime();

        if (ldt != null) {
            result = Utils.Date.dateToString(ldt, Utils.DATE_FORMAT_TIME_ONLY);
        }

        return result;
    }

    public boolean isToAirport() {
        return (tripDirection == 0);
    }

    public boolean isCharter() {
        return tripDirection == 2;
    }

    public boolean isHourly() {
        // The match is case-sensitive: a charter whose pickup or dropoff text contains "Hourly"
        // counts, but "hourly" does not.
        return isCharter() && (dropoffAddress.getAddress().contains("Hourly") || pickupAddress.getAddress().contains("Hourly"));
    }

    public String getRezType() {
        return rezType;
    }

    public String getRezTypeDescription() {
        return rezTypeDescription;
    }

    public boolean isClosestToNow() {
        return isClosestToNow;
    }

    public boolean isContactDriverAllowed() {
        return isContactDriverAllowed;
    }

    public String getRateQualifier() {
        return rateQualifier;
    }

    public int getPassengers() {
        return passengers;
    }

    public boolean isAccessible() {
        return accessible;
    }

    public boolean isShowSelfCheckInCard() {
        return isShowSelfCheckInCard;
    }

    public boolean isShowVehicleLocatorCard() {
        return isShowVehicleLocatorCard;
    }

    public boolean isVehicleTrackingAvailable() {
        return isVehicleTrackingAvailable;
    }

    public boolean isVehicleDispatched() {
        // A vehicle record alone is not enough; its id must also be positive, so an id of 0 reads
        // as not dispatched.
        return (vehicleInformationRecord != null) && vehicleInformationRecord.getId() > 0;
    }

    public boolean isSelfCheckInAvailable() {
        return isSelfCheckInAvailable;
    }

    public boolean isCheckedIn() {
        return isCheckedIn;
    }

    public String getSelfCheckInHash() {
        return selfCheckInHash;
    }

    public String getMapLocatorUrl() {
        return mapLocatorUrl;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public String getPostalCode() {
        return postalCodeForCancellation;
    }

    public String getLastName() {
        return lastname;
    }

    public int getCharterMinutes() {
        return charterMinutes;
    }

    public void setCharterMinutes(int charterMinutes) {
        this.charterMinutes = charterMinutes;
    }

    public AddressRecord getPickupAddress() {
        return pickupAddress;
    }

    public AddressRecord getDropoffAddress() {
        return dropoffAddress;
    }

    public String getAddressString(boolean pickup) {
        AddressRecord address = pickup ? pickupAddress : dropoffAddress;

        // The full form is used for the pickup on trips with tripDirection 0, for the dropoff on
        // other trips, and for both ends of a charter; the other end is the port side and gets the
        // branch below.
        if ((pickup && isToAirport()) || (!pickup && !isToAirport()) || isCharter()) {
            StringBuilder sb = new StringBuilder();
            sb.append(address.getAddress());

            // A non-blank building id that does not already contain the street text replaces unit,
            // city and state, e.g. "12 Main St" with building "Tower B" gives "12 Main St (Tower
            // B) " with a trailing space.
            if (address.getBuildId() != null && address.getBuildId().trim().length() > 0 && !address.getBuildId().contains(address.getAddress())) {
                sb.append(" (" + address.getBuildId().trim() + ") ");
            } else {

                // Without a usable building id the parts are joined as "12 Main St 4A,
                // Springfield, IL", skipping any blank part.
                if (address.getUnitNumber() != null && address.getUnitNumber().trim().length() > 0) {
                    sb.append(" ");
                    sb.append(address.getUnitNumber().trim());
                }

                if (address.getCity() != null && address.getCity().trim().length() > 0) {
                    sb.append(", ");
                    sb.append(address.getCity().trim());
                }
                if (address.getState() != null && address.getState().trim().length() > 0) {
                    sb.append(", ");
                    sb.append(address.getState().trim());
                }
            }

            return sb.toString();
        } else {
            // On the port side the port id is appended in parentheses when the record exists and
            // the id is non-empty.
            if (portInformationRecord != null && portInformationRecord.getPortId().length() > 0) {
                return address.getAddress() + " (" + portInformationRecord.getPortId() + ")";
            } else {
                return address.getAddress();
            }
        }
    }

    public String getShortAddressString(boolean pickup) {
        AddressRecord address = pickup ? pickupAddress : dropoffAddress;

        // Same end selection as getAddressString, but a charter gets no special case, and port ids
        // are never appended.
        if ((pickup && isToAirport()) || (!pickup && !isToAirport())) {
            StringBuilder sb = new StringBuilder();

            // Here the building id stands alone in place of the street text, and the parts are not
            // trimmed.
            if (address.getBuildId() != null && address.getBuildId().trim().length() > 0 && !address.getBuildId().contains(address.getAddress())) {
                sb.append(address.getBuildId());
            } else {
                sb.append(address.getAddress());
                if (address.getUnitNumber() != null && address.getUnitNumber().trim().length() > 0) {
                    sb.append(" ");
                    sb.append(address.getUnitNumber());
                }

                // City follows with a space rather than a comma, giving "12 Main St 4A
                // Springfield, IL".
                if (address.getCity() != null && address.getCity().trim().length() > 0) {
                    sb.append(" ");
                    sb.append(address.getCity());
                }
                if (address.getState() != null && address.getState().trim().length() > 0) {
                    sb.append(", ");
                    sb.append(address.getState());
                }
            }

            return sb.toString();
        } else {
            return address.getAddress();
        }
    }

    public FlightInformationRecord getFlightInformationRecord() {
        return flightInformationRecord;
    }

    public VehicleInformationRecord getVehicleInformationRecord() {
        return vehicleInformationRecord;
    }

    public DriverInformationRecord getDriverInformationRecord() {
        return driverInformationRecord;
    }

    public PortInformationRecord getPortInformationRecord() {
        return portInformationRecord;
    }

    public String getAirportCode() {
        // Without a port record this returns null, and getPortType below returns 0.
        if (getPortInformationRecord() == null) {
            return null;
        }

        return portInformationRecord.getPortId();
    }

    public int getPortType() {
        if (getPortInformationRecord() == null) {
            return 0;
        }

        return this.portInformationRecord.getType();
    }

    public boolean isCompleted() {
        // statusCode must be non-null, since a switch on a null String throws
        // NullPointerException.
        switch (statusCode) {
            case STATUS_CANCELED:
            case STATUS_COMPLETED:
            case STATUS_NOSHOW:
                return true;
        }
        return false;
    }

    public void logToFirebasePanel(String eventName) {
        logToFirebasePanel(eventName, null, null);
    }

    public void logToFirebasePanel(String eventName, HashMap<String, Object> customFields) {
        logToFirebasePanel(eventName, customFields, null);
    }

    public void logToFirebasePanel(String eventName, Bundle additionalBundle) {
        logToFirebasePanel(eventName, null, additionalBundle);
    }

    /**
     * The caller's additionalBundle is written into directly rather than copied, so the trip
     * fields also appear in the caller's Bundle.
     */
    public void logToFirebasePanel(String eventName, HashMap<String, Object> customFields, Bundle additionalBundle) {
        Bundle bundle = new Bundle();

        if (additionalBundle != null) {
            bundle = additionalBundle;
        }

        try {
            bundle.putString("airport", getAirportCode());
            bundle.putString("service_direction", isToAirport()? "Inbound" : "Outbound");
            bundle.putString("postal_code", postalCodeForCancellation);

            if (rateQualifier != null) {
                bundle.putString("service_type", rateQualifier);
            }

            bundle.putString("pickup_address", pickupAddress.toString());
            bundle.putString("dropoff_address", dropoffAddress.toString());
            bundle.putString("confirmation_number", getConfirmationNumber());

            // Pickup date and time keys are written only when the pickup string parses; otherwise
            // they are left out.
            LocalDateTime dateTime = this.getPickupDateTime();
            if (dateTime != null) {
                bundle.putString("pickup_date", Utils.Date.dateToString(dateTime, Utils.DATE_FORMAT_DATE_ONLY));
                bundle.putString("pickup_time", Utils.Date.dateToString(dateTime, Utils.DATE_FORMAT_TIME_ONLY));
            }

            bundle.putString("status_code", statusCode);
            bundle.putString("phone_number", phone);
            bundle.putString("lastname", lastname);

            if (customFields != null) {
                for (Map.Entry<String, Object> entry : customFields.entrySet()) {
                    // Each value is sent as its toString text; a null value throws here and takes
                    // the catch path below.
                    bundle.putString(entry.getKey(), entry.getValue().toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // After any failure the partly filled bundle is dropped and only an "exception"
                // entry is sent, so the event is still tracked.
                bundle = new Bundle();
                bundle.putString("exception", e.toString());
            } catch (Exception ignored) {
            }
        }

        try {
            // Every event from this class is tracked at Log.DEBUG, and a tracking failure is
            // printed rather than thrown to the caller.
            TrackingUtil.trackEvent(Log.DEBUG, eventName, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders trips by comparing the pickup strings as text; this matches time order only while
     * both strings share the same fixed-width, year-first layout, and both must be non-null.
     */
    public static class UpcomingTripComparator implements Comparator<UpcomingTrip> {
        @Override
        public int compare(UpcomingTrip x, UpcomingTrip y) {
            return x.getScheduledPickupTime().compareTo(y.getScheduledPickupTime());
        }
    }

    /**
     * Returns null for a null or empty pickup string or when parsing throws; otherwise it yields a
     * DateTime, unlike getPickupDateTime, which yields a LocalDateTime.
     */
    public DateTime convertScheduledPickupTimeToDate() {
        try{
            if(scheduledPickupTime!=null && scheduledPickupTime.length()!=0) {
                // Everything from the last "." on is cut off before parsing, so a value ending in
                // fractional seconds still fits the seconds-only pattern.
                if(scheduledPickupTime.contains(".")){
                    return Utils.Date.stringToDate(scheduledPickupTime.substring(0,scheduledPickupTime.lastIndexOf(".")), "yyyy-MM-dd'T'HH:mm:ss");
                }else{
                    return Utils.Date.stringToDate(scheduledPickupTime, "yyyy-MM-dd'T'HH:mm:ss");
                }
            }
        }catch (java.lang.Exception e){
            //nothing happens
        }
        return null;
    }
}

/*
 * Models one leg of a booking as a trip between two route stops, either of which may be a flight
 * stop, plus the selected service, pickup time and booking flags. getAddress, getFlight and
 * setFlight find an end by asking each stop whether it is a flight. Several derived getters
 * (airport code, domestic check, trip type) build on getFlight. setPickupTime raises a dirty flag
 * that stays up until setPickupTimeDirty clears it. populateFirebaseBundle reads this state to
 * write analytics keys for outbound and return legs.
 */
package com.cyverio.raltafen.model.bookingcontext;

import android.os.Bundle;

import com.raltafen.util.Utils;

import java.util.ArrayList;

import org.joda.time.LocalDateTime;

public class ServiceLeg {
    // shared properties
    private RouteStop from;
    private RouteStop to;

    private BookingPickupTime pickupTime;
    private ArrayList<BookingPickupTime> offeredPickupTimes;

    private boolean isCancelable;
    private AvailableService service;
    private String confirmationNumber;
    private String asapRefId;
    private boolean isRideNow;
    private boolean userIndicatedRideNow;

    private ArrayList<String> offeredServices;
    private Integer currencyId;

    private boolean isPickupTimeDirty;
    private boolean isPreventGratuity;

    private String countryCode;
    private String cultureCode;

    private String affiliateProviderId;

    private boolean isPointToPoint;
    private boolean isAsDirected;
    private String estDropOff;

    /**
     * New legs start as address to flight: the destination is an empty BookingFlight and the
     * origin an empty BookingAddress, so getFlight and getAddress return non-null until a setter
     * replaces an end.
     */
    public ServiceLeg() {
        to = new BookingFlight();
        from = new BookingAddress();
    }

    /**
     * Clears only the chosen service and pickup time; offered pickup times, flags, codes and the
     * dirty flag keep their values.
     */
    public void reset() {
        service = null;
        pickupTime = null;
    }

    /**
     * Checks the origin first, so when neither end is a flight the origin is returned, not the
     * destination; returns null when both ends are flights.
     */
    public BookingAddress getAddress() {
        if (!from.isFlight()) {
            return (BookingAddress)from;
        } else if (!to.isFlight()) {
            return (BookingAddress)to;
        }
        return null;
    }

    /**
     * Checks the destination first, the reverse of getAddress, so if both ends are flights the
     * destination wins; null ends are skipped rather than dereferenced.
     */
    public BookingFlight getFlight() {
        if (to != null && to.isFlight()) {
            return (BookingFlight)to;
        } else if (from != null && from.isFlight()) {
            return (BookingFlight)from;
        }
        return null;
    }

    /**
     * Replaces whichever end is currently a flight, preferring the destination; when neither end
     * is a flight the leg is left unchanged and the argument is dropped.
     */
    public void setFlight(BookingFlight flight) {
        if (to.isFlight()) {
            to = flight;
        } else if (from.isFlight()) {
            from = flight;
        }
    }

    /**
     * Delegates to the selected service, so it needs setService to have run with no reset since.
     */
    public String getReferenceId() {
        return service.getReferenceId();
    }

    /**
     * True when the destination stop is a flight; populateFirebaseBundle reports such legs as
     * Inbound and other flight legs as Outbound.
     */
    public boolean isToAirport() {
        return to.isFlight();
    }

    /**
     * A leg with no flight, or a flight without a type, counts as domestic; otherwise only the
     * exact, case-sensitive string Domestic does.
     */
    public boolean isDomestic() {
        if (getFlight() == null || getFlight().getFlightType() == null) {
            return true;
        }

        return getFlight().getFlightType().equals("Domestic");
    }

    public boolean isCancelable() {
        return isCancelable;
    }

    public void setCancelable(boolean cancelable) {
        isCancelable = cancelable;
    }

    public RouteStop getTo() {
        return to;
    }

    public void setTo(RouteStop to) {
        this.to = to;
    }

    public RouteStop getFrom() {
        return from;
    }

    public void setFrom(RouteStop from) {
        this.from = from;
    }

    /**
     * Null-safe shortcut to the start time of the chosen pickup window.
     */
    public LocalDateTime getPickupDateTime() {
        if (pickupTime == null) {
            return null;
        }
        return pickupTime.getStartTime();
    }

    public BookingPickupTime getPickupTime() {
        return pickupTime;
    }

    /**
     * Any assignment, even of the same value or null, marks the pickup time dirty.
     */
    public void setPickupTime(BookingPickupTime time) {
        pickupTime = time;
        isPickupTimeDirty = true;
    }

    public ArrayList<BookingPickupTime> getOfferedPickupTimes() {
        return offeredPickupTimes;
    }

    public void setOfferedPickupTimes(ArrayList<BookingPickupTime> pickupTimes) {
        offeredPickupTimes = pickupTimes;
    }

    /**
     * Returns null when the leg has no flight end.
     */
    public String getAirportCode() {
        if (getFlight() == null) {
            return null;
        }
        return getFlight().getAirportCode();
    }

    public void setAirportCode(String airportCode) {
        getFlight().setAirportCode(airportCode);
    }

    public AvailableService getService() {
        return service;
    }

    public void setService(AvailableService service) {
        this.service = service;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public String getAsapRefId() {
        return asapRefId;
    }

    public void setAsapRefId(String asapRefId) {
        this.asapRefId = asapRefId;
    }

    public boolean isRideNow() {
        return isRideNow;
    }

    public void setRideNow(boolean rideNow) {
        isRideNow = rideNow;
    }

    public boolean isUserIndicatedRideNow() {
        return userIndicatedRideNow;
    }

    public void setUserIndicatedRideNow(boolean userIndicatedRideNow) {
        this.userIndicatedRideNow = userIndicatedRideNow;
    }

    public void setOfferedServices(ArrayList<String> offeredServices) {
        this.offeredServices = offeredServices;
    }

    public boolean isPickupTimeDirty() {
        return isPickupTimeDirty;
    }

    public void setPickupTimeDirty(boolean pickupTimeDirty) {
        isPickupTimeDirty = pickupTimeDirty;
    }

    public boolean isPreventGratuity() {
        return isPreventGratuity;
    }

    public void setPreventGratuity(boolean preventGratuity) {
        isPreventGratuity = preventGratuity;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCultureCode() {
        return cultureCode;
    }

    public void setCultureCode(String cultureCode) {
        this.cultureCode = cultureCode;
    }

    public Integer getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(Integer currencyId) {
        this.currencyId = currencyId;
    }

    /**
     * Writes analytics values for this leg into the bundle. Leg 1 uses plain keys, and any other
     * number prefixes them with return_, so leg 2 with a flight destination writes
     * return_trip_type = Inbound. Legs without a flight write Charter. Flight time, pickup time
     * and service fields are added only when present, with dates formatted in
     * Utils.DATE_FORMAT_LONG.
     */
    public void populateFirebaseBundle(Bundle bundle, int legNumber) {
        String tripTypeString = "Charter";
        String legString = "";
        if (legNumber != 1) {
            legString = "return_";
        }
        if (getFlight() != null) {
            tripTypeString = isToAirport() ? "Inbound" : "Outbound";
            bundle.putString(legString + "trip_type", tripTypeString);
            if (getFlight().getFlightTime() != null) {
                bundle.putString(legString + "trip_flight_time", Utils.Date.dateToString(getFlight().getFlightTime(), Utils.DATE_FORMAT_LONG));
            }
        } else {
            bundle.putString(legString + "trip_type", tripTypeString);
        }

        if (getPickupDateTime() != null) {
            bundle.putString(legString + "trip_pickup_time", Utils.Date.dateToString(getPickupDateTime(), Utils.DATE_FORMAT_LONG));
        }

        if (service != null) {
            bundle.putString(legString + "trip_service_fleet", service.getVehicleCode());
            bundle.putString(legString + "trip_service_type", service.getServiceCode());
            bundle.putDouble(legString + "trip_service_rate", service.getTotalCharge());
        }
    }

    public String getAffiliateProviderId() {
        return affiliateProviderId;
    }

    public void setAffiliateProviderId(String affiliateProviderId) {
        this.affiliateProviderId = affiliateProviderId;
    }

    public boolean getIsPointToPoint() {
        return isPointToPoint;
    }

    public void setIsPointToPoint(boolean pointToPoint) {
        isPointToPoint = pointToPoint;
    }

    public boolean getIsAsDirected() {
        return isAsDirected;
    }

    public void setIsAsDirected(boolean asDirected) {
        isAsDirected = asDirected;
    }

    public String getEstDropOff() {
        return estDropOff;
    }

    public void setEstDropOff(String estDropOff) {
        this.estDropOff = estDropOff;
    }
}

/*
 * Models one leg of a trip, from pickup to dropoff, with its confirmation, vehicle service,
 * schedule, provider, payment and fare, and converts it into a booking ServiceLeg. toServiceLeg
 * picks the leg's shape from the schedule: with a flight it pairs the flight with one street
 * address, choosing sides by whether the pickup is an airport, and without a flight it builds a
 * point-to-point leg from two addresses. The fare's company and driver fees, the service's codes
 * and images, and the pickup time window are copied into the leg's AvailableService. Schedule,
 * payment and fare start non-null, while confirmation, service and both locations must be set
 * before conversion.
 */
package com.cyverio.raltafen.model;

import com.cyverio.raltafen.model.bookingcontext.AvailableService;
import com.cyverio.raltafen.model.bookingcontext.BookingAddress;
import com.cyverio.raltafen.model.bookingcontext.BookingFlight;
import com.cyverio.raltafen.model.bookingcontext.BookingPickupTime;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.cyverio.raltafen.model.vtod.Calculation;

import java.util.ArrayList;

import org.joda.time.LocalDateTime;

/**
 * Represent a leg having an origin point and a destination point
 *
 */
public class Segment extends MetaObject {
    Confirmation confirmation;
    Confirmation linkedConfirmation;
    Service service;
    int requestVehicleNumber;
    RouteLocation pickupLocation;
    RouteLocation dropoffLocation;
    TravelSchedule travelSchedule = new TravelSchedule();
    Provider provider;
    Payment payment = new Payment();
    Fare fare = new Fare();
    /**
     * Zero means cancelable, per isCancelable; any other score blocks cancellation.
     */
    int cancelScore;
    boolean isCancelled;

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    public int getCancelScore() {
        return cancelScore;
    }

    public void setCancelScore(int cancelScore) {
        this.cancelScore = cancelScore;
    }

    public RouteLocation getPickupLocation() {
        return pickupLocation;
    }

    public void setPickupLocation(RouteLocation pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public RouteLocation getDropoffLocation() {
        return dropoffLocation;
    }

    public void setDropoffLocation(RouteLocation dropoffLocation) {
        this.dropoffLocation = dropoffLocation;
    }

    /**
     * Prefers the pickup address and falls back to the dropoff address; the pickup location itself
     * must be non-null.
     */
    public Address getAddress() {
        if (pickupLocation.address != null)
            return pickupLocation.address;
        else
            return dropoffLocation.address;
    }

    public TravelSchedule getTravelSchedule() {
        return travelSchedule;
    }

    public void setTravelSchedule(TravelSchedule travelSchedule) {
        this.travelSchedule = travelSchedule;
    }

    public Flight getFlight() {
        return travelSchedule.getFlight();
    }

    public LocalDateTime getPickupDateTime(){
        return travelSchedule.getPickupItinerary().getBeginDateTime();
    }

    public boolean isCancelable() {
        return cancelScore == 0;
    }

    /**
     * True when the pickup has no airport, i.e. the rider is picked up at an address and driven to
     * the flight.
     */
    public boolean isToAirport() {
        return pickupLocation.airport == null;
    }

    public Fare getFare() {
        return fare;
    }

    public void setFare(Fare fare) {
        this.fare = fare;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public Provider getProvider() {
        return provider;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    /**
     * Both confirmation accessors require a confirmation to be set.
     */
    public long getTripId() {
        return confirmation.getId();
    }

    public String getConfirmationNumber() {
        return confirmation.getNumber();
    }

    public Confirmation getConfirmation() {
        return confirmation;
    }

    public void setConfirmation(Confirmation confirmation) {
        this.confirmation = confirmation;
    }

    public Confirmation getLinkedConfirmation() {
        return linkedConfirmation;
    }

    public void setLinkedConfirmation(Confirmation linkedConfirmation) {
        this.linkedConfirmation = linkedConfirmation;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public int getRequestVehicleNumber() {
        return requestVehicleNumber;
    }

    public void setRequestVehicleNumber(int requestVehicleNumber) {
        this.requestVehicleNumber = requestVehicleNumber;
    }

    /**
     * Fills the given leg in place; Reservation.toBooking calls it once per segment with the
     * booking's first or second leg.
     */
    protected void toServiceLeg(ServiceLeg serviceLeg) {
        serviceLeg.setConfirmationNumber(confirmation.getNumber());
        serviceLeg.setCancelable(isCancelable());
        boolean toAirport = isToAirport();
        BookingFlight flight = new BookingFlight();
        BookingAddress address = null;
        BookingAddress pickupLocation = null;
        BookingAddress dropOffLocation = null;
        // -1 is only the starting value; the branch below sets 0 for a flight leg and 1 for a
        // point-to-point leg.
        int serviceLegType = -1; //0 = to/from ; 1 = Transfer/point2point

        if (getTravelSchedule().getFlight() != null) {
            serviceLegType = 0;
            Flight f = getTravelSchedule().getFlight();
            // For a trip to the airport the flight departs, so the departure time and origin
            // airport are used and the destination becomes the connecting code; for a trip from
            // the airport the arrival time and destination airport are used instead.
            flight.setFlightTime(toAirport ? f.getDepartureDateTime() : f.getArrivalDateTime());
            flight.setFlightTimeDirty(false);
            flight.setFlightType(f.isDomestic ? "Domestic" : "International");
            flight.setAirlineDetails(f.getAirline().getCode(), f.getAirline().getName());
            flight.setAirportCode(toAirport ? f.getOriginAirport().getLocationCode() : f.getDestinationAirport().getLocationCode());
            flight.setAirportName(toAirport ? f.getOriginAirport().getLocationName() : f.getDestinationAirport().getLocationName());
            flight.setConnectingAirportCode(toAirport ? f.getDestinationAirport().getLocationCode() : f.getOriginAirport().getLocationCode());
            flight.setFlightNumber(f.getNumber());
            // The street end of a flight leg is the pickup address when heading to the airport and
            // the dropoff address otherwise.
            address = toAirport ? getPickupLocation().getAddress().toBookingAddress() : getDropoffLocation().getAddress().toBookingAddress();
        } else {
            serviceLegType = 1;
            pickupLocation = getPickupLocation().getAddress().toBookingAddress();
            dropOffLocation = getDropoffLocation().getAddress().toBookingAddress();
        }

        // The pickup window runs from the itinerary's begin time to its end time.
        serviceLeg.setPickupTime(new BookingPickupTime(getPickupDateTime(), getTravelSchedule().getPickupItinerary().getEndDateTime(), false, true));
        serviceLeg.setPickupTimeDirty(false);
        serviceLeg.setRideNow(getTravelSchedule().getPickupItinerary().isRideNow());


        AvailableService availableService = new AvailableService();
        // The numeric fare id is converted to its decimal string form, e.g. 42 becomes "42".
        availableService.setReferenceId("" + getFare().getFareID());
        availableService.setServiceCode(getService().getTypeCode());
        availableService.setServiceLevel(getService().getServiceLevel());
        availableService.setVehicleCode(getService().getFleet());
        availableService.setDescription(getService().getDescription());
        availableService.setDynamicRateQuote(getFare().getDynamicRateQuote());

        ArrayList<com.cyverio.raltafen.model.vtod.Fees> fees = new ArrayList<>();
        // COMPANY FEES
        if (getFare().companyFees != null && getFare().companyFees.size() > 0) {
            // Company fees become category 0 entries; each gets a single calculation with quantity
            // 1 and a total equal to the fee amount narrowed to float.
            for (Fees fee : getFare().companyFees) {
                com.cyverio.raltafen.model.vtod.Fees feeModel = new com.cyverio.raltafen.model.vtod.Fees();
                feeModel.setFeeCategory(0);
                feeModel.setFeeId(fee.getFeeId());
                feeModel.setFeeTypeId(fee.getFeeTypeID());
                feeModel.setDescription(fee.getDescription());
                Calculation[] calculations = new Calculation[] {new Calculation()};
                calculations[0].setQuantity(1);
                calculations[0].setTotal((float) fee.getAmount());
                feeModel.setCalculations(calculations);
                fees.add(feeModel);
            }
        }
        // DRIVER FEES
        if (getFare().driverFees != null && getFare().driverFees.size() > 0) {
            // Driver fees are converted the same way but with category 1, and they are appended
            // after the company fees.
            for (Fees fee : getFare().driverFees) {
                com.cyverio.raltafen.model.vtod.Fees feeModel = new com.cyverio.raltafen.model.vtod.Fees();
                feeModel.setFeeCategory(1);
                feeModel.setFeeId(fee.getFeeId());
                feeModel.setFeeTypeId(fee.getFeeTypeID());
                feeModel.setDescription(fee.getDescription());
                Calculation[] calculations = new Calculation[] {new Calculation()};
                calculations[0].setQuantity(1);
                calculations[0].setTotal((float) fee.getAmount());
                feeModel.setCalculations(calculations);
                fees.add(feeModel);
            }
        }

        // Fees are set only when at least one was converted, so a fare without fees leaves the
        // service's fee list unset.
        if(fees.size() >0)
            availableService.setFees(fees);

        // The secondary image is preferred when it is non-null and non-empty; otherwise the
        // primary image URL is used, even if it is null.
        if(getService().getSecondaryImageUrl() != null && !getService().getSecondaryImageUrl().isEmpty()){
            availableService.setImageUrl(getService().getSecondaryImageUrl());
        }else{
            availableService.setImageUrl(getService().getImageUrl());
        }

        // The logo is set only when it is present.
        if(getService().getLogoImageUrl()!=null)
            availableService.setLogoUrl(getService().getLogoImageUrl());

        availableService.setTotalCharge(getFare().getTotalSegmentCost());
        availableService.setDiscount(getFare().getDiscountAmount());

        serviceLeg.setService(availableService);
        // A flight leg to the airport runs from the address to the flight, and a flight leg from
        // the airport runs from the flight to the address; a leg without a flight is marked
        // point-to-point between the two addresses.
        if (serviceLegType == 0 && toAirport) {
            serviceLeg.setTo(flight);
            serviceLeg.setFrom(address);
        }else if (serviceLegType == 0){
            serviceLeg.setTo(address);
            serviceLeg.setFrom(flight);
        }else{
            serviceLeg.setIsPointToPoint(true);
            serviceLeg.setFrom(pickupLocation);
            serviceLeg.setTo(dropOffLocation);

        }
    }
}

/*
 * Holds the state of one ground-transport booking while the user builds it: an itinerary of one or
 * two service legs, payment, passenger, totals, locale settings and edit or rebook flags. The
 * class has three outward paths. updateReservation copies leg and passenger details onto an
 * existing Reservation's segments. toGroundBookRequest assembles a GroundBookRequest from the
 * itinerary, payment, passenger and login state. logToFirebase flattens booking details into an
 * analytics Bundle. The passenger must be set before either of the first two methods runs, because
 * both dereference it without a null check.
 */
package com.cyverio.raltafen.model.bookingcontext;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.DynamicRateQuote;
import com.cyverio.raltafen.model.Passenger;
import com.cyverio.raltafen.model.Reservation;
import com.cyverio.raltafen.model.Segment;
import com.cyverio.raltafen.model.vtod.AffiliateProviders;
import com.cyverio.raltafen.model.vtod.AirlineReward;
import com.cyverio.raltafen.model.vtod.Airport;
import com.cyverio.raltafen.model.vtod.BookFees;
import com.cyverio.raltafen.model.vtod.Calculation;
import com.cyverio.raltafen.model.vtod.Category;
import com.cyverio.raltafen.model.vtod.Confirmation;
import com.cyverio.raltafen.model.vtod.Fees;
import com.cyverio.raltafen.model.vtod.GroundReservation;
import com.cyverio.raltafen.model.vtod.NameValue;
import com.cyverio.raltafen.model.vtod.Passengers;
import com.cyverio.raltafen.model.vtod.Person;
import com.cyverio.raltafen.model.vtod.PickupDropoffStop;
import com.cyverio.raltafen.model.vtod.RateQualifier;
import com.cyverio.raltafen.model.vtod.Reference;
import com.cyverio.raltafen.model.vtod.Service;
import com.cyverio.raltafen.model.vtod.Stops;
import com.cyverio.raltafen.model.vtod.TpaExtensions;
import com.cyverio.raltafen.util.AddressUtil;
import com.cyverio.raltafen.util.CurrencyUtil;
import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.webservice.request.GroundBookRequest;
import com.raltafen.util.AppVarianceUtil;
import com.raltafen.util.Utils;

import java.util.ArrayList;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Mutable holder shared across booking screens; most members are plain accessors, and the work is
 * in the conversion and logging methods near the end.
 */
public class Booking {
    /**
     * Created eagerly and has no setter, so it is never null; the constructor shares the session
     * id with it.
     */
    private BookingItinerary itinerary = new BookingItinerary();
    /**
     * Replaceable through setPayment; toGroundBookRequest calls toPayment and the tip getters on
     * it, so it must not be set to null.
     */
    private BookingPayment payment = new BookingPayment();
    /**
     * Null until setPassenger is called; updateReservation and toGroundBookRequest read its name,
     * telephone and bag count directly.
     */
    private BookingPassenger passenger;
    /**
     * Filled lazily by setCategory; toGroundBookRequest does not read it and builds its own
     * Category from the itinerary's category value.
     */
    private Category category;

    private boolean isMultiLeg = false;
    /**
     * Starts true, so a second leg is suggested until a caller turns it off.
     */
    private boolean suggestSecondMultiLeg = true;
    private boolean isPreventGratuity;
    /**
     * Boxed and null until set; the getters return primitive double, so calling them first throws
     * a NullPointerException on unboxing. toGroundBookRequest reads this field directly and checks
     * it for null.
     */
    private Double tipAmount;
    private Double grandTotal;

    private boolean isEditMode;

    private AirlineReward selectedAirlineReward;

    private LatLng userLocation;
    /**
     * Overwritten on every toGroundBookRequest call with the gratuity entry, plus the itinerary's
     * special input for hourly bookings.
     */
    private NameValue[] specialInputs;

    /**
     * Set to the current UTC instant when the object is built, unless a caller replaces it.
     */
    private DateTime bookingStartDate;
    /**
     * A random UUID per Booking instance; it is also sent in the TPA extensions of the book
     * request.
     */
    private String clientSessionId;
    /**
     * Only written here and passed unchanged into the book request's extensions.
     */
    private String deviceData;

    private String countryCode;
    private String cultureCode;
    private Integer currencyId;
    private String favoriteCar;

    /**
     * Boxed flag that defaults to false rather than null, so the getter returns a value before any
     * set.
     */
    private Boolean isSecondBooking = false;
    private boolean isRebook;
    private String rebookMode;

    private String serverError;
    private Integer errorCode;
    private String errorDescription;
    private String airportCode;
    private String currencyCode;

    private boolean isFirstLegEdited;
    private boolean isSecondLegEdited;
    private boolean isPassengerDetailsEdited;
    private boolean isInstrucationsEdited;
    /**
     * Static, so every Booking shares these values; logToFirebase adds them only when both are
     * non-null.
     */
    public static String value_utm_medium, value_utm_campaign;

    /**
     * A new booking gets a fresh UTC start time and session id. The itinerary receives the same
     * id, so both objects report one session.
     */
    public Booking() {
        this.bookingStartDate = new DateTime(DateTimeZone.UTC);
        this.clientSessionId = UUID.randomUUID().toString();

        this.itinerary.setClientSessionId(this.clientSessionId);
    }

    public BookingItinerary getItinerary() {
        return itinerary;
    }

    public BookingPayment getPayment() {
        return payment;
    }

    public void setPayment(BookingPayment payment) {
        this.payment = payment;
    }

    public AirlineReward getSelectedAirlineReward() {
        return selectedAirlineReward;
    }

    public void setSelectedAirlineReward(AirlineReward selectedAirlineReward) {
        this.selectedAirlineReward = selectedAirlineReward;
    }

    public BookingPassenger getPassenger() {
        return passenger;
    }

    public void setPassenger(BookingPassenger passenger) {
        this.passenger = passenger;
    }

    public ServiceLeg getFirstLeg() {
        return itinerary.getFirstLeg();
    }

    public ServiceLeg getSecondLeg() {
        return itinerary.getSecondLeg();
    }

    public boolean isMultiLeg() {
        return isMultiLeg;
    }

    public void setMultiLeg(boolean isMultiLeg) {
        this.isMultiLeg = isMultiLeg;
    }

    public boolean isSuggestSecondMultiLeg() {
        return suggestSecondMultiLeg;
    }

    public boolean isFirstLegEdited() {
        return isFirstLegEdited;
    }

    public void setFirstLegEdited(boolean firstLegEdited) {
        isFirstLegEdited = firstLegEdited;
    }

    public boolean isSecondLegEdited() {
        return isSecondLegEdited;
    }

    public void setSecondLegEdited(boolean secondLegEdited) {
        isSecondLegEdited = secondLegEdited;
    }

    public boolean isPassengerDetailsEdited() {
        return isPassengerDetailsEdited;
    }

    public void setPassengerDetailsEdited(boolean passengerDetailsEdited) {
        isPassengerDetailsEdited = passengerDetailsEdited;
    }

    public void setDeviceData(String deviceData) {
        this.deviceData = deviceData;
    }

    public boolean isInstrucationsEdited() {
		return isInstrucationsEdited;
	}

	public void setInstrucationsEdited(boolean isInstrucationsEdited) {
		this.isInstrucationsEdited = isInstrucationsEdited;
	}

    /**
     * The first leg and its service must exist. The second leg counts only when present, so a
     * one-way trip depends on the first leg alone.
     */
    public boolean isSelfCheckIn()
    {
        return itinerary.getFirstLeg().getService().isSelfCheckIn() || (itinerary.getSecondLeg() != null && itinerary.getSecondLeg().getService().isSelfCheckIn());
    }

    public void setSuggestSecondMultiLeg(boolean suggestSecondMultiLeg) {
        this.suggestSecondMultiLeg = suggestSecondMultiLeg;
    }

    public DateTime getBookingStartDate() {
        return bookingStartDate;
    }

    public void setBookingStartDate(DateTime bookingStartDate) {
        this.bookingStartDate = bookingStartDate;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Also pushed down to the itinerary. toGroundBookRequest reads the flag when it chooses the
     * rate-qualifier source label.
     */
    public void setEditMode(boolean editMode) {
        this.isEditMode = editMode;
        this.itinerary.setEditMode(editMode);
    }

    public double getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(double grandTotal) {
        this.grandTotal = grandTotal;
    }

    public double getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(double tipAmount) {
        this.tipAmount = tipAmount;
    }

    public void setUserLocation(LatLng userLocation) {
        this.userLocation = userLocation;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getServerError() {
        return serverError;
    }

    public void setServerError(String serverError) {
        this.serverError = serverError;
    }

    /**
     * Clears only the itinerary; passenger, payment, totals and flags keep their values.
     */
    public void resetItinerary() {
        this.itinerary.reset();
    }

    public boolean isPreventGratuity() {
        return isPreventGratuity;
    }

    public void setPreventGratuity(boolean isPreventGratuity) {
        this.isPreventGratuity = isPreventGratuity;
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

    public Boolean getIsSecondBooking() {
        return isSecondBooking;
    }

    public void setIsSecondBooking(Boolean isSecondBooking) {
        this.isSecondBooking = isSecondBooking;
    }

    public String getFavoriteCar() {
        return favoriteCar;
    }

    public void setFavoriteCar(String favoriteCar) {
        this.favoriteCar = favoriteCar;
    }

    public boolean isRebook() {
        return isRebook;
    }

    public void setRebook(boolean isRebook) {
        this.isRebook = isRebook;
    }

    public String getRebookMode() {
        return rebookMode;
    }

    public void setRebookMode(String rebookMode) {
        this.rebookMode = rebookMode;
    }

    /**
     * Writes the current booking back into a Reservation so an edit can be saved. The
     * reservation's first segment, the first leg, the passenger and its telephone must all be
     * non-null.
     */
    public void updateReservation(Reservation r) {
        r.getParty().setLuggage(passenger.getBagCount());
        r.getParty().setPayingPassengers(itinerary.getNumPassengers());

        Passenger p = r.getPassenger();
        p.setFirstName(passenger.getGivenName());
        p.setLastName(passenger.getSurName());
        p.setEmailAddress(passenger.getEmailAddress());
        p.setPhoneNumberPrefix(passenger.getTelephone().getCountryAccessCode());
        // A null area code counts as empty before concatenation, e.g. area "12" and number "345"
        // give "12345"; with no area code the result is just "345".
        String prepareNumber = passenger.getTelephone().getAreaCityCode() != null ? passenger.getTelephone().getAreaCityCode() : "";
        prepareNumber += passenger.getTelephone().getPhoneNumber();
        p.setPhoneNumber(prepareNumber);

        Segment s = r.getFirstSegment();
        ServiceLeg leg = getFirstLeg();

        // Data flows the other way here: for point-to-point legs, the segment's requested vehicle
        // number becomes the itinerary's favorite car.
        if (leg.getIsPointToPoint()) {
            itinerary.setFavoriteCar(String.valueOf(s.getRequestVehicleNumber()));
        }

        // When the stored fare carries a rate request id, the leg's service and the itinerary's
        // last quote both get a new quote object with that id as request GUID.
        if (s.getFare().getDynamicRateQuote() != null && s.getFare()
                .getDynamicRateQuote()
                .getRateRequestId() != null && getFirstLeg() != null) {
            DynamicRateQuote q = new DynamicRateQuote();
            q.setRequestGuid(s.getFare().getDynamicRateQuote().getRateRequestId());
            getFirstLeg().getService().setDynamicRateQuote(q);
            itinerary.setLastDynamicQuote(q);
        }

        // Schedule fields are rewritten only when the leg's pickup time changed, so an untouched
        // time keeps the reservation's stored begin and end values.
        if (leg.isPickupTimeDirty()) {
            s.getTravelSchedule().getPickupItinerary().setBeginDateTime(leg.getPickupDateTime());
            s.getTravelSchedule().getPickupItinerary().setEndDateTime(leg.getPickupTime().getEndTime());
            s.getTravelSchedule().getPickupItinerary().setRideNow(leg.isRideNow());
        }

        // A leg without a flight clears the segment's flight.
        if (leg.getFlight() != null) {
            s.getTravelSchedule().getFlight().update(leg.getFlight(), leg.isToAirport(), leg.isDomestic());
        } else {
            s.getTravelSchedule().setFlight(null);
        }

        s.getPickupLocation().update(leg.getFrom());
        s.getDropoffLocation().update(leg.getTo());

        // The leg reference id must be numeric text; null or non-digits make parseLong throw
        // NumberFormatException.
        s.getFare().setFareID(Long.parseLong(leg.getReferenceId()));
        s.getFare().setCurrencyType(CurrencyUtil.getCurrencyType(leg.getCurrencyId()));

        // Handle roundtrip
        if (itinerary.isRoundTrip()) {
            // The second segment mirrors the first-leg steps, without the point-to-point
            // favorite-car step.
            Segment s2 = r.getSecondSegment();
            ServiceLeg leg2 = getSecondLeg();

            if (s2.getFare().getDynamicRateQuote() != null && s2.getFare()
                    .getDynamicRateQuote()
                    .getRateRequestId() != null && getSecondLeg() != null) {
                DynamicRateQuote q = new DynamicRateQuote();
                q.setRequestGuid(s2.getFare().getDynamicRateQuote().getRateRequestId());
                getSecondLeg().getService().setDynamicRateQuote(q);
                // When both segments carry a quote, this one replaces the first leg's quote as the
                // itinerary's last quote.
                itinerary.setLastDynamicQuote(q);
            }

            if (leg2.isPickupTimeDirty()) {
                s2.getTravelSchedule().getPickupItinerary().setBeginDateTime(leg2.getPickupDateTime());
                s2.getTravelSchedule().getPickupItinerary().setEndDateTime(leg2.getPickupTime().getEndTime());
                s2.getTravelSchedule().getPickupItinerary().setRideNow(leg2.isRideNow());
            }

            s2.getTravelSchedule().getFlight().update(leg2.getFlight(), leg2.isToAirport(), leg2.isDomestic());
            s2.getPickupLocation().update(leg2.getFrom());
            s2.getDropoffLocation().update(leg2.getTo());

            s2.getFare().setFareID(Long.parseLong(leg2.getReferenceId()));
            s2.getFare().setCurrencyType(CurrencyUtil.getCurrencyType(leg2.getCurrencyId()));
        }
    }

    /**
     * Builds the booking request in order: references, payment, TPA extensions, person, pickup and
     * dropoff service, vehicle spec, gratuity and rate qualifier, then extra stops for a second
     * leg. It reads a non-null passenger with a telephone and a first leg with origin and
     * destination.
     */
    public GroundBookRequest toGroundBookRequest() {
        GroundBookRequest req = new GroundBookRequest();

        // References
        if (getFirstLeg() != null && getFirstLeg().getReferenceId() != null) {
            // The first leg's reference is always added when present; the second is added only for
            // a round trip.
            req.addReference(new Reference(getFirstLeg().getReferenceId()));
        }

        if (getItinerary().isRoundTrip()) {
            if (getSecondLeg() != null && getSecondLeg().getReferenceId() != null) {
                req.addReference(new Reference(getSecondLeg().getReferenceId()));
            }
        }

        // Payment
        req.setPayments(payment.toPayment());

        // TPA Extensions
        TpaExtensions ext = new TpaExtensions();

        // A single Passengers entry carries the itinerary's total head count.
        ArrayList<Passengers> passengers = new ArrayList<Passengers>();
        Passengers p = new Passengers(itinerary.getNumPassengers());
        passengers.add(p);

        // A null or empty discount code counts as none; only then is the airline reward attached,
        // so the two never go out together.
        if (getItinerary().getDiscountCode() == null || getItinerary().getDiscountCode().length() < 1) {
            ext.setAirlineReward(selectedAirlineReward);
        }

        ext.setPassengers(passengers);
        ext.setLuggageQuantity(passenger.getBagCount());

        // pickMeUpNow is fixed at 0; the ride-now choice travels in the outbound flag instead.
        ext.setPickMeUpNow(0);
        ext.setOutboundRideNow(itinerary.isRideNow());
        ext.setChildSeats(itinerary.getChildSeats());
        ext.setInfantSeats(itinerary.getInfantSeats());
        ext.setFavoriteCar(itinerary.getFavoriteCar());
        ext.setClientSessionId(clientSessionId);
        ext.setDeviceData(deviceData);

        // Always set, even when empty. Each provider is tagged with its leg index, 0 or 1.
        ext.setAffiliateProviders(new ArrayList<AffiliateProviders>());

        if (getFirstLeg().getAffiliateProviderId() != null) {
            ext.getAffiliateProviders().add(new AffiliateProviders("", getFirstLeg().getAffiliateProviderId(), 0));
        }

        if (getSecondLeg() != null && getSecondLeg().getAffiliateProviderId() != null) {
            ext.getAffiliateProviders().add(new AffiliateProviders("", getSecondLeg().getAffiliateProviderId(), 1));
        }

        // Fee category 0 goes to company fees, 1 to driver fees
        ArrayList<BookFees> companyFees = new ArrayList<BookFees>();
        ArrayList<BookFees> driverFees = new ArrayList<BookFees>();

        // Fees for first leg
        if (getFirstLeg() != null && getFirstLeg().getService() != null) {
            AvailableService service = getFirstLeg().getService();
            // A later second leg with a service replaces this quote on the extension, so only one
            // leg's quote is sent.
            ext.setDynamicRateQuote(service.getDynamicRateQuote());
            if (service.getFees() != null) {
                for (Fees fees : service.getFees()) {
                    BookFees bookFees = new BookFees();
                    bookFees.setFeeId(fees.getFeeId());
                    bookFees.setSegment(0);
                    bookFees.setFeeTypeId(fees.getFeeTypeId());
                    // Each fee amount is the float sum of its calculation totals, e.g. totals 2.5
                    // and 1.5 give 4.0; a fee with no calculations sends 0.
                    float amount = 0;
                    if (fees.getCalculations() != null) {
                        for(Calculation calc: fees.getCalculations()){
                            amount+= calc.getTotal();
                        }
                    }
                    bookFees.setFeeAmount(amount);
                    // Fees whose category is neither 0 nor 1 are dropped silently.
                    if (fees.getFeeCategory() == 0) {
                        companyFees.add(bookFees);
                    } else if (fees.getFeeCategory() == 1) {
                        driverFees.add(bookFees);
                    }
                }
            }
        }

        // Fees for second leg
        if (getSecondLeg() != null && getSecondLeg().getService() != null) {
            AvailableService service = getSecondLeg().getService();
            ext.setDynamicRateQuote(service.getDynamicRateQuote());
            if (service.getFees() != null) {
                for (Fees fees : service.getFees()) {
                    BookFees bookFees = new BookFees();
                    bookFees.setFeeId(fees.getFeeId());
                    // Same fee mapping as the first leg, tagged as segment 1.
                    bookFees.setSegment(1);
                    bookFees.setFeeTypeId(fees.getFeeTypeId());
                    float amount = 0;
                    if (fees.getCalculations() != null) {
                        for(Calculation calc: fees.getCalculations()){
                            amount+= calc.getTotal();
                        }
                    }
                    bookFees.setFeeAmount(amount);
                    if (fees.getFeeCategory() == 0) {
                        companyFees.add(bookFees);
                    } else if (fees.getFeeCategory() == 1) {
                        driverFees.add(bookFees);
                    }
                }
            }
        }

        // The fee lists are attached only when non-empty; otherwise the extension fields are left
        // unset.
        if (companyFees.size() > 0) {
            ext.setCompanyFees(companyFees);
        }

        if (driverFees.size() > 0) {
            ext.setDriverFees(driverFees);
        }

        // Dispatch confirmations are added before ASAP ones, each tagged with its leg index.
        ext.setConfirmations(new ArrayList<Confirmation>());
        if (getFirstLeg().getConfirmationNumber() != null) {
            ext.getConfirmations().add(new Confirmation("DispatchConfirmation", getFirstLeg().getConfirmationNumber(), 0));
        }

        if (getSecondLeg() != null && getSecondLeg().getConfirmationNumber() != null) {
            ext.getConfirmations().add(new Confirmation("DispatchConfirmation", getSecondLeg().getConfirmationNumber(), 1));
        }

        if (getFirstLeg().getAsapRefId() != null) {
            ext.getConfirmations().add(new Confirmation("ASAPConfirmation", getFirstLeg().getAsapRefId(), 0));
        }

        if (getSecondLeg() != null && getSecondLeg().getAsapRefId() != null) {
            ext.getConfirmations().add(new Confirmation("ASAPConfirmation", getSecondLeg().getAsapRefId(), 1));
        }

        ext.setRateQualifiers(new ArrayList<>());

        //User Logged in
        if (LoginManager.getInstance().isUserLoggedIn()) {
            ext.setMemberId(LoginManager.getInstance().getMemberId());
            ext.setAllowSms(LoginManager.getInstance().getUserRecord().isSubscribeToSms());
        }

        req.setTpaExtensions(ext);

        //Person
        if (passenger.getTelephone().getAreaCityCode() == null)
            passenger.getTelephone().setAreaCityCode("");
        Person person = new Person(passenger.getGivenName(), passenger.getSurName(), passenger.getTelephone(), passenger.getEmail());

        //Service
        Service service = new Service();
        // The first leg's origin becomes the pickup stop, with the passenger's special
        // instructions as its remark.
        PickupDropoffStop pickupStop = itinerary.getFirstLeg().getFrom().toPickupDropoffStop(true);
        pickupStop.setRemark(passenger.getSpecialInstructions());
        service.setPickup(pickupStop);

        PickupDropoffStop dropoffStop = itinerary.getFirstLeg().getTo().toPickupDropoffStop(false);
        // Three dropoff cases: a location name containing the as-directed text means no dropoff.
        // An hourly category with an empty name or a missing or empty postal code also means no
        // dropoff. Any other case converts the destination again.
        if (dropoffStop != null && dropoffStop.getAddress() != null && dropoffStop.getAddress().getLocationName()!=null && dropoffStop.getAddress().getLocationName().contains(Utils.getString(R.string.as_directed))) {
            service.setDropoff(null);
        } else if (dropoffStop != null && dropoffStop.getAddress() != null && dropoffStop.getAddress().getLocationName()!=null && itinerary.getCatagoryValue() != null) {
            if ((dropoffStop.getAddress().getLocationName().equalsIgnoreCase("") || dropoffStop.getAddress().getPostalCode() == null || dropoffStop.getAddress().getPostalCode().equalsIgnoreCase("")) && itinerary.getCatagoryValue().equalsIgnoreCase("Hourly")) {
                service.setDropoff(null);
            } else {
                service.setDropoff(itinerary.getFirstLeg().getTo().toPickupDropoffStop(false));
            }
        } else {
            service.setDropoff(itinerary.getFirstLeg().getTo().toPickupDropoffStop(false));
        }

        // For point-to-point legs the coordinates are rounded by Utils.Geo; the dropoff may be
        // null here, hence its guard.
        if (itinerary.getFirstLeg().getIsPointToPoint()) {
            service.getPickup().getAddress().setLatitude(Utils.Geo.roundOffLatLng(service.getPickup().getAddress().getLatitude()));
            service.getPickup().getAddress().setLongitude(Utils.Geo.roundOffLatLng(service.getPickup().getAddress().getLongitude()));
            if (service.getDropoff() != null) {
                service.getDropoff().getAddress().setLatitude(Utils.Geo.roundOffLatLng(service.getDropoff().getAddress().getLatitude()));
                service.getDropoff().getAddress().setLongitude(Utils.Geo.roundOffLatLng(service.getDropoff().getAddress().getLongitude()));
            }
        }


        // The pickup time is written as a US-formatted string from the start time; a null pickup
        // time leaves whatever the stop conversion produced.
        BookingPickupTime time1 = itinerary.getFirstLeg().getPickupTime();
        if (time1 != null) {
            service.getPickup().setDateTime(Utils.Date.dateToStringUS(time1.getStartTime(), Utils.DATE_FORMAT_LONG));
        }

        // Addresses with a postal code are rewritten through AddressUtil before sending; the same
        // step runs again for the final dropoff at the end.
        if(AddressUtil.hasPostalCode(service.getPickup())){
            PickupDropoffStop pickup = service.getPickup();
            pickup.setAddress(AddressUtil.setAddressWithNewPostalCode(pickup.getAddress()));
            service.setPickup(pickup);
        }

        if(AddressUtil.hasPostalCode(service.getDropoff())){
            PickupDropoffStop serviceDropoff = service.getDropoff();
            serviceDropoff.setAddress(AddressUtil.setAddressWithNewPostalCode(serviceDropoff.getAddress()));
            service.setDropoff(serviceDropoff);
        }

        // The vehicle spec wraps the same Service instance as its location. Changes made to
        // service after this point, such as the stops below, still reach the request.
        Service vehicleSpec = new Service();
        vehicleSpec.setDisabilityVehicleInd(itinerary.isAccessibility());
        vehicleSpec.setChildSeat(itinerary.getChildSeats());
        vehicleSpec.setBabySeat(itinerary.getBabySeats());
        vehicleSpec.setLocation(service);

        // Ground Reservation
        GroundReservation groundReservation = new GroundReservation();
        groundReservation.setPassenger(person);
        groundReservation.setService(vehicleSpec);
        String tipAmount = "";

        // Tip selection: a positive fixed tip is sent as a number, using the one-way share on a
        // round trip. Otherwise an hourly booking with a stored tipAmount sends that. Failing
        // both, a percent string is sent, e.g. tipPercent 0.18 gives 18.0 and then "%18".
        if (payment.getTipAmount() > 0) {
            if (getItinerary().isRoundTrip()) {
                tipAmount = payment.getOneWayTipAmount() + "";
            } else {
                tipAmount = payment.getTipAmount() + "";
            }
        } else {
            if (getItinerary().getCatagoryValue() != null && getItinerary().getCatagoryValue().contains("Hourly") && this.tipAmount != null) {
                tipAmount = this.tipAmount + "";
            } else {
                double tip = payment.getTipPercent() * 100;
                tipAmount = "%" + Math.round(tip);
            }
        }

        // Here "Hourly" is matched with a case-sensitive contains, while the dropoff check above
        // uses case-insensitive equality; both tests read the same category value.
        if (getItinerary() != null && getItinerary().getCatagoryValue() != null && getItinerary().getCatagoryValue().contains("Hourly")) {
            specialInputs = new NameValue[]{itinerary.getSpecialInputs(), new NameValue("Gratuity", tipAmount)};
        } else {
            specialInputs = new NameValue[]{new NameValue("Gratuity", tipAmount)};
        }

        // This local Category shadows the field of the same name and carries the itinerary's
        // current category value.
        Category category = new Category();
        category.setValue(getItinerary().getCatagoryValue());

        // The first source label is used only for that app variant outside edit mode; edit mode
        // always uses the second label.
        if (AppVarianceUtil.isExecuCar() && !isEditMode) {
            groundReservation.setRateQualifiers(new RateQualifier[] { new RateQualifier(specialInputs, "ExecuCar", getItinerary().getDiscountCode(), category) });
        } else {
            groundReservation.setRateQualifiers(new RateQualifier[] { new RateQualifier(specialInputs, "RaltaFen_ExecuCar", getItinerary().getDiscountCode(), category) });
        }

        req.setGroundReservations(groundReservation);

        // With two legs, the first leg's destination and the second leg's origin become
        // intermediate stops. The second leg's destination replaces the dropoff, overriding the
        // choice made above. The request already holds service through the vehicle spec, so these
        // late assignments still take effect.
        if (itinerary.getServiceLegs().size() > 1) {
            Stops stops = new Stops();
            stops.setStops(new PickupDropoffStop[]{itinerary.getFirstLeg().getTo().toPickupDropoffStop(false), itinerary.getSecondLeg().getFrom().toPickupDropoffStop(true)});

            BookingPickupTime time2 = itinerary.getSecondLeg().getPickupTime();
            if (time2 != null) {
                // Only the second stop gets a time, from the second leg's pickup start.
                stops.getStops()[1].setDateTime(Utils.Date.dateToStringUS(time2.getStartTime(), Utils.DATE_FORMAT_LONG));
            }

            service.setStops(stops);
            service.setDropoff(itinerary.getSecondLeg().getTo().toPickupDropoffStop(false));
            if(AddressUtil.hasPostalCode(service.getDropoff())){
                PickupDropoffStop serviceDropoff = service.getDropoff();
                serviceDropoff.setAddress(AddressUtil.setAddressWithNewPostalCode(serviceDropoff.getAddress()));
                service.setDropoff(serviceDropoff);
            }
        }
        return req;
    }

    /**
     * Builds the analytics parameters for an event and hands them to TrackingUtil; a null bundle
     * is replaced with an empty one.
     */
    public void logToFirebase(String eventType, Bundle b) {
        if (b == null) {
            b = new Bundle();
        }


        // The purchase event adds currency and grand total, so the grand total must already be
        // set.
        if (eventType == "ecommerce_purchase") {
            b.putString("currency", getCurrencyCode());
            b.putDouble("value", getGrandTotal());
        }

        if (eventType == "reservation_success") {
            Double grandTotal = getGrandTotal();
            if (grandTotal == null)
                grandTotal = 0.0d;

            Double tipAmount = payment.getTipAmount();
            if (tipAmount == null)
                tipAmount = 0.0d;

            // The fare excludes the tip, e.g. a grand total of 50.0 with an 8.0 tip logs a
            // fare_amount of 42.0.
            b.putDouble("fare_amount", grandTotal - tipAmount);
            b.putDouble("tip_amount", tipAmount);
        }

        //Put in bookingItinerary data
        b.putBoolean("round_trip", itinerary.isRoundTrip());

        //Put in data about the legs
        ServiceLeg leg1 = itinerary.getFirstLeg();

        if (leg1 != null) {
            RouteStop from = leg1.getFrom();
            if (from != null) {
                // An origin is logged from address fields or, for a flight stop, from its airport;
                // other RouteStop types add nothing.
                if (from instanceof BookingAddress) {
                    BookingAddress add = (BookingAddress)from;
                    b.putString("pickup_city", add.getCity());
                    b.putString("pickup_postal", add.getPostal());
                    b.putString("pickup_state", add.getState());
                } else if (from instanceof BookingFlight){
                    BookingFlight f = (BookingFlight)from;
                    Airport airport = f.getAirport();
                    if (airport != null) {
                        b.putString("airport", airport.getAirportCode());
                        b.putString("pickup_state", airport.getState());
                        b.putString("pickup_city", airport.getCity());
                        b.putString("pickup_postal", airport.getZipCode());
                    }
                }
            }

            RouteStop to = leg1.getTo();
            if (to != null) {
                if (to instanceof BookingAddress) {
                    BookingAddress add = (BookingAddress)to;
                    b.putString("dropoff_city", add.getCity());
                    b.putString("dropoff_postal", add.getPostal());
                    b.putString("dropoff_state", add.getState());
                } else if (to instanceof BookingFlight) {
                    BookingFlight f = (BookingFlight)to;
                    Airport airport = f.getAirport();
                    if (airport != null) {
                        // Both ends write the same "airport" key, so when both are flights the
                        // dropoff airport code wins.
                        b.putString("airport", airport.getAirportCode());
                        b.putString("dropoff_state", airport.getState());
                        b.putString("dropoff_city", airport.getCity());
                        b.putString("dropoff_postal", airport.getZipCode());
                    }
                }
            }

            // The leg index, 1 or 2, is passed so the leg can add its own parameters.
            leg1.populateFirebaseBundle(b, 1);
        }

        ServiceLeg leg2 = itinerary.getSecondLeg();
        if (leg2 != null) {
            leg2.populateFirebaseBundle(b, 2);
        }

        b.putInt("passenger_count", itinerary.getNumPassengers());

        String discountCode = itinerary.getDiscountCode();
        b.putString("discount_code_applied", discountCode == null ? "" : discountCode);
        // True only when an airline reward has been selected.
        b.putBoolean("airline_rewards_applied", getSelectedAirlineReward() == null ? false : true);

        //Check if it's a charter
        NameValue specialInputs = itinerary.getSpecialInputs();
        // A positive "Minute" special input counts as a charter; a value that is not an integer
        // makes parseInt throw.
        if (specialInputs != null && specialInputs.getName() == "Minute" && Integer.parseInt(specialInputs.getValue().toString()) > 0) {
            b.putInt("charter_duration", Integer.parseInt(specialInputs.getValue().toString()));
        }

        //If legs are ride now, LATER or ASAP
        if (itinerary.isRideNow()) {
            b.putString("booking_type", "Ride Now");
        } else if (leg1.getAsapRefId() != null || (leg2 != null && leg2.getAsapRefId() != null)) {
            b.putString("booking_type", "Ride ASAP");
        } else {
            b.putString("booking_type", "Ride Later");
        }

        // Entries with null values, such as a missing city or postal code, are removed before the
        // campaign parameters are added.
        for(String key: b.keySet()) {
            if (b.get(key) == null)
                b.remove(key);
        }

        // dynamic link params
        if(value_utm_medium != null && value_utm_campaign != null){
            b.putString("dynamic_link_medium", value_utm_medium);
            b.putString("dynamic_link_campaign", value_utm_campaign);
        }

        // The trimming runs in two stages: first two keys, then eight more if the bundle still has
        // over 25 entries, e.g. 27 entries drop to 25 after the first stage. Removing an absent
        // key does nothing, and the bundle can still exceed 25 entries after both stages.
        if (b.size() > 25) {
            // Drop less important params to stay within 25
            b.remove("booking_type");
            b.remove("airline_rewards_applied");

            if (b.size() > 25) {
                b.remove("discount_code_applied");
                b.remove("tip_amount");
                b.remove("booking_duration");
                b.remove("trip_service_rate");
                b.remove("return_trip_service_rate");
                b.remove("return_trip_service_fleet");
                b.remove("trip_type");
                b.remove("return_trip_type");
            }
        }

        // Tracked at DEBUG log level under the caller's event name.
        TrackingUtil.trackEvent(Log.DEBUG, eventType, b);
    }

    /**
     * The Category is created on the first call and reused afterwards, so later calls only replace
     * its value.
     */
    public void setCategory(String newValue) {
        if (category == null) {
            category = new Category();
        }
        category.setValue(newValue);
    }

    public String getAirportCode() {
        return airportCode;
    }

    public void setAirportCode(String airportCode) {
        this.airportCode = airportCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}

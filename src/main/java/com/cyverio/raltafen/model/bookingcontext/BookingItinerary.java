/*
 * Holds the booking wizard's in-progress trip as a list of one or two service legs plus trip-wide
 * options, and turns them into a GroundAvailRequest. The constructor adds the outbound leg, so the
 * first leg exists unless the live list from getServiceLegs() is emptied. setIsRoundTrip adds or
 * drops the second leg and fills its stops as the reverse of the first leg. toGroundAvailRequest
 * reads the legs and every option at the moment it is called, so setters take effect only for
 * requests built after them. Nothing here is persisted.
 */
package com.cyverio.raltafen.model.bookingcontext;

import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.model.DynamicRateQuote;
import com.cyverio.raltafen.model.vtod.Category;
import com.cyverio.raltafen.model.vtod.Confirmation;
import com.cyverio.raltafen.model.vtod.Discount;
import com.cyverio.raltafen.model.vtod.NameValue;
import com.cyverio.raltafen.model.vtod.PickupDropoffStop;
import com.cyverio.raltafen.model.vtod.RateQualifier;
import com.cyverio.raltafen.model.vtod.Service;
import com.cyverio.raltafen.model.vtod.Stops;
import com.cyverio.raltafen.model.vtod.TpaExtensions;
import com.cyverio.raltafen.webservice.request.GroundAvailRequest;
import com.raltafen.util.AppVarianceUtil;
import com.raltafen.util.Utils;

import java.util.ArrayList;

/**
 * Non-persistent object used by the booking wizard to hold booking data. Composed of
 * data matching a booking request.
 */
public class BookingItinerary {
    /**
     * Index 0 is the outbound leg and index 1 the inbound leg. The constructor seeds index 0 and
     * ensureRoundTripStatus adds or removes index 1. getServiceLegs() hands out this same list, so
     * edits through it change the itinerary.
     */
    private ArrayList<ServiceLeg> serviceLegs = new ArrayList<>();
    private String token;
    private boolean isEditMode;
    private boolean isRoundTrip;
    /**
     * Defaults to one passenger and is passed unchanged into the GroundAvailRequest constructor.
     */
    private int numPassengers = 1;
    private boolean accessibility;
    private Discount discount;
    private NameValue specialInputs;
    private String specialInputsName; /* eg. "stored value card" */

    private int specialInputsValue;  /* eg. the stored value card number  */

    /**
     * When non-empty, this is sent as the request category and also set as the value of the
     * Category carried by the rate qualifier.
     */
    private String catagoryValue;
    /**
     * Only childSeats and infantSeats are copied into the request extensions by
     * toGroundAvailRequest.
     */
    private int childSeats = 0;
    private int babySeats = 0;
    private int infantSeats = 0;
    private String clientSessionId;

    private String favoriteCar;

    private String postalCode;

    /**
     * Attached as is to the request extensions and may be null.
     */
    private DynamicRateQuote lastDynamicQuote;


    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setClientSessionId(String clientSessionId) {
        this.clientSessionId = clientSessionId;
    }


    /**
     * Returns null only for an empty list. isRideNow and toGroundAvailRequest call this without a
     * null check and rely on the leg the constructor adds.
     */
    public ServiceLeg getFirstLeg()
    {
        if (serviceLegs.size() < 1)
            return null;

        return serviceLegs.get(0);
    }

    /**
     * Non-null only while a second leg is in the list, which normally means round-trip mode is on.
     */
    public ServiceLeg getSecondLeg()
    {
        if(serviceLegs.size() < 2)
            return null;

        return serviceLegs.get(1);
    }

    /**
     * Clears each leg through ServiceLeg.reset. The legs stay in place, so the leg count and the
     * trip-wide options are kept.
     */
    public void reset()
    {
        for(ServiceLeg leg : this.serviceLegs) {
            leg.reset();
        }
    }


    public BookingItinerary()
    {
        //create the first leg.
        ServiceLeg firstLeg = new ServiceLeg();
        serviceLegs.add(firstLeg);
    }

    public ArrayList<ServiceLeg> getServiceLegs() {
        return serviceLegs;
    }


    public boolean isRoundTrip() {
        return isRoundTrip;
    }

    public boolean getIsRoundTrip() {
        return isRoundTrip;
    }

    /**
     * The flag is stored first and then the leg list is reshaped. Calling this with true again
     * rewrites the inbound leg's stops from the current outbound leg, which replaces any stops
     * edited on leg two.
     */
    public void setIsRoundTrip(boolean isRoundTrip)
    {
        this.isRoundTrip = isRoundTrip;
        this.ensureRoundTripStatus(isRoundTrip);
    }

    /**
     * Determines if this itinerary is ridenow based on time of pickup.
     * Returns true if either the outbound or the inbound leg is ridenow.
     */
    public boolean isRideNow()
    {
        // Checks the inbound leg only when it exists. A one-way trip therefore depends on the
        // outbound leg alone.
        return (getFirstLeg().isRideNow() || (getSecondLeg() != null && getSecondLeg().isRideNow()));
    }

    /**
     * For true, reuses the inbound leg or creates it when only the outbound leg exists. Its pickup
     * becomes a copy of the outbound dropoff and its dropoff a copy of the outbound pickup, so
     * Home to Airport yields Airport to Home. For false, index 1 is removed only when exactly two
     * legs exist.
     */
    protected void ensureRoundTripStatus(boolean isRoundTrip)
    {
        if(isRoundTrip)
        {
            ServiceLeg inboundLeg;
            if(serviceLegs.size() == 1)
            {
                inboundLeg = new ServiceLeg();
                serviceLegs.add(inboundLeg);
            }
            else
            {
                inboundLeg = getSecondLeg();
            }

            //need to make a copy, so they don't synch locations between the legs!
            if(inboundLeg != null && getFirstLeg() != null) {
                inboundLeg.setTo(getFirstLeg().getFrom().makeCopyForRoundTrip());
                inboundLeg.setFrom(getFirstLeg().getTo().makeCopyForRoundTrip());
            }

            //keep airportCode between the two legs
            if(getFirstLeg() != null && getFirstLeg().getAirportCode() != null)
                inboundLeg.setAirportCode(getFirstLeg().getAirportCode());
        }
        else
        {
            if(serviceLegs.size() == 2)
                serviceLegs.remove(1);
        }
    }


    public int getNumPassengers() {
        return numPassengers;
    }

    public void setNumPassengers(int numPassengers) {
        this.numPassengers = numPassengers;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDiscountCode()
    {
        // Returns null when no discount is set, and the request then gets no discount code.
        return discount != null? discount.getDiscountCode() : null;
    }

    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }


    public boolean isAccessibility() {
        return accessibility;
    }

    public void setAccessibility(boolean accessibility) {
        this.accessibility = accessibility;
    }


    public int getChildSeats() {
        return childSeats;
    }

    public void setChildSeats(int childSeats) {
        this.childSeats = childSeats;
    }

    public int getBabySeats() {
        return babySeats;
    }

    public void setBabySeats(int babySeats) {
        this.babySeats = babySeats;
    }

    public int getInfantSeats() {
        return infantSeats;
    }

    public void setInfantSeats(int infantSeats) {
        this.infantSeats = infantSeats;
    }

    /**
     * Starts from a request built with the passenger count, the accessibility flag and the
     * outbound stops. Note that the dropoff (isPickup false) is passed before the pickup (isPickup
     * true). The method then layers on coordinate rounding, discount, special input, ride-now flag
     * and pickup time. For round trips it adds a replacement service, then confirmations,
     * category, a single rate qualifier, seats, session id and the last quote.
     */
    public GroundAvailRequest toGroundAvailRequest()
    {
        GroundAvailRequest request;

        request = new GroundAvailRequest(numPassengers,
                accessibility,
                getFirstLeg().getTo().toPickupDropoffStop(false),
                getFirstLeg().getFrom().toPickupDropoffStop(true));


        //round lat, lng for point to point case
        if(getFirstLeg().getIsPointToPoint()) {
            // Both stops come from the request's current service. The dropoff may be null and is
            // guarded, while the pickup is used directly.
            PickupDropoffStop pickupStop = request.getService().getPickup();
            PickupDropoffStop dropoffStop = request.getService().getDropoff();
            pickupStop.getAddress().setLatitude(Utils.Geo.roundOffLatLng(pickupStop.getAddress().getLatitude()));
            pickupStop.getAddress().setLongitude(Utils.Geo.roundOffLatLng(pickupStop.getAddress().getLongitude()));
            if (dropoffStop != null) {
                dropoffStop.getAddress().setLatitude(Utils.Geo.roundOffLatLng(dropoffStop.getAddress().getLatitude()));
                dropoffStop.getAddress().setLongitude(Utils.Geo.roundOffLatLng(dropoffStop.getAddress().getLongitude()));
            }
        }

        String discountCode = this.getDiscountCode();
        // Filled in step by step below and attached to the request only at the end of the method.
        TpaExtensions tpaExtensions = new TpaExtensions();

        if(discountCode != null)
            request.setDiscountCode(discountCode);

        // add the promotion/stored value
        if(this.specialInputs != null)
            request.setSpecialInput(this.specialInputsName, this.specialInputsValue);

        // This is set when either leg is ride-now, because isRideNow checks both legs.
        if(isRideNow())
            tpaExtensions.setOutboundRideNow(true);


        //send the datetime if it's p2p or an execu car booking to the airport
        if((getFirstLeg().getIsPointToPoint() && getFirstLeg().getPickupDateTime() != null) ||
                (AppVarianceUtil.isExecuCar() && getFirstLeg().isToAirport())) {
            // The time is written as a local timestamp in yyyy-MM-dd'T'HH:mm:ss form. For a
            // point-to-point trip this happens only when a pickup time exists. In the ExecuCar
            // variant it happens whenever the first leg goes to the airport.
            request.getService().getPickup().setDateTime(Utils.Date.dateToString(getFirstLeg().getPickupDateTime(), "yyyy-MM-dd'T'HH:mm:ss"));
        }

        //if its a round trip with user defined legs
        if(getServiceLegs().size() > 1)
        {
            // Slot 0 is where the outbound leg ends and slot 1 is where the return leg starts.
            // Slot 1 is the one that may receive the return pickup time.
            Stops stops = new Stops(new PickupDropoffStop[] {
                    getFirstLeg().getTo().toPickupDropoffStop(false), //outbound dropoff
                    getSecondLeg().getFrom().toPickupDropoffStop(true) //inbound pickup
            });

            //if the return leg goes to the airport...we send its pickup datetime
            if(AppVarianceUtil.isExecuCar()
                    && getSecondLeg().isToAirport())
                {
                    stops.getStops()[1].setDateTime(Utils.Date.dateToString(getSecondLeg().getPickupDateTime(), "yyyy-MM-dd'T'HH:mm:ss"));
                }

            Service service = new Service(stops);


            // Service.Pickup = outbound leg pickup, Service.Dropoff = inbound leg dropoff
            service.setPickup(getFirstLeg().getFrom().toPickupDropoffStop(true));
            service.setDropoff(getSecondLeg().getTo().toPickupDropoffStop(false));


            if(AppVarianceUtil.isExecuCar()
                    && getFirstLeg().isToAirport())
            {
                service.getPickup().setDateTime(Utils.Date.dateToString(getFirstLeg().getPickupDateTime(), "yyyy-MM-dd'T'HH:mm:ss"));
            }


            // When an existing booking is being edited, the disability flag of the edited
            // passenger sets the vehicle indicator instead of this itinerary's accessibility flag.
            // This choice is made only in the round-trip branch.
            BookingManager bookingManager = BookingManager.getInstance();

            if (bookingManager.getEditingContext() != null) {
                service.setDisabilityVehicleInd(bookingManager.getEditingContext().getPassenger().getDisability());
            } else {
                service.setDisabilityVehicleInd(this.accessibility);
            }

            request.setService(service);
        }

        if(favoriteCar != null && !favoriteCar.isEmpty())
            tpaExtensions.setFavoriteCar(favoriteCar);

        // The list is always attached, even when empty. Each entry is tagged with its leg index, 0
        // or 1. For example, dispatch numbers on both legs plus an ASAP reference on the first leg
        // give three entries: Dispatch 0, Dispatch 1 and ASAP 0.
        tpaExtensions.setConfirmations(new ArrayList<Confirmation>());

        if(getFirstLeg().getConfirmationNumber() != null)
            tpaExtensions.getConfirmations().add(new Confirmation("DispatchConfirmation",
                    getFirstLeg().getConfirmationNumber(), 0));

        if(getSecondLeg() != null && getSecondLeg().getConfirmationNumber() != null)
            tpaExtensions.getConfirmations().add(new Confirmation("DispatchConfirmation",
                    getSecondLeg().getConfirmationNumber(), 1));

        if(getFirstLeg().getAsapRefId() != null)
            tpaExtensions.getConfirmations().add(new Confirmation("ASAPConfirmation",
                    getFirstLeg().getAsapRefId(), 0));

        if(getSecondLeg() != null && getSecondLeg().getAsapRefId() != null)
            tpaExtensions.getConfirmations().add(new Confirmation("ASAPConfirmation",
                    getSecondLeg().getAsapRefId(), 1));

        //category support
        Category category = new Category();
        if(catagoryValue != null && !catagoryValue.isEmpty()) {
            request.setCategory(this.catagoryValue);
            category.setValue(catagoryValue);
        }

        // Sends the special input whenever a name has been set, even if specialInputs holds no
        // NameValue.
        if(specialInputsName != null && !specialInputsName.isEmpty()) {
            request.setSpecialInput(this.specialInputsName, this.specialInputsValue);
        }


        /* Stored value rate specifer */

        if(specialInputs != null) {

            // Exactly one rate qualifier is sent. It is labelled ExecuCar only in the ExecuCar
            // variant outside edit mode, and RaltaFen_ExecuCar otherwise. The NameValue's value is
            // sent as text.
            if(AppVarianceUtil.isExecuCar() && !this.isEditMode ) {
                request.setRateQualifiers(new RateQualifier[]{ new RateQualifier(specialInputs.getName(), specialInputs.getValue() + "", "ExecuCar", discountCode, category)});
            }else {
                request.setRateQualifiers(new RateQualifier[]{ new RateQualifier(specialInputs.getName(), specialInputs.getValue() + "", "RaltaFen_ExecuCar", discountCode, category)});
            }
        }else {


            if(AppVarianceUtil.isExecuCar() && !this.isEditMode) {
                // With no special inputs, the qualifier uses an empty name and a null value but
                // still carries the discount code and the category.
                request.setRateQualifiers(new RateQualifier[]{new RateQualifier("", null, "ExecuCar", discountCode, category)});
            }else {
                request.setRateQualifiers(new RateQualifier[]{new RateQualifier("", null, "RaltaFen_ExecuCar", discountCode, category)});
            }
        }

        tpaExtensions.setChildSeats(childSeats);
        tpaExtensions.setInfantSeats(infantSeats);


        // Both the session id and the quote may be null if their setters were never called.
        tpaExtensions.setClientSessionId(clientSessionId);

        tpaExtensions.setDynamicRateQuote(lastDynamicQuote);

        request.setTpaExtensions(tpaExtensions);

        return request;
    }

    public String getCatagoryValue() {
        return catagoryValue;
    }

    public void setCatagoryValue(String catagoryValue) {
        this.catagoryValue = catagoryValue;
    }

    public void setSpecialInputsName(String name)
    {
        this.specialInputsName = name;
    }
    public NameValue getSpecialInputs() {
        return specialInputs;
    }
    public void setSpecialInputs(NameValue specialInputs) {
        this.specialInputs = specialInputs;
    }

    public void setSpecialInputsValue(int value) {
        this.specialInputsValue = value;
    }

    public String getFavoriteCar() {
        return favoriteCar;
    }

    public void setFavoriteCar(String favoriteCar) {
        this.favoriteCar = favoriteCar;
    }

    

    public void setLastDynamicQuote(DynamicRateQuote drq){
         this.lastDynamicQuote = drq;
    }


}

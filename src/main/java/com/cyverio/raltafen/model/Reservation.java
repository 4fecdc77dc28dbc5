/*
 * Models a reservation as a party of passengers, a list of segments and an optional reward
 * program, and converts it into a Booking. toBooking reads the first passenger, the first segment
 * and, when present, the second segment. Each segment fills its own booking leg through
 * Segment.toServiceLeg, while fare, payment, discount and reward data come from the first segment
 * and the reservation itself. The conversion also writes the first fare's currency id into the
 * shared booking context held by the BookingManager singleton, so its effect reaches beyond the
 * returned object.
 */
package com.cyverio.raltafen.model;

import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.model.bookingcontext.Booking;
import com.cyverio.raltafen.model.bookingcontext.BookingPassenger;
import com.cyverio.raltafen.model.vtod.AirlineReward;
import com.cyverio.raltafen.model.vtod.CompanyName;
import com.cyverio.raltafen.model.vtod.DirectBill;
import com.cyverio.raltafen.model.vtod.Discount;
import com.cyverio.raltafen.model.vtod.NameValue;
import com.cyverio.raltafen.model.vtod.PaymentCard;
import com.cyverio.raltafen.model.vtod.Telephone;
import com.raltafen.util.Utils;

import java.util.ArrayList;

/**
 * Simplified model of a reservation.
 * A reservation contains a party of passengers, one or two segments and an optional reward program.
 *
 */
public class Reservation {

    /**
     * Created non-empty so a new reservation has a party; the constructor then adds one passenger
     * to it.
     */
    Party party = new Party();
    RewardProgram rewardProgram;
    /**
     * Segments in order: index 0 is the outbound leg and index 1, when present, is the return leg
     * of a round trip.
     */
    ArrayList<Segment> segments = new ArrayList<Segment>();

    /**
     * Adds one empty passenger and one empty segment so getPassenger and getFirstSegment return
     * objects on a fresh reservation.
     */
    public Reservation() {
        party.getPassengers().add(new Passenger());
        segments.add(new Segment());
    }

    public Party getParty() {
        return party;
    }

    public void setParty(Party party) {
        this.party = party;
    }

    public RewardProgram getRewardProgram() {
        return rewardProgram;
    }

    public void setRewardProgram(RewardProgram rewardProgram) {
        this.rewardProgram = rewardProgram;
    }

    public ArrayList<Segment> getSegments() {
        return segments;
    }

    public void setSegments(ArrayList<Segment> segments) {
        this.segments = segments;
    }

    /**
     * Returns the first passenger of the party, or null when the party or its list is null or the
     * list is empty.
     */
    public Passenger getPassenger() {
        if (party != null && party.getPassengers() != null && party.getPassengers().size() > 0) {
            return party.getPassengers().get(0);
        }
        return null;
    }

    /**
     * Assumes at least one segment; ArrayList.get(0) throws IndexOutOfBoundsException on an empty
     * list.
     */
    public Segment getFirstSegment() {
        return this.segments.get(0);
    }

    /**
     * Returns null rather than throwing when there is only one segment, which toBooking uses to
     * tell a one-way trip from a round trip.
     */
    public Segment getSecondSegment() {
        if (this.segments.size() > 1) {
            return this.segments.get(1);
        }
        return null;
    }

    /**
     * Builds a new Booking from this reservation; passenger fields come from the first passenger,
     * and the special instructions come from the comments of the first segment's address, which is
     * the pickup address when there is one and otherwise the dropoff address.
     */
    public Booking toBooking() {
        Booking booking = new Booking();
        Passenger passenger = getPassenger();
        if (passenger != null) {
            BookingPassenger bookingPassenger = new BookingPassenger();
            bookingPassenger.setGivenName(passenger.getFirstName());
            bookingPassenger.setSurName(passenger.getLastName());
            bookingPassenger.setEmailAddress(passenger.getCommunicationSettings().getEmailAddress());
            bookingPassenger.setTelephone(new Telephone(passenger.getCommunicationSettings().getContactPhoneNumberPrefix(), null, passenger.getCommunicationSettings().getContactPhoneNumber()));
            bookingPassenger.setBagCount(party.getLuggage());
            bookingPassenger.setSpecialInstructions(getFirstSegment().getAddress().getComments());

            booking.setPassenger(bookingPassenger);
            // The passenger count is the party's paying passengers, with child and infant seats
            // carried separately.
            booking.getItinerary().setNumPassengers(party.payingPassengers);
            booking.getItinerary().setChildSeats(party.getChildSeats());
            booking.getItinerary().setInfantSeats(party.getInfantSeats());
        }

        Segment firstSegment = getFirstSegment();
        // Accessibility and leg details come from the first segment; toServiceLeg fills the
        // booking's first leg in place.
        booking.getPassenger().setDisability(firstSegment.getTravelSchedule().getPickupItinerary().isAccessibleServiceRequired());
        firstSegment.toServiceLeg(booking.getFirstLeg());
        booking.getItinerary().setLastDynamicQuote(firstSegment.getFare().getDynamicRateQuote());
        // The tip is summed over both segments, e.g. gratuities 5.0 and 3.5 give a tip amount of
        // 8.5; a one-way trip uses the first gratuity alone.
        double tip = firstSegment.getFare().getGratuity();
        // A positive hourly charter length marks the itinerary as hourly and passes the minutes as
        // a Minute name-value input; zero or less leaves the category untouched.
        if(firstSegment.getTravelSchedule().getPickupItinerary().getHourlyCharterMinutes() > 0){
            booking.getItinerary().setCatagoryValue("Hourly");
            booking.getItinerary().setSpecialInputs(new NameValue("Minute",firstSegment.getTravelSchedule().getPickupItinerary().getHourlyCharterMinutes()));
        }

        Segment secondSegment = getSecondSegment();
        if (secondSegment != null) {
            // A second segment makes the booking a round trip and fills its second leg.
            booking.getItinerary().setIsRoundTrip(true);
            secondSegment.toServiceLeg(booking.getSecondLeg());
            tip += secondSegment.getFare().getGratuity();
        }
        booking.getPayment().setTipAmount(tip);

        if(firstSegment.getFare() != null && firstSegment.getFare().getCurrencyType() != null){
            booking.getPayment().setCurrencyType(firstSegment.getFare().getCurrencyType());
        }

        if(firstSegment.getFare() != null && firstSegment.getFare().getCurrencySymbol() != null){
            booking.getPayment().setCurrencySymbol(firstSegment.getFare().getCurrencySymbol());
        }

        // A currency id of -1 means none is set; any other value is stored in the shared booking
        // context rather than on this booking.
        if(firstSegment.getFare() != null && firstSegment.getFare().getCurrencyID() != -1){
            BookingManager.getInstance().getBookingContext().setCurrencyId(firstSegment.getFare().getCurrencyID());
        }

        // Payment method precedence: a credit card wins, then direct bill, then cash, and only one
        // of them is copied to the booking.
        CreditCardPaymentInfo creditCardPaymentInfo = firstSegment.getPayment().getCreditCardPaymentInfo();
        if (creditCardPaymentInfo != null) {
            PaymentCard card = new PaymentCard();
            card.setPostalCode(creditCardPaymentInfo.getBillingZipCode());
            // The expiry date is formatted with the short expiration format from Utils, and the
            // card number is set together with its last four digits.
            card.setExpireDate(Utils.Date.dateToString(creditCardPaymentInfo.getExpirationDate(), Utils.DATE_FORMAT_EXPIRATION_SHORT));
            card.setCardNumber(creditCardPaymentInfo.getCreditCardNumber(), creditCardPaymentInfo.getCreditCardNumberLast4());
            card.setCardType(creditCardPaymentInfo.getCardType());
            card.getAddress().setAddressLine(creditCardPaymentInfo.getBillingAddress());
            card.getAddress().setCityName(creditCardPaymentInfo.getBillingCity());
            card.getAddress().setStateProv(creditCardPaymentInfo.getBillingState());

            booking.getPayment().setPaymentCard(card);
        } else {
            DirectBillPaymentInfo directBillPaymentInfo = firstSegment.getPayment().getDirectBillPaymentInfo();
            if (directBillPaymentInfo != null) {
                DirectBill bill = new DirectBill();
                bill.setBillingNumber(directBillPaymentInfo.getAccountNumber());
                bill.setCompanyName(new CompanyName(directBillPaymentInfo.getAccountName()));
                booking.getPayment().setDirectBill(bill);
            } else {
                CashPaymentInfo cashPaymentInfo = firstSegment.getPayment().getCashPaymentInfo();
                // Cash is flagged only when cash info exists and carries a justification;
                // otherwise no payment method is set.
                if(cashPaymentInfo != null && cashPaymentInfo.getJustification() != null){
                    booking.getPayment().setCashPayment(true);
                }
            }
        }

        // A discount is attached only when the first fare has a non-null discount code.
        String discountCode = getFirstSegment().getFare().getDiscountCode();
        if (discountCode != null) {
            Discount discount = new Discount();
            discount.setDiscountCode(discountCode);
            booking.getItinerary().setDiscount(discount);
        }

        // The reward program is copied only when it is set and its id is positive, so an id of 0
        // counts as no program.
        if(rewardProgram != null && rewardProgram.getId() > 0){
            AirlineReward airlineReward = new AirlineReward();
            airlineReward.setRewardId(rewardProgram.getId());
            airlineReward.setAccountNumber(rewardProgram.getAccountNumber());
            airlineReward.setProgramName(rewardProgram.getName());
            booking.setSelectedAirlineReward(airlineReward);
        }


        return booking;
    }
}

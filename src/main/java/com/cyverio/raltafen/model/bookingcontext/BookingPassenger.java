/*
 * Holds the passenger's contact details for a booking: names, email and opt-in, phone, bag count,
 * disability flag and special instructions. getEmail and getPhoneNumber derive request-ready
 * values from the stored fields. createPassenger fills a passenger from a membership record and
 * the current booking. The overloaded equals decides whether two passengers carry the same contact
 * details.
 */
package com.cyverio.raltafen.model.bookingcontext;

import com.cyverio.raltafen.model.vtod.Email;
import com.cyverio.raltafen.model.vtod.MembershipRecord;
import com.cyverio.raltafen.model.vtod.Telephone;

public class BookingPassenger {
    private String givenName;
    private String surName;
    private String emailAddress;
    private boolean emailOptIn;
    private Telephone phoneNumber;
    /**
     * Starts at zero bags. The disability flag stays null until it is set.
     */
    private Integer bagCount = 0;
    private Boolean disability;
    private String specialInstructions;

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getSurName() {
        return surName;
    }

    public void setSurName(String surName) {
        this.surName = surName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public boolean isEmailOptIn() {
        return emailOptIn;
    }

    public void setEmailOptIn(boolean emailOptIn) {
        this.emailOptIn = emailOptIn;
    }

    /**
     * Builds a new Email on each call, so changes to the returned object do not flow back into
     * these fields.
     */
    public Email getEmail()
    {
        return new Email(emailAddress, emailOptIn);
    }

    /**
     * Needs a Telephone to have been set first. The text form comes from Telephone.toString.
     */
    public String getPhoneNumber()
    {
        return phoneNumber.toString();
    }

    public void setTelephone(Telephone phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Telephone getTelephone() {
        return phoneNumber;
    }

    public Integer getBagCount() {
        return bagCount;
    }

    public void setBagCount(Integer bagCount) {
        this.bagCount = bagCount;
    }

    public Boolean getDisability() {
        return disability;
    }

    public void setDisability(Boolean disability) {
        this.disability = disability;
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }

    public void setSpecialInstructions(String specialInstructions) {
        this.specialInstructions = specialInstructions;
    }



    /**
     * Fills and returns bp, not this object. Names, email and phone come from the member record.
     * The disability flag comes from the itinerary's accessibility flag and the instructions from
     * the first leg's address info. Email opt-in and bag count are left untouched.
     */
    public BookingPassenger createPassenger(BookingPassenger bp, MembershipRecord member, Booking booking){
       bp.setGivenName(member.getFirstName());
       bp.setSurName(member.getLastName());
       bp.setEmailAddress(member.getEmailAddress());
       bp.setDisability(booking.getItinerary().isAccessibility());
       bp.setTelephone(member.getTelephone());
       bp.setSpecialInstructions(booking.getFirstLeg().getAddress().getSpecialInfo());

        return bp;
    }

    /**
     * This overloads rather than overrides Object.equals, so collections and Object-typed calls
     * still use identity. Names, email and phone must be non-null on this side and equal.
     * Instructions match when equal, when both are null, or when this side is null and the other
     * is empty. So null against an empty string matches, but an empty string against null does
     * not. Opt-in, bag count and disability are ignored.
     */
    public boolean equals(BookingPassenger passenger)
    {
         return     (this.givenName != null     &&   this.givenName.equals(passenger.getGivenName())) &&
                    (this.surName != null       &&   this.surName.equals(passenger.getSurName())) &&
                    (this.emailAddress != null  &&   this.emailAddress.equals(passenger.getEmailAddress()))
                    && (this.getPhoneNumber() != null && this.getPhoneNumber().equals(passenger.getPhoneNumber()))
                    && ( (this.specialInstructions != null && this.specialInstructions.equals(passenger.getSpecialInstructions())) || (this.specialInstructions == null && passenger.getSpecialInstructions() == null) || (this.specialInstructions == null && passenger.getSpecialInstructions().length() == 0));
    }
}

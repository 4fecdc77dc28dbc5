/*
 * A saved member location, holding an address, an optional airport, an id, owner identifiers, a
 * comment and a telephone. toString builds a display label from the address. Every new instance
 * gets a fixed telephone value from the constructor.
 */
package com.cyverio.raltafen.model.vtod;

@SuppressWarnings("ALL")
public final class MemberLocation {
    private Address address;
    private Airport airport;
    /**
     * Boxed Long, so it stays null until set even though the accessors use primitive long.
     */
    private Long locationID;

    private String customerGuid;

    private String memberID;

    private String comment;

    private Telephone telephone;

    public MemberLocation() {
        // Gives getTelephone a non-null value until setTelephone replaces it.
        telephone = new Telephone("1", "555", "555-5555");
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Telephone getTelephone() {
        return telephone;
    }

    public void setTelephone(Telephone telephone) {
        this.telephone = telephone;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getCustomerGuid() {
        return customerGuid;
    }

    public void setCustomerGuid(String customerGuid) {
        this.customerGuid = customerGuid;
    }

    /**
     * Unboxes locationID, so calling this before setLocationID throws NullPointerException.
     */
    public long getLocationID() {
        return locationID;
    }

    public void setLocationID(long locationId) {
        locationID = locationId;
    }

    /**
     * Needs a non-null address. A non-empty location name is returned as is; otherwise the first
     * line and building or room are joined, so "12 Main St" and "Suite 4" give "12 Main St Suite
     * 4".
     */
    @Override
    public String toString() {
        if (address.getLocationName() != null && address.getLocationName().length() > 0){
            return address.getLocationName();
        }
        return address.getFirstAddressLine() + " " + address.getBldgRoom();
    }

    @SuppressWarnings("unused")
    public Airport getAirport() {
        return airport;
    }

    @SuppressWarnings("unused")
    public void setAirport(Airport airport) {
        this.airport = airport;
    }
}

/*
 * Describes one stop of a ride: an address or airport, an optional flight, a date-time string, a
 * remark and an ordering number.
 */
package com.cyverio.raltafen.model.vtod;

public final class PickupDropoffStop {
    private Address address;
    private AirportInfo airportInfo;
    private AirlineFlight airline;
    /**
     * Kept as a raw string; nothing here parses or checks it.
     */
    private String dateTime;
    private String remark;
    private Integer sequence;

    public PickupDropoffStop() {
    }

    public Address getAddress() {
        return this.address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public AirportInfo getAirportInfo() {
        return airportInfo;
    }

    public void setAirportInfo(AirportInfo airportInfo) {
        this.airportInfo = airportInfo;
    }

    public AirlineFlight getAirline() {
        return this.airline;
    }

    public void setAirline(AirlineFlight airline) {
        this.airline = airline;
    }

    public String getDateTime() {
        return this.dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSequence() {
        // An unset (null) sequence reads as 0, so callers cannot tell it apart from an explicit 0.
        return sequence != null ? sequence ^ 0 : 0;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}

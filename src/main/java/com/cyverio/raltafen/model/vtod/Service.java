/*
 * Describes a requested ride service: pickup and dropoff stops or a Stops list, service and
 * vehicle type, seat counts, notes, direct-bill account data and a round-trip discount. The
 * location field is itself a Service, so instances can nest. The disability flags are boxed and
 * read back as false while unset. Seat counts and the discount are primitives that start at 0.
 */
package com.cyverio.raltafen.model.vtod;

public final class Service {
    private PickupDropoffStop pickup;
    private PickupDropoffStop dropoff;
    private Stops stops;
    /**
     * A nested Service of the same type, so one Service can hold another.
     */
    private Service location;
    private ServiceType serviceType;
    private ServiceLevel serviceLevel;
    private VehicleType vehicleType;
    /**
     * Boxed so an unset flag stays null, apart from an explicit false; the getters below hide that
     * difference by returning false for null.
     */
    private Boolean disabilityVehicleInd;
    private Boolean disabilityVehicleIndSpecified;
    private int babySeat;
    private int childSeat;
    private String notes;
    private String directBillAccountId;
    private String directBillAccountNumber;
    /**
     * Stays 0.0 until set, and is stored as given with no unit or conversion applied here.
     */
    private double roundtripDiscount;

    public Service() {
    }

    public Service(Stops stops) {
        this.stops = stops;
    }

    /**
     * Sets disabilityVehicleInd but leaves disabilityVehicleIndSpecified null, which
     * isDisabilityVehicleIndSpecified reports as false.
     */
    public Service(PickupDropoffStop pickup, PickupDropoffStop dropoff, boolean disabilityVehicleInd){
        this.pickup = pickup;
        this.dropoff = dropoff;
        this.disabilityVehicleInd = disabilityVehicleInd;
    }

    public PickupDropoffStop getPickup() {
        return this.pickup;
    }

    public void setPickup(PickupDropoffStop pickup) {
        this.pickup = pickup;
    }

    public PickupDropoffStop getDropoff() {
        return this.dropoff;
    }

    public void setDropoff(PickupDropoffStop dropoff) {
        this.dropoff = dropoff;
    }

    public Stops getStops() {
        return this.stops;
    }

    public void setStops(Stops stops) {
        this.stops = stops;
    }

    public Service getLocation() {
        return this.location;
    }

    public void setLocation(Service location) {
        this.location = location;
    }

    public ServiceType getServiceType() {
        return this.serviceType;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public ServiceLevel getServiceLevel() {
        return this.serviceLevel;
    }

    public void setServiceLevel(ServiceLevel serviceLevel) {
        this.serviceLevel = serviceLevel;
    }

    public VehicleType getVehicleType() {
        return this.vehicleType;
    }

    public void setVehicleType(VehicleType vehicleType) {
        this.vehicleType = vehicleType;
    }

    public boolean isDisabilityVehicleInd() {
        // Null reads as false; XOR with false leaves a set value unchanged.
        return this.disabilityVehicleInd != null ? this.disabilityVehicleInd ^ false : false;
    }

    public void setDisabilityVehicleInd(boolean disabilityVehicleInd) {
        this.disabilityVehicleInd = disabilityVehicleInd;
    }

    public boolean isDisabilityVehicleIndSpecified() {
        return this.disabilityVehicleIndSpecified != null ? this.disabilityVehicleIndSpecified ^ false : false;
    }

    public void setDisabilityVehicleIndSpecified(boolean disabilityVehicleIndSpecified) {
        this.disabilityVehicleIndSpecified = disabilityVehicleIndSpecified;
    }

    public int getBabySeat() {
        return babySeat;
    }

    public void setBabySeat(int babySeat) {
        this.babySeat = babySeat;
    }

    public int getChildSeat() {
        return this.childSeat;
    }

    public void setChildSeat(int childSeat) {
        this.childSeat = childSeat;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDirectBillAccountId() {
        return directBillAccountId;
    }

    public void setDirectBillAccountId(String directBillAccountID) {
        this.directBillAccountId = directBillAccountID;
    }

    public String getDirectBillAccountNumber() {
        return directBillAccountNumber;
    }

    public void setDirectBillAccountNumber(String directBillAccountNumber) {
        this.directBillAccountNumber = directBillAccountNumber;
    }

    public double getRoundtripDiscount()
    {
        return roundtripDiscount;
    }

    public void setRoundtripDiscount(double roundtripDiscount)
    {
        this.roundtripDiscount = roundtripDiscount;
    }
}

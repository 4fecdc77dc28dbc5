/*
 * Carries the vehicle service offered for a segment: description, type code, fleet, capacity,
 * service level and image URLs. Segment.toServiceLeg copies the type code, service level, fleet,
 * description and image URLs into a booking AvailableService, and it prefers the secondary image
 * over the primary one.
 */
package com.cyverio.raltafen.model;

import com.cyverio.raltafen.model.vtod.ServiceLevel;

/**
 * Represent vehicle service information.
 *
 */
public class Service extends MetaObject {
    String description;
    int sdsVehicleTypeId;
    String typeCode;
    String fleet;
    int vehicleCapacity;
    String imageUrl;
    /**
     * Takes priority over imageUrl in Segment.toServiceLeg when it is non-null and non-empty.
     */
    String secondaryImageUrl;
    String logoImageUrl;
    String AffiliateProviderId;
    ServiceLevel serviceLevel;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSdsVehicleTypeId() {
        return sdsVehicleTypeId;
    }

    public void setSdsVehicleTypeId(int sdsVehicleTypeId) {
        this.sdsVehicleTypeId = sdsVehicleTypeId;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getFleet() {
        return fleet;
    }

    public void setFleet(String fleet) {
        this.fleet = fleet;
    }

    public int getVehicleCapacity() {
        return vehicleCapacity;
    }

    public void setVehicleCapacity(int vehicleCapacity) {
        this.vehicleCapacity = vehicleCapacity;
    }

    /**
     * The image, logo and affiliate fields have getters but no setters in this class.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public String getSecondaryImageUrl() {
        return secondaryImageUrl;
    }

    public String getAffiliateProviderId() {
        return AffiliateProviderId;
    }

    public ServiceLevel getServiceLevel() {
        return serviceLevel;
    }

    public void setServiceLevel(ServiceLevel serviceLevel) {
        this.serviceLevel = serviceLevel;
    }
}

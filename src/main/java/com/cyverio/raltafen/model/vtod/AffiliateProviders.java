/*
 * Identifies an affiliate provider by type, ID and segment number.
 */
package com.cyverio.raltafen.model.vtod;

public final class AffiliateProviders {
    /**
     * Fields default to empty strings and segment 0, so a no-argument instance returns no nulls
     * until a setter passes one.
     */
    private String type = "";
    private String ID	= "";
    private Integer Segment = 0;
    public AffiliateProviders(){

    }
    public AffiliateProviders(String type, String iD, int segment) {
        this.type = type;
        ID = iD;
        Segment = segment;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getID() {
        return ID;
    }
    public void setID(String iD) {
        ID = iD;
    }
    public Integer getSegment() {
        return Segment;
    }
    public void setSegment(Integer segment) {
        Segment = segment;
    }

}

/*
 * A confirmation with a type, an id and a segment number set at construction, plus extensions. The
 * id and the extensions are serialized under the "ID" and "TPA_Extensions" keys.
 */
package com.cyverio.raltafen.model.vtod;

import com.google.gson.annotations.SerializedName;

public final class Confirmation {
    private String type;
    @SerializedName("ID")
    private String id;
    private int segment;
    /**
     * No constructor argument or setter fills this field, so it stays null unless it is read in.
     */
    @SerializedName("TPA_Extensions")
    private TpaExtensions tpaExtensions;

    public Confirmation(String type, String id, int segment) {
        this.type = type;
        this.id = id;
        this.segment = segment;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public TpaExtensions getTpaExtensions() {
        return tpaExtensions;
    }
}

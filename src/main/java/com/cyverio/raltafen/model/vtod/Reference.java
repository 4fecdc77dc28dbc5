/*
 * A model whose id and TPA extensions map through Gson to the JSON keys "ID" and "TPA_Extensions";
 * the one-argument constructor sets only the id.
 */
package com.cyverio.raltafen.model.vtod;

import com.google.gson.annotations.SerializedName;

public final class Reference {
    @SerializedName("ID")
    private String id;
    @SerializedName("TPA_Extensions")
    private TpaExtensions tpaExtensions;

    public Reference() {
    }

    public Reference(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public TpaExtensions getTpaExtensions() {
        return tpaExtensions;
    }
}

package com.cyverio.raltafen.model.vtod;

import com.google.gson.annotations.SerializedName;

/**
 * An id, which Gson writes under the JSON key "ID", paired with a type string; both are fixed at
 * construction.
 */
public final class UniqueID {
    @SerializedName("ID")
    private String id;
    private String type;

    public UniqueID(String id, String type) {
        this.id = id;
        this.type = type;
    }
}

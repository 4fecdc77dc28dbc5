/*
 * A place id and its list of type strings, both settable.
 */
package com.cyverio.raltafen.model.bookingcontext;

import java.util.ArrayList;

public class BookingPlace {
    private String id;
    private ArrayList<String> types;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<String> getTypes() {
        return types;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to that list show through
     * getTypes.
     */
    public void setTypes(ArrayList<String> types) {
        this.types = types;
    }
}

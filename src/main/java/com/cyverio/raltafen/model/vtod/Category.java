/*
 * A category value with its description; only the value can be changed once the object exists.
 */
package com.cyverio.raltafen.model.vtod;

public final class Category {
    private String value;
    private String description;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }
}

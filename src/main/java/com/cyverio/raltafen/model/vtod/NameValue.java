/*
 * A name paired with a value of any type, both set at construction. getValue returns Object, so a
 * caller must cast it to use it.
 */
package com.cyverio.raltafen.model.vtod;

public final class NameValue {
    private String name;
    private Object value;

    public NameValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}

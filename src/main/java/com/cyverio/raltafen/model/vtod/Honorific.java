/*
 * A title with its id; toString returns just the title, and null if it is unset.
 */
package com.cyverio.raltafen.model.vtod;

public final class Honorific {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}

/*
 * Holds a list of Reference entries, returned as it is, with no setter.
 */
package com.cyverio.raltafen.model.vtod;

import java.util.ArrayList;

public final class LinkedReference {
    private ArrayList<Reference> references;

    public ArrayList<Reference> getReferences() {
        return references;
    }
}

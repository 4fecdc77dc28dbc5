/*
 * Bundles a list of Reference entries and a list of LinkedReference entries. Both are kept as the
 * caller's list objects, and either may be null while unset.
 */
package com.cyverio.raltafen.model.vtod;

import java.util.ArrayList;

public final class ReferenceList {
    private ArrayList<Reference> reference;
    private ArrayList<LinkedReference> linkedReferences;

    public ReferenceList() {
    }

    /**
     * The plural parameter references is assigned to the singular field reference.
     */
    public ReferenceList(ArrayList<Reference> references, ArrayList<LinkedReference> linkedReferences) {
        this.reference = references;
        this.linkedReferences = linkedReferences;
    }

    public ArrayList<Reference> getReference() {
        return this.reference;
    }

    public void setReference(ArrayList<Reference> reference) {
        this.reference = reference;
    }

    public ArrayList<LinkedReference> getLinkedReferences() {
        return linkedReferences;
    }

    public void setLinkedReferences(ArrayList<LinkedReference> linkedReferences) {
        this.linkedReferences = linkedReferences;
    }
}

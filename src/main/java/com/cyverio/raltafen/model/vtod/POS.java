/*
 * Holds one Source, created along with the object; the private field has no setter, so it is never
 * replaced.
 */
package com.cyverio.raltafen.model.vtod;

public final class POS {
    private Source source = new Source();
}

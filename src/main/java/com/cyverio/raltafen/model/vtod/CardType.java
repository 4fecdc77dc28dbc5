/*
 * Wraps one card type string, set at construction.
 */
package com.cyverio.raltafen.model.vtod;

public final class CardType {
    private String value;

    public CardType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

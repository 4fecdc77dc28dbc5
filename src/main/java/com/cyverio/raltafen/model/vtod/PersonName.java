/*
 * A given name and a surname, set at construction, with no getters.
 */
package com.cyverio.raltafen.model.vtod;

public final class PersonName {
    private String givenName;
    private String surname;

    public PersonName(String givenName, String surname) {
        this.givenName = givenName;
        this.surname = surname;
    }
}

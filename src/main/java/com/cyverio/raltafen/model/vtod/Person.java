/*
 * A person's name, phone and email; the constructor builds the PersonName from the given name and
 * surname.
 */
package com.cyverio.raltafen.model.vtod;

public final class Person {
    private PersonName personName;
    private Telephone telephone;
    private Email email;

    public Person(String givenName, String surname, Telephone telephone, Email email) {
        this.personName = new PersonName(givenName, surname);
        this.telephone = telephone;
        this.email = email;
    }
}

/*
 * Groups a person's name, telephone and address into one value object; every part is optional and
 * reached through plain getters and setters.
 */
package com.cyverio.raltafen.model.vtod;

public final class Verification {
    private PersonName personName;
    private Telephone telephoneInfo;
    private Address addressInfo;

    public PersonName getPersonName() {
        return personName;
    }

    public void setPersonName(PersonName personName) {
        this.personName = personName;
    }

    public Telephone getTelephoneInfo() {
        return telephoneInfo;
    }

    public void setTelephoneInfo(Telephone telephoneInfo) {
        this.telephoneInfo = telephoneInfo;
    }

    public Address getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(Address addressInfo) {
        this.addressInfo = addressInfo;
    }
}

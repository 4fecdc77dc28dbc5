/*
 * Holds a passenger's name, VIP flag and contact details. The email and phone setters write
 * through to the owned CommunicationSettings instead of keeping their own fields.
 */
package com.cyverio.raltafen.model;

public class Passenger extends MetaObject {
	String firstName;
	String lastName;
	/**
	 * Created up front so the email and phone setters have a target. If it is replaced with null
	 * through setCommunicationSettings, those setters throw NullPointerException.
	 */
	CommunicationSettings communicationSettings = new CommunicationSettings();
	boolean isVip;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setEmailAddress(String emailAddress) {
		communicationSettings.setEmailAddress(emailAddress);
	}

	public void setPhoneNumberPrefix(String phoneNumberPrefix) {
		communicationSettings.setContactPhoneNumberPrefix(phoneNumberPrefix);
	}

	public void setPhoneNumber(String phoneNumber) {
		communicationSettings.setContactPhoneNumber(phoneNumber);
	}

	public CommunicationSettings getCommunicationSettings() {
		return communicationSettings;
	}

	public void setCommunicationSettings(CommunicationSettings communicationSettings) {
		this.communicationSettings = communicationSettings;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}
}

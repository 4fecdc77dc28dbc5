/*
 * Contact details held as three strings: an email address, and a phone number kept apart from its
 * prefix. Each string has a getter and a setter, and none is checked or formatted.
 */
package com.cyverio.raltafen.model;

public class CommunicationSettings extends MetaObject {
	String emailAddress;
	/**
	 * Kept apart from contactPhoneNumber; nothing here joins the two.
	 */
	String contactPhoneNumberPrefix;
	String contactPhoneNumber;

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getContactPhoneNumberPrefix() {
		return contactPhoneNumberPrefix;
	}

	public void setContactPhoneNumberPrefix(String contactPhoneNumberPrefix) {
		this.contactPhoneNumberPrefix = contactPhoneNumberPrefix;
	}

	public String getContactPhoneNumber() {
		return contactPhoneNumber;
	}

	public void setContactPhoneNumber(String contactPhoneNumber) {
		this.contactPhoneNumber = contactPhoneNumber;
	}
}

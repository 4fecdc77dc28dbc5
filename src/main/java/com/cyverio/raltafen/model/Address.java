/*
 * Holds a street address with coordinates and free-text comments, and copies itself into a
 * BookingAddress for the booking flow. Its extensions are read and written with Gson under the
 * "TPA_Extensions" key.
 */
package com.cyverio.raltafen.model;

import com.google.gson.annotations.SerializedName;
import com.cyverio.raltafen.model.bookingcontext.BookingAddress;
import com.cyverio.raltafen.model.vtod.TpaExtensions;

public class Address extends MetaObject {
	String locationName;
	String streetNumber;
	String streetName;
	String unitNumber;
	String municipality;
	String countrySubDivision;
	String postalCode;
	String countryCode;
	/**
	 * Latitude and longitude are primitives, so an address without coordinates carries 0.0 for
	 * each rather than null.
	 */
	double latitude;
	double longitude;
	String comments;
	@SerializedName("TPA_Extensions")
	TpaExtensions tpaExtensions;

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public void setMunicipality(String municipality) {
		this.municipality = municipality;
	}

	public void setCountrySubDivision(String countrySubDivision) {
		this.countrySubDivision = countrySubDivision;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setTPA_Extensions(TpaExtensions tpaExtensions) {
		this.tpaExtensions = tpaExtensions;
	}

	/**
	 * Copies field by field under new names: streetName becomes address, municipality city,
	 * countrySubDivision state, postalCode postal, countryCode country and comments specialInfo.
	 * tpaExtensions is not carried over, and null fields pass through as null.
	 */
	public BookingAddress toBookingAddress() {
		BookingAddress bookingAddress = new BookingAddress();
		bookingAddress.setLocationName(locationName);
		bookingAddress.setStreetNumber(streetNumber);
		bookingAddress.setAddress(streetName);
		bookingAddress.setUnitNumber(unitNumber);
		bookingAddress.setCity(municipality);
		bookingAddress.setState(countrySubDivision);
		bookingAddress.setPostal(postalCode);
		bookingAddress.setCountry(countryCode);
		bookingAddress.setLatitude(latitude);
		bookingAddress.setLongitude(longitude);
		bookingAddress.setSpecialInfo(comments);
		return bookingAddress;
	}
}

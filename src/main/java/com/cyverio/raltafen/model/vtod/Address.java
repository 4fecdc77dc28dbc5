/*
 * Holds a structured street address with coordinates, wrapper objects for location type, state and
 * country, and an optional BookingPlace. Accessors unwrap those objects into plain codes, and
 * String overloads wrap a code in a new object. getFirstAddressLine and getSecondAddressLine build
 * display text that toString joins. vtodAddressToAndroidLocationAddress copies fields into an
 * android.location.Address.
 */
package com.cyverio.raltafen.model.vtod;

import com.cyverio.raltafen.model.bookingcontext.BookingPlace;

import java.util.ArrayList;
import java.util.Locale;

public final class Address {
	private String streetNmbr;
	private String bldgRoom;
	private String addressLine;
	private String cityName;
	private String postalCode;
	private LocationType locationType;
	private String locationName;
	private StateProv stateProv;
	private CountryName countryName;
	private double latitude;
	private double longitude;
	private BookingPlace place;
	
	public BookingPlace getPlace() {
		return place;
	}

	/**
	 * Builds a new BookingPlace on each call, replacing any previous one rather than updating it.
	 */
	public void setPlace(String id, ArrayList<String> types) {
		place = new BookingPlace();
		place.setId(id);
		place.setTypes(types);
	}

	public String getStreetNmbr() {
		return streetNmbr;
	}

	public void setStreetNmbr(String streetNmbr) {
		this.streetNmbr = streetNmbr;
	}

	public String getBldgRoom() {
		return bldgRoom;
	}

	public void setBldgRoom(String bldgRoom) {
		this.bldgRoom = bldgRoom;
	}
	
	/**
	 * Street number and address line separated by one space; for example, 12 and Main St give 12
	 * Main St.
	 */
	public String getFirstAddressLine() {
		return streetNmbr + " " + addressLine;
	}
	
	/**
	 * Joins city, postal code and country code with spaces, adding a comma and the state code
	 * after the city only when the country code is exactly US. For example, Springfield, IL, 62701
	 * and US give Springfield, IL 62701 US, while the same fields with CA give Springfield 62701
	 * CA.
	 */
	public String getSecondAddressLine() {
		StringBuilder result = new StringBuilder();
		result.append(cityName);
		if ("US".equals(getCountryCode())) {
			result.append(", ");
			result.append(stateProv.getStateCode());
		}
		result.append(" ");
		result.append(postalCode);
		result.append(" ");
		result.append(getCountryCode());
		return result.toString();
	}

	public String getAddressLine() {
		return addressLine;
	}

	public void setAddressLine(String addressLine) {
		this.addressLine = addressLine;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public LocationType getLocationType() {
		return locationType;
	}

	/**
	 * Null-safe unwrap of the location type value.
	 */
	public String getLocationTypeValue() {
		return (locationType == null) ? null : locationType.getValue();
	}

	public void setLocationType(LocationType locationType) {
		this.locationType = locationType;
	}
	
	public void setLocationType(String locationType) {
		this.locationType = new LocationType(locationType);
	}

	public StateProv getStateProv() {
		return stateProv;
	}
	
	/**
	 * Returns null when no state has been set.
	 */
	public String getStateCode() {
		return stateProv == null ? null : stateProv.getStateCode();
	}

	public void setStateProv(StateProv stateProv) {
		this.stateProv = stateProv;
	}
	
	public void setStateProv(String stateCode) {
		this.stateProv = new StateProv(stateCode);
	}

	public CountryName getCountryName() {
		return countryName;
	}

	/**
	 * Returns null when no country has been set, in which case the US comparison in
	 * getSecondAddressLine fails and no state is shown.
	 */
	public String getCountryCode() {
		return (countryName == null) ? null : countryName.getCode();
	}

	public void setCountryName(CountryName countryName) {
		this.countryName = countryName;
	}
	
	public void setCountryName(String countryCode) {
		this.countryName = new CountryName(countryCode);
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	/**
	 * Converts the Address passed in, not this instance. The locale carries only the country code
	 * with an empty language, the country name field also receives the country code, and the
	 * address line goes into slot 0.
	 */
	public android.location.Address vtodAddressToAndroidLocationAddress(Address address) {
		Locale addressLocale = new Locale("", address.getCountryCode());
		android.location.Address addr = new android.location.Address(addressLocale);
		addr.setPostalCode(address.postalCode);
		addr.setAddressLine(0, address.addressLine);
		addr.setCountryCode(address.getCountryCode());
		addr.setCountryName(address.getCountryName().getCode());
		addr.setLongitude((address.getLongitude()));
		addr.setLatitude(address.getLatitude());
		
		return addr;
	}
	
	/**
	 * Joins both display lines with a space.
	 */
	@Override
	public String toString() {
		return getFirstAddressLine() + " " + getSecondAddressLine();
	}
}

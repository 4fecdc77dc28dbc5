/*
 * Holds a street address as one kind of route stop, filled by the static factories from an
 * android.location.Address, a service Address or a Favorite, or set field by field. toAddress and
 * toPickupDropoffStop turn it into the service Address. getAddressLine, getDisplayLines and
 * toString format it as text. Each formatter orders street and number by country: for "SE" the
 * number follows the street name, for any other country it comes first.
 */
package com.cyverio.raltafen.model.bookingcontext;

import com.cyverio.raltafen.Favorite;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.vtod.Address;
import com.cyverio.raltafen.model.vtod.PickupDropoffStop;
import com.cyverio.raltafen.util.AddressUtil;
import com.raltafen.util.Utils;

import java.util.ArrayList;

public class BookingAddress extends RouteStop {

	/**
	 * Place name for the stop. fromGoogleAddress fills it from the feature or premises name, and
	 * fromFavoriteAddress sets it to "".
	 */
	private String locationName;
	/**
	 * Alias for a saved location. Only fromFavoriteAddress fills it.
	 */
	private String userLocationName;
	private String address;
	private String city;
	private String postal;
	private String state;
	private String country;
	private String streetNumber;
	private String unitNumber;
	private String specialInfo;

    /**
     * Stays null until setPlace is called, and toAddress copies it only when it is non-null.
     */
    private BookingPlace place;

	/**
	 * Latitude and longitude stay 0.0 until set, and toAddress passes that value on as is.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Only stored and returned; no formatter or converter here reads it.
	 */
	private String type;

    public BookingAddress() {
	}

    @Override
    public String getUserLocationName() {
        return userLocationName;
    }

    public void setUserLocationName(String userLocationName) {
        this.userLocationName = userLocationName;
    }

    public BookingPlace getPlace() {
        return place;
    }

    /**
     * Each call builds a new BookingPlace, replacing any earlier one rather than merging ids or
     * types.
     */
    public void setPlace(String placeId, ArrayList<String> types) {
        place = new BookingPlace();
        place.setId(placeId);
        place.setTypes(types);
    }

	@Override
	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	// Overriding functions from RouteStop
	@Override
	public boolean isFlight() {
		return false;
	}

	/**
	 * Returns this same instance, so both legs of a round trip share one object and a change to
	 * one shows in the other.
	 */
	@Override
	public RouteStop makeCopyForRoundTrip() {
		return this;
	}

    /**
     * The street is returned unchanged when it already holds the street number as a substring, or
     * when there is no number. For example "Main St" with "12" gives "12 Main St", or "Main St 12"
     * for "SE", while "12 Main St" with "12" is returned as is.
     */
    @Override
	public String getAddressLine() {
        //if the address field contains the streetNumber, that means we probably already have the full address in there
        if (address != null && (streetNumber != null && address.contains(streetNumber))){
            return this.address;
        }

		if (streetNumber == null) {
			return address;
		} else {
			if ("SE".equals(country)) {
				return address + " " + streetNumber;

			} else {
				return streetNumber + " " + address;
			}
		}
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public String getUnitNumber() {
		return unitNumber;
	}

	public void setUnitNumber(String unitNumber) {
		this.unitNumber = unitNumber;
	}

	// Extra BookingAddress properties
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPostal() {
		return postal;
	}

	public void setPostal(String postal) {
		this.postal = postal;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * String concatenation uses Java's double formatting, so 59.33 gives "59.33" and an unset
	 * value gives "0.0".
	 */
	public String getLatitudeString() {
		return latitude + "";
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getLongitudeString() {
		return longitude + "";
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getSpecialInfo() {
		return specialInfo;
	}

	public void setSpecialInfo(String specialInfo) {
		this.specialInfo = specialInfo;
	}

	/**
	 * The pickup flag is not used; the stop always carries the compiled address from
	 * toAddress(true).
	 */
	@Override
	public PickupDropoffStop toPickupDropoffStop(boolean pickup) {
		PickupDropoffStop stop = new PickupDropoffStop();
		stop.setAddress(toAddress(true));
		return stop;
	}

	/**
	 * With compile true, street and number are merged into the address line by the same rules as
	 * getAddressLine. With compile false they go to separate fields. The location type is always
	 * "HomeResidence", and the place is copied only when set.
	 */
	public Address toAddress(boolean compile) {
		Address address = new Address();
        // we might not actually have a streetnumber here.
        // also, if the streetnumber is already embedded into the address,
        // we just have to pass in the address
		if (compile) {
            if (streetNumber == null || (this.address != null && this.address.contains(streetNumber))) {
                address.setAddressLine(this.address);
            } else {
                if ("SE".equals(country)) {
                    address.setAddressLine(this.address + " " + streetNumber);
                } else {
                    address.setAddressLine(streetNumber + " " + this.address);
                }
            }
		} else {
			address.setStreetNmbr(streetNumber);
			address.setAddressLine(this.address);
		}
		address.setBldgRoom(unitNumber);
		address.setCityName(city);
		address.setPostalCode(postal);
		address.setCountryName(country);
		address.setStateProv(state);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		address.setLocationName(locationName);
		address.setLocationType("HomeResidence");

        if (place != null) {
            address.setPlace(place.getId(), place.getTypes());
        }

		return address;
	}

	/* ### Creation functions ### */

	// From Google address
	public static BookingAddress fromGoogleAddress(android.location.Address googleAddress) {
		// The street number, street and country are set first because the location-name check
		// below compares against getAddressLine, which reads them.
		BookingAddress bookingAddress = new BookingAddress();
		bookingAddress.setStreetNumber(googleAddress.getSubThoroughfare());
		bookingAddress.setAddress(googleAddress.getThoroughfare());
		bookingAddress.setCountry(googleAddress.getCountryCode());


		
		// The feature name is preferred, then premises, and each is used only if it differs from
		// the formatted street line. For example, a feature "Central Station" becomes the location
		// name, but a feature equal to "12 Main St" falls through to premises.
		if (googleAddress.getFeatureName() != null && !googleAddress.getFeatureName().equals(bookingAddress.getAddressLine())) {
			//  setting it as location name, and not the user location
			bookingAddress.setLocationName(googleAddress.getFeatureName());
		} else if (googleAddress.getPremises() != null && !googleAddress.getPremises().equals(bookingAddress.getAddressLine())) {
			bookingAddress.setLocationName(googleAddress.getPremises());
		}
		
		// this is how we determine a city from a google address:
		if (googleAddress.getSubLocality() != null) {
			// City falls back from sub-locality to locality to sub-admin area, and stays null when
			// all three are null.
			bookingAddress.setCity(googleAddress.getSubLocality());
		} else if (googleAddress.getLocality() != null) {
			bookingAddress.setCity(googleAddress.getLocality());
		} else if (googleAddress.getSubAdminArea() != null) {
			bookingAddress.setCity(googleAddress.getSubAdminArea());
		}
		bookingAddress.setState(googleAddress.getAdminArea());
		bookingAddress.setLatitude(googleAddress.getLatitude());
		bookingAddress.setLongitude(googleAddress.getLongitude());
		bookingAddress.setPostal(googleAddress.getPostalCode());
		
		// A null code becomes "", which matches no case, so the country and admin-area state set
		// above are kept.
		String code = googleAddress.getCountryCode() != null ? googleAddress.getCountryCode() : "";
		switch(code) {
		// UK is sent as both country and state, hardcoded
		case "GB":
		case "UK":
			// Both "GB" and "UK" end up as country "UK" and state "UK", replacing the admin area.
			bookingAddress.setCountry("UK");
			bookingAddress.setState("UK");
			break;

		// Sending 2-letter country codes as state for these countries:
		case "FR":
		case "NL":
		case "SE":
			// For these codes the state becomes the country code itself, for example "FR".
			bookingAddress.setState(code);
			break;
		}
		
		return bookingAddress;
	}

	// From RaltaFen Address
	public static BookingAddress fromRaltaFenAddress(Address address) {
		BookingAddress bookingAddress = new BookingAddress();
        // The street and number arrive already merged in one field and streetNumber stays null, so
        // getAddressLine returns this field unchanged.
        bookingAddress.setAddress(AddressUtil.getDisplayStreetandNumberBasedOnCountry(address));
		bookingAddress.setCity(address.getCityName());
		bookingAddress.setState(address.getStateCode());
		bookingAddress.setPostal(address.getPostalCode());
		bookingAddress.setCountry(address.getCountryCode());
		bookingAddress.setUnitNumber(address.getBldgRoom());
		bookingAddress.setLatitude(address.getLatitude());
		bookingAddress.setLongitude(address.getLongitude());

		return bookingAddress;
	}

	// From Favorite Address
	public static BookingAddress fromFavoriteAddress(Favorite favorite) {
		// The location name is set to "", which sends getDisplayLines to its address branch and
		// makes toString skip the name line.
		BookingAddress address = new BookingAddress();
        address.setAddress(favorite.getFavoriteAddress());
		address.setLatitude(favorite.getLatitude());
		address.setLongitude(favorite.getLongitude());

        // the user location name is the alias provided by the user
        address.setUserLocationName(favorite.toString());

        // the location name is always empty for favorites
        address.setLocationName("");

        address.setStreetNumber(favorite.getStreetNmbr());
        address.setUnitNumber(favorite.getBldgRoom());
		address.setCity(favorite.getCityName());
        address.setState(favorite.getStateProv().getStateCode());
		address.setPostal(favorite.getPostalCode());
        address.setCountry(favorite.getCountryName().getCode());

        address.setUserLocationName(favorite.getLocationName());

		return address;
	}

	/**
	 * Returns two lines, and the second is null whenever only the location name is shown.
	 */
	public String[] getDisplayLines() {
		boolean isUS = "US".equals(country);
		String[] displayLines = new String[2];

		// A location name with no street shows that name alone.
		if (locationName != null && locationName.length() > 0 && address == null) {
			displayLines[0] = locationName;

		} else if (locationName == null || locationName.length() <= 0 || locationName.contains(address)) {
			// Check if it is "SE" to reverse street number and street name
			if ("SE".equals(country)) {
				// Displaying "Address StreetNumber" and "PostalCode City" on 2 lines
				displayLines[0] = address + (streetNumber != null? " " + streetNumber : "");
				// For "SE" this gives, for example, "Storgatan 12" and "11122 Stockholm". A null
				// part prints as "null".
				displayLines[1] = postal + " " + city;
			} else {
				// Displaying "StreetNumber Address" and "City, State PostalCode Country" on 2 lines
				displayLines[0] = (streetNumber != null? streetNumber + " " : "") + address;
				// The state is shown only for "US", for example "Springfield, IL 62701 US", while
				// France gives "Paris 75001 FR".
				displayLines[1] = city + (isUS? ", " + state : "") + " " + postal + " " + country;
			}

		} else {
			// A location name that does not contain the street is shown alone, in place of the
			// street.
			displayLines[0] = locationName;
		}

		return displayLines;
	}

	@Override
	public String toString() {
		StringBuilder addressString = new StringBuilder();
		// The location name becomes its own first line when it contains the localized as-directed
		// text, or when it is non-blank and does not contain the street.
		if (locationName != null && locationName.contains(Utils.getString(R.string.as_directed))) {
			addressString.append(locationName).append("\n");
		} else if (locationName != null && locationName.trim().length() > 0
                && (address == null || !locationName.contains(address))) {
			addressString.append(locationName).append("\n");
		}

		// Check if it is "SE"
		if ("SE".equals(country) && streetNumber != null && !address.contains(streetNumber)) {
			// Adding "Address StreetNumber"
			addressString.append(address);
			if (streetNumber != null) {
				addressString.append(" ").append(streetNumber);
			}
		} else {
			// Adding "StreetNumber Address"
            if (streetNumber != null && !address.contains(streetNumber)) {
                addressString.append(streetNumber).append(" ");
            }
            addressString.append(address);
		}

		// The unit goes on the street line after a space, for example "12 Main St Apt 4".
		if (unitNumber != null && unitNumber.length() > 0) {
			addressString.append(" ").append(unitNumber);
		}

		// "SE" ends with "postal city", and other countries with "city, state postal". The state
		// is omitted when null, so a US example ends "\nSpringfield, IL 62701".
		if ("SE".equals(country)) {
			// Adding "PostalCode City"
			addressString.append("\n").append(postal).append(" ").append(city);

		} else {
			// Adding "City, State PostalCode"
			addressString.append("\n").append(city);

			if (state != null) {
				addressString.append(", ").append(state);
			}
			addressString.append(" ").append(postal);
		}
		
		return addressString.toString();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

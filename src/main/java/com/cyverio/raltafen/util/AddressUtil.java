/*
 * Static, stateless helpers that turn address and location models into display text and yes/no
 * checks. The MemberLocation street formatter prefers a location name and otherwise falls through
 * to the Address overload, which orders street number and line by country. The around-town checks
 * allow a feature only for certain countries.
 */
package com.cyverio.raltafen.util;

import com.cyverio.raltafen.model.bookingcontext.BookingAddress;
import com.cyverio.raltafen.model.vtod.Address;
import com.cyverio.raltafen.model.vtod.Airport;
import com.cyverio.raltafen.model.vtod.MemberLocation;
import com.cyverio.raltafen.model.vtod.PickupDropoffStop;

public class AddressUtil {

    /**
     * Changes the given address in place and returns that same object. The new postal code comes
     * from the other AddressUtil, keyed on country code.
     */
    public static Address setAddressWithNewPostalCode(Address address) {
        address.setPostalCode(com.raltafen.util.AddressUtil.getModifiedRequestPostal(address.getCountryCode(), address.getPostalCode()));
        return address;
    }

    public static Boolean hasPostalCode(PickupDropoffStop location) {
        if (location == null || location.getAddress() == null || location.getAddress().getPostalCode() == null){
            return false;
        }
        return true;
    }

    public static String getDisplayStreetandNumberBasedOnCountry(MemberLocation memberAddress) {
        // getLocationName must be non-null here, since isEmpty is called on it directly.
        if (!memberAddress.getAddress().getLocationName().isEmpty()) {
            return memberAddress.getAddress().getLocationName();
        } else {
            return getDisplayStreetandNumberBasedOnCountry(memberAddress.getAddress());
        }
    }

    public static String getDisplayStreetandNumberBasedOnCountry(Address address) {
        if (address.getStreetNmbr() != null) {
            // This is an exact, case-sensitive match. "SE" gives the line then the number, so
            // "Storgatan" and "5" become "Storgatan 5"; every other code gives "5 Storgatan".
            if("SE".equals(address.getCountryCode())){
                return address.getAddressLine() +" "+address.getStreetNmbr();
            }
            else{
                return address.getStreetNmbr()+ " " + address.getAddressLine();
            }
        } else {
            return address.getAddressLine();
        }
    }

    public static String getCityAndState(MemberLocation memberAddress) {
        // Returns null rather than a partial string when the address or its state is missing.
        if (memberAddress.getAddress() != null && memberAddress.getAddress().getStateProv() != null) {
            return memberAddress.getAddress().getCityName() + ", " + memberAddress.getAddress().getStateProv().getStateCode();
        } else {
            return null;
        }
    }

    public static boolean isAroundTownAllowed(Airport airport) {

        // Lower-casing and trimming first means " US " and "Fr" both pass; only us and fr return
        // true.
        return "us".equals((airport.getCountry().toLowerCase().trim()))
                || "fr".equals((airport.getCountry().toLowerCase().trim()));
    }

    public static boolean isAroundTownAllowed(BookingAddress bookingaddress) {
        return "us".equals((bookingaddress.getCountry().toLowerCase().trim()))
                || "fr".equals((bookingaddress.getCountry().toLowerCase().trim()));
    }

}

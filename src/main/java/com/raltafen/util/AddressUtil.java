package com.raltafen.util;

/**
 * Postal codes in the form the rate and booking requests take.
 */
public class AddressUtil {

    /** US: the five-digit ZIP without a +4 suffix; SE: the digits without the space; others unchanged. */
    public static String getModifiedRequestPostal(String countryCode, String postalCode) {
        if (postalCode == null)
            return null;
        if ("US".equals(countryCode) && postalCode.length() > 5)
            return postalCode.substring(0, 5);
        if ("SE".equals(countryCode))
            return postalCode.replace(" ", "");
        return postalCode;
    }
}

/*
 * Stores a phone number in three parts and renders it for display. getDisplayPhoneNumber asks
 * Utils whether the country access code is international. International numbers are joined with an
 * optional "+code " prefix. Other numbers go through spacePhoneNumberByApp for dashed grouping,
 * and if that grouping meets a number too short to split, the plain concatenation is used instead.
 */
package com.cyverio.raltafen.model.vtod;

import com.raltafen.util.Utils;

public final class Telephone {
    private String countryAccessCode;
    private String areaCityCode;
    private String phoneNumber;

    public Telephone() {}

    public Telephone(String countryAccessCode, String areaCityCode, String phoneNumber) {
        this.countryAccessCode = countryAccessCode;
        this.areaCityCode = areaCityCode;
        this.phoneNumber = phoneNumber;
    }

    public String getCountryAccessCode() {
        return this.countryAccessCode;
    }

    public void setCountryAccessCode(String countryAccessCode) {
        this.countryAccessCode = countryAccessCode;
    }

    public String getAreaCityCode() {
        return this.areaCityCode;
    }

    public void setAreaCityCode(String areaCityCode) {
        this.areaCityCode = areaCityCode;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDisplayPhoneNumber(boolean showCountryAccessCode) {
        StringBuilder displayNumberBuilder = new StringBuilder();
        // On the international path the parts are joined with no separators. For example, code
        // "44", area "20" and number "71234567", with the prefix shown, give "+44 2071234567". A
        // null area code is skipped, but a null phone number is appended as the text null.
        if (Utils.isInternationalCountryCode(countryAccessCode)) {
            if (showCountryAccessCode) {
                displayNumberBuilder.append("+").append(countryAccessCode).append(" ");
            }

            if (areaCityCode != null) {
                displayNumberBuilder.append(areaCityCode);
            }

            displayNumberBuilder.append(phoneNumber);
        } else {
            try {
                // The builder passed in is empty, so the result holds only the grouped digits,
                // with no country code whatever showCountryAccessCode says.
                displayNumberBuilder = spacePhoneNumberByApp(displayNumberBuilder);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                displayNumberBuilder = new StringBuilder();
                if (areaCityCode != null) {
                    displayNumberBuilder.append(areaCityCode);
                }
                displayNumberBuilder.append(phoneNumber);
            }
        }

        return displayNumberBuilder.toString();
    }

    private StringBuilder spacePhoneNumberByApp(StringBuilder displayPhoneNumBuilder) {
        if (Utils.isInternationalCountryCode(countryAccessCode)) {
            if (areaCityCode != null && areaCityCode.length() > 0) {
                displayPhoneNumBuilder.append(areaCityCode)
                        .append("-")
                        .append(phoneNumber.substring(0, 4))
                        .append("-")
                        .append(phoneNumber.substring(4));
            } else { //international phone numbers without area code
                displayPhoneNumBuilder.append(phoneNumber.substring(0, 4))
                        .append("-")
                        .append(phoneNumber.substring(4, 7))
                        .append(" ")
                        .append(phoneNumber.substring(7, 9))
                        .append(" ")
                        .append(phoneNumber.substring(9));
            }

        } else { //assume US and alike
            // Example: area "312" and number "5551234" give "312-555-1234"; a number under 3
            // characters throws.
            if (areaCityCode != null && areaCityCode.length() > 0) {
                displayPhoneNumBuilder.append(areaCityCode)
                        .append("-")
                        .append(phoneNumber.substring(0, 3))
                        .append("-")
                        .append(phoneNumber.substring(3));
            } else {
                // Example: "5551234567" gives "555-123-4567". Any number shorter than 6 characters
                // throws, and the caller then falls back to the unformatted digits.
                displayPhoneNumBuilder.append(phoneNumber.substring(0, 3))
                        .append("-")
                        .append(phoneNumber.substring(3, 6))
                        .append("-")
                        .append(phoneNumber.substring(6));
            }
        }
        return displayPhoneNumBuilder;
    }

    @Override
    public String toString() {
        // International numbers always get the "+code " prefix here; other numbers show no country
        // code either way.
        return getDisplayPhoneNumber(true);
    }
}

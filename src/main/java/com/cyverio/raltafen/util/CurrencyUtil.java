/*
 * Maps an integer currency id (1, 2, or anything else including 0) to a currency code, country and
 * language, and so to a Locale, then formats amounts with that Locale. getCurrencyLocal reads the
 * id from the BookingManager singleton's booking context. It falls back to the app's primary
 * language and country resource strings when there is no manager, context or id.
 * formatCurrencyValue and getStringCurrencyWithCurrencySymbol both go through it, and
 * getCurrencyIDFromSymbolOrType maps text back to the same ids.
 */
package com.cyverio.raltafen.util;

import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.R;
import com.raltafen.util.Utils;

import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyUtil {

    public static String displayCurrency(String apiCurrencyString) {
        String displayString = apiCurrencyString;

        // Every "$US" is removed and a single "$" is put in front, so "12.50 $US" becomes "$12.50
        // " with the trailing space kept.
        if(apiCurrencyString.contains("$US"))
        {
            displayString = "$" + apiCurrencyString.replace("$US", "");
        }

        return displayString;
    }

    public static String formatCurrencyValue(double currencyValue) {
        Locale locale = getCurrencyLocal();
        return formatCurrencyValue(currencyValue,locale);
    }

    public static String formatCurrencyValue(double currencyValue, Locale locale) {

        return NumberFormat.getCurrencyInstance(locale).format(currencyValue);

    }

    public static Locale getCurrencyLocal(){
        BookingManager bookingManager = BookingManager.getInstance();
        Locale locale = new Locale(Utils.getString(R.string.primaryLangID), Utils.getString(R.string.primaryCountryID));

        // With id 1 the locale becomes sv_SE, with 2 fr_FR, and with any other id en_US, because
        // both lookups use the same switch layout.
        if (bookingManager != null && bookingManager.getBookingContext() != null && bookingManager.getBookingContext().getCurrencyId() != null) {
            String languageID = getCurrencyLangID(bookingManager.getBookingContext().getCurrencyId());
            String countryID = getCountryIDType(bookingManager.getBookingContext().getCurrencyId());
            locale = new Locale(languageID, countryID);
        }
        return locale;
    }

    public static String getStringCurrencyWithCurrencySymbol(String amount){
        // Currency's string form is its ISO code, so "10" under sv_SE yields "10 SEK".
        return amount+ " " + NumberFormat.getCurrencyInstance(getCurrencyLocal()).getCurrency();
    }

    public static String getCurrencyType(Integer currencyId) {
        String currencyType = "";
        // A null id yields the empty string, while 0 and unknown ids yield USD.
        if (currencyId != null) {
            switch (currencyId) {
                case 1:
                    currencyType = "SEK";
                    break;
                case 2:
                    currencyType = "EUR";
                    break;
                case 0:
                default:
                    currencyType = "USD";
            }
        }
        return currencyType;
    }

    public static String getCountryIDType(Integer currencyId) {
        if (currencyId != null) {
            switch (currencyId) {
                case 1:
                    return "SE";
                case 2:
                    return "FR";
                case 0:
                default:
                    return "US";
            }
        } else {
            return Utils.getString(R.string.primaryCountryID);
        }
    }

    public static String getCurrencyLangID(Integer currencyId) {
        if (currencyId != null) {
            switch (currencyId) {
                case 1:
                    return "sv";
                case 2:
                    return "fr";
                case 0:
                default:
                    return "en";
            }
        } else {
            return Utils.getString(R.string.primaryLangID);
        }
    }

    public static Integer getCurrencyIDFromSymbolOrType(String currFormat) {
        int currencyID = 0;
        // Text is lower-cased and trimmed before matching, so " SEK " and "Kr" give 1. Unmatched
        // text gives 0, and a null argument throws because toLowerCase is called on it.
        switch (currFormat.toLowerCase().trim()) {
            case "sek":
            case "kr":
            case "se":
            case "sv":
                currencyID = 1;
                break;
            case "eur":
            case "\u20ac":
            case "fr":
                currencyID = 2;
                break;
            case "en":
            case "us":
            case "$":
            case "$us":
            default:
                currencyID = 0;
        }
        return currencyID;
    }
}

/*
 * Carries ISO currency and country codes, which Gson writes as ISOCurrency and ISOCountry. The
 * no-argument constructor reads the current currency id from the booking context of
 * BookingManager's shared instance, so that context must be available before it runs.
 */
package com.cyverio.raltafen.model.vtod;

import com.google.gson.annotations.SerializedName;
import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.util.CurrencyUtil;

public final class Source {

    @SerializedName("ISOCurrency")
    private String isoCurrency;

    @SerializedName("ISOCountry")
    private String isoCountry;

    public Source() {
        BookingManager bookingManager = BookingManager.getInstance();
        // Both codes are derived from the same currency id, and they are assigned together below
        // or not at all.
        String currencyType = CurrencyUtil.getCurrencyType(bookingManager.getBookingContext().getCurrencyId());
        String countryType = CurrencyUtil.getCountryIDType(bookingManager.getBookingContext().getCurrencyId());

        if (currencyType != "" && countryType != "") {
            isoCurrency = currencyType;
            isoCountry = countryType;
        }
    }

    public Source(String isoCurrency, String isoCountry) {
        this.isoCurrency = isoCurrency;
        this.isoCountry = isoCountry;
    }
}

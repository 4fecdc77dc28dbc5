/*
 * Puts a '+' back when the country code field is emptied. On every change it passes the code to
 * the phone-number watcher and swaps the phone field's input filters to match the code.
 */
package com.cyverio.raltafen.validation;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import com.raltafen.util.Utils;

public class CountryCodeTextWatcher implements TextWatcher {

    EditText phoneEditText;
    PhoneNumberTextWatcher phoneNumberTextWatcher;

    public CountryCodeTextWatcher(EditText phoneEditText, PhoneNumberTextWatcher phoneNumberTextWatcher) {
        this.phoneEditText = phoneEditText;
        this.phoneNumberTextWatcher = phoneNumberTextWatcher;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
                // The append re-enters this method with "+", so the filter check also runs for
                // that text.
                s.append('+');
            }

            checkPhoneEditTextFilter(s.toString());
    }

    protected void checkPhoneEditTextFilter(String countryCode) {

        phoneNumberTextWatcher.setCountryCode(countryCode);

        if (Utils.isInternationalCountryCode(countryCode)) {
            // setFilters replaces any filters set before it.
            phoneEditText.setFilters(new InputFilter[]{new PhoneNumberIntlFilter(), new InputFilter.LengthFilter(30)});
        } else {
            // 12 fits the non-international layout, such as "555-123-4567" with its two dashes.
            phoneEditText.setFilters(new InputFilter[]{new PhoneNumberFilter(), new InputFilter.LengthFilter(12)});
        }
    }
}

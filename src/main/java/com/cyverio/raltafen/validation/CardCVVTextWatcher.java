/*
 * Hides the soft keyboard once the CVV field holds enough characters. The needed length depends on
 * the card number in a separate field: 4 for a number that fits the American Express pattern, and
 * 3 for any other.
 */
package com.cyverio.raltafen.validation;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

import com.cyverio.raltafen.widget.AnnotatedEditText;

import java.util.regex.Pattern;

public class CardCVVTextWatcher implements TextWatcher{
    private InputMethodManager imm;
    private AnnotatedEditText cvvEditText;
    private AnnotatedEditText cardNumberEdit;

    public CardCVVTextWatcher(AnnotatedEditText cvvEditText, AnnotatedEditText cardNumberEdit, InputMethodManager imm){
        this.imm = imm;
        this.cvvEditText = cvvEditText;
        this.cardNumberEdit= cardNumberEdit;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int len = s.length();
        // Dashes added by the card-number formatting are removed first, so "3712-3456-7890-123" is
        // tested as 15 digits starting 37 and counts as American Express.
        boolean isAmericanExpress =  Pattern.matches("^3[47][0-9]{13}$", this.cardNumberEdit.getMainText().toString().replace("-", ""));

        if(imm!=null && cvvEditText != null  ) {

            // hide the keyboard once the CVV is complete: 4 digits for American Express, 3 otherwise

            if((isAmericanExpress && len == 4) || (!isAmericanExpress && len == 3)){
                // Hiding is skipped when the input method is not taking text at the moment.
                if(imm.isAcceptingText()){
                    imm.hideSoftInputFromWindow(cvvEditText.getWindowToken(), 0);
                }
            }
        }
    }
}

/*
 * Formats the phone field while digits are typed, placing separators by whether the current
 * country code is international; setCountryCode is how CountryCodeTextWatcher updates that code.
 * beforeTextChanged notes a lone dash or space about to be deleted and from which side.
 * afterTextChanged removes the neighbouring character as well, then appends any separator due.
 * isFormatting makes the nested callbacks from its own edits return at once.
 */
package com.cyverio.raltafen.validation;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.raltafen.util.Utils;

public class PhoneNumberTextWatcher implements TextWatcher{

    private int hyphenStart; // this is an index, which gets set to the index of the selection of the dash we are deleting.
    private boolean deletingBackward; // this is a flag to detect when we are deleting backward instead of forward (using the same text selection)
    private boolean deletingHyphen; // this is a flag which gets set when we are deleting a dash
    private boolean isFormatting; // this is a flag which prevents the stack(onTextChanged) and manages circular updates.
    /**
     * Read on every afterTextChanged. Changing it does not reformat text already typed; only
     * separators appended later follow the new code.
     */
    private String countryCode;

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public PhoneNumberTextWatcher(String countryCode) {
        this.countryCode = countryCode;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (isFormatting)
            return;

        // detect if this is a deletion of only a dash or a space
        int selectionStart = Selection.getSelectionStart(s);
        int selectionEnd = Selection.getSelectionEnd(s);
        // The two branches are the same test apart from the character, a dash or a space.
        if ((s.length() > 1 // Can delete another character
                && count == 1 // Deleting only one character
                && after == 0 // Deleting
                && s.charAt(start) == '-' // a dash
                && selectionStart == selectionEnd)// no current selection
                ||
                (s.length() > 1 // Can delete another character
                        && count == 1 // Deleting only one character
                        && after == 0 // Deleting
                        && s.charAt(start) == ' ' // a space
                        && selectionStart == selectionEnd) // no current
                // selection
                ) {
            deletingHyphen = true;
            hyphenStart = start;
            // Check if the user is deleting forward or backward
            deletingBackward = selectionStart == start + 1;
        } else {
            deletingHyphen = false;
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    public void afterTextChanged(Editable s) {
        // Make sure we ignore calls made as a result of formatting
        if (isFormatting)
            return;

        isFormatting = true;

        // if deleting a hyphen and the hyphen is not at the end of the field delete both the hyphen and the character that was before it
            if (deletingHyphen) {
                // Backspace on "555-" leaves "555", then delete(2,3) gives "55"; a separator at
                // index 0 gets no extra deletion.
                if (0 < hyphenStart) {
                    if (deletingBackward) {
                        if (hyphenStart - 1 < s.length()) {
                            s.delete(hyphenStart - 1, hyphenStart);
                        }
                    } else {
                        if (hyphenStart < s.length()) {
                            s.delete(hyphenStart, hyphenStart + 1);
                        }
                    }
                }
            }
        if (Utils.isInternationalCountryCode(countryCode)) {
            // "1234" becomes "1234-", "1234-567" gets a space to become "1234-567 ", and "1234-567
            // 89" gets another, each checked against the length after a keystroke.
            if (s.length() == 4) {
                s.append('-');
            } else if(s.length() == 8 || s.length() == 11) {
                s.append(' ');
            }
        } else {
            // "555" becomes "555-" and "555-123" becomes "555-123-", giving 12 characters for ten
            // digits.
            if (s.length() == 3 || s.length() == 7) {
                s.append('-');
            }
        }

        isFormatting = false;
    }
}

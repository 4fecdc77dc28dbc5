/*
 * Formats the card number into dash-separated groups of four and moves focus to the expiry field
 * once the number is complete. beforeTextChanged notes a lone dash about to be deleted and from
 * which side. afterTextChanged then removes the neighbouring digit too, appends a dash at lengths
 * 4, 9 and 14, and checks for a complete number. isFormatting stops the nested callbacks set off
 * by its own delete and append calls.
 */
package com.cyverio.raltafen.validation;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.cyverio.raltafen.widget.AnnotatedEditText;

import java.util.regex.Pattern;

public class CardNumberTextWatcher implements TextWatcher {
	private int dashStart; // this is an index, which gets set to the
									// index of the selection of the dash we are
									// deleting.
	private boolean deletingBackward; // this is a flag to detect when we
											// are deleting backward instead of
											// forward (using the same text
											// selection)
	private boolean deletingDash; // this is a flag which gets set
											// when we are deleting a dash
	private boolean isFormatting; // this is a flag which prevents the
									// stack(onTextChanged)

	private AnnotatedEditText monthYearEditText;

	public CardNumberTextWatcher() {
		super();
	}

	public CardNumberTextWatcher(AnnotatedEditText monthYearEditText) {
		this.monthYearEditText = monthYearEditText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (isFormatting)
			return;

		// detect if this is a deletion of only a dash
		int selectionStart = Selection.getSelectionStart(s);
		int selectionEnd = Selection.getSelectionEnd(s);
		if (s.length() > 1 // Can delete another character
				&& count == 1 // Deleting only one character
				&& after == 0 // Deleting
				&& s.charAt(start) == '-' // a dash
				&& selectionStart == selectionEnd) { // no current selection
			deletingDash = true;
			dashStart = start;
			// Check if the user is deleting forward or backward
			if (selectionStart == start + 1) {
				deletingBackward = true;
			} else {
				deletingBackward = false;
			}
		} else {
			deletingDash = false;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Make sure we ignore calls made as a result of formatting

		if (isFormatting)
			return;

		isFormatting = true;

		// if deleting a hyphen and the hyphen is not at the end of the field
		// delete both the hyphen and the character that was before it

		if (deletingDash) {
			// Backspace on "1234-" leaves "1234", then delete(3,4) gives "123". A dash at index 0
			// is never paired with a further deletion.
			if (0 < dashStart) {
				if (deletingBackward) {
					if (dashStart - 1 < s.length()) {
						s.delete(dashStart - 1, dashStart);
					}
				} else {
					if (dashStart < s.length()) {
						s.delete(dashStart, dashStart + 1);
					}
				}
			}
		}

		// len is read before any dash is appended, so after the 14th character the text is 15 long
		// while len stays 14.
		int len = s.length();

		if ((len == 4 || len == 9 || len == 14)) {
			s.append('-');
		}

		// The guard is lifted before the focus requests, so those run outside it.
		isFormatting = false;

		boolean isAmericanExpress = Pattern.matches("^3[47][0-9]{13}$", s.toString().replace("-", ""));

		if (monthYearEditText != null) {
			// 18 characters is 15 digits plus three dashes, as in "3712-3456-7890-123"; other
			// cards need 16 digits, and "1234-5678-9012-3456" is 19.
			if ((isAmericanExpress && len == 18) || (!isAmericanExpress && len == 19)) {
				monthYearEditText.getEditTextField().setFocusableInTouchMode(true);
				monthYearEditText.getEditTextField().requestFocusFromTouch();
				monthYearEditText.getEditTextField().setFocusable(true);
				monthYearEditText.getEditTextField().requestFocus();
			}
		}

	}
}

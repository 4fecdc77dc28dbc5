/*
 * Input filter for a phone number with an international country code: keeps digits and the dash
 * and spaces PhoneNumberTextWatcher adds, as in "1234-567 89 0", and drops any other character.
 */
package com.cyverio.raltafen.validation;

import android.text.InputType;
import android.text.method.NumberKeyListener;

public class PhoneNumberIntlFilter extends NumberKeyListener {
	@Override
	protected char[] getAcceptedChars() {
		return "0123456789- ".toCharArray();
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_PHONE;
	}
}

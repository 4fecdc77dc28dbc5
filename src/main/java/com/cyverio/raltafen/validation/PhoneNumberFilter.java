/*
 * Input filter for a phone number with a North American country code: keeps digits and the
 * dashes PhoneNumberTextWatcher adds, as in "555-123-4567", and drops any other character.
 */
package com.cyverio.raltafen.validation;

import android.text.InputType;
import android.text.method.NumberKeyListener;

public class PhoneNumberFilter extends NumberKeyListener {
	@Override
	protected char[] getAcceptedChars() {
		return "0123456789-".toCharArray();
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_PHONE;
	}
}

/*
 * Input filter for the card number field: keeps digits and the dashes CardNumberTextWatcher puts
 * between the groups of four, and drops any other character typed or pasted.
 */
package com.cyverio.raltafen.validation;

import android.text.InputType;
import android.text.method.NumberKeyListener;

public class CardNumberFilter extends NumberKeyListener {
	@Override
	protected char[] getAcceptedChars() {
		return "0123456789-".toCharArray();
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_NUMBER;
	}
}

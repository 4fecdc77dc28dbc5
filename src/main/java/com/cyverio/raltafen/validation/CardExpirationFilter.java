/*
 * Key listener for the card expiry field that offers a phone-style keypad, limited to digits and
 * '/', and rejects any insertion that would leave the text not shaped like two digits, a slash and
 * two digits.
 */
package com.cyverio.raltafen.validation;

import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardExpirationFilter extends NumberKeyListener {
	@Override
	protected char[] getAcceptedChars() {
		char[] acceptedChar = new char[11];
		acceptedChar[0] = '0';
		acceptedChar[1] = '1';
		acceptedChar[2] = '2';
		acceptedChar[3] = '3';
		acceptedChar[4] = '4';
		acceptedChar[5] = '5';
		acceptedChar[6] = '6';
		acceptedChar[7] = '7';
		acceptedChar[8] = '8';
		acceptedChar[9] = '9';
		acceptedChar[10] ='/';
		return acceptedChar;
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_PHONE;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		
		if(end>start){
			// Splices the inserted characters into the current text so the result can be tested
			// before it is accepted.
			String newVal =
					dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend);
			
			// Only "1", "12", "12/", "12/3" and "12/34" match, so typing a third digit into "12"
			// is dropped; the slash has to be there already.
			Matcher mat = Pattern.compile("^\\d(\\d(\\/(\\d(\\d?)?)?)?)?").matcher(newVal);
			if (!mat.matches()){
				return "";
			}
		}
		// Null keeps the change as given, and deletions (end == start) are never tested.
		return null;
	}
	
	
	
	

}

/*
 * Formats the card expiry field while the user types. A '/' is appended after two characters, and
 * deleting that slash also removes a neighbouring character; at five characters, focus moves to
 * the zip code field when one was given. beforeTextChanged records whether a lone slash is about
 * to be deleted and from which side, and afterTextChanged acts on that record. isFormatting guards
 * both callbacks, because the delete and append calls in afterTextChanged re-enter them at once.
 */
package com.cyverio.raltafen.validation;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.cyverio.raltafen.widget.AnnotatedEditText;

public class CardExpirationTextWatcher implements TextWatcher {

	private AnnotatedEditText zipCodeField;
	
	private boolean isFormatting; // this is a flag which prevents the
									// stack(onTextChanged)
	private boolean deletingSlash; // this is a flag which gets set
											// when we are deleting a slash
	private boolean deletingBackward; // this is a flag to detect when we
											// are deleting backward instead of
											// forward (using the same text
											// selection)
	private int slashStart; // this is an index, which gets set to the
									// index of the selection of the slash we are
									// deleting.
	
	public CardExpirationTextWatcher(){
		super();
	}
	
	/**
	 * zipCodeField stays null with the no-arg constructor, and the focus step is then skipped.
	 */
	public CardExpirationTextWatcher(AnnotatedEditText zipCodeField) {
		this.zipCodeField = zipCodeField;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (isFormatting)
            return;
		
		// detect if this is a deletion of only the slash
        int selectionStart = Selection.getSelectionStart(s);
        int selectionEnd = Selection.getSelectionEnd(s);
        // Only a one-character deletion of '/' with a collapsed cursor counts; any other edit
        // clears deletingSlash.
        if (s.length() > 1 // Can delete another character
                && count == 1 // Deleting only one character
                && after == 0 // Deleting
                && s.charAt(start) == '/' // a slash
                && selectionStart == selectionEnd) { // no current selection
            deletingSlash = true;
            slashStart = start;
            // Check if the user is deleting forward or backward
            if (selectionStart == start + 1) {
                deletingBackward = true;
            } else {
                deletingBackward = false;
            }
        } else {
            deletingSlash = false;
        }
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (isFormatting)
            return;

		isFormatting = true;
		
		// if deleting a slash and the slash is not at the end of the field delete both the slash and the character that was before it

        if (deletingSlash) {
            // Backspace on "12/" leaves "12", then delete(1,2) gives "1", so no slash is appended.
            // Forward delete at index 2 of "12/3" gives "123", then delete(2,3) gives "12" and the
            // slash comes back.
            if (0 < slashStart) {
                if (deletingBackward) {
                    if (slashStart - 1 < s.length()) {
                        s.delete(slashStart -1,slashStart );
                    }
                } else {
                    if (slashStart < s.length()) {
                        s.delete(slashStart, slashStart + 1);
                    }
                }
            }
        }

        if(s.length() == 2) 
        	s.append('/');
        
        if(zipCodeField!=null){
        	// Length 5 is a full value such as "12/34".
        	if(s.length() == 5){
        		zipCodeField.getEditTextField().setFocusableInTouchMode(true);
        		zipCodeField.getEditTextField().requestFocusFromTouch();
        		zipCodeField.getEditTextField().setFocusable(true);
        		zipCodeField.getEditTextField().requestFocus();
        	}
        }

        isFormatting = false;
		
	}

}

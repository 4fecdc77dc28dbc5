/*
 * Adds the text area to the base button binding. The parent binds the inherited views, then
 * editTextArea must exist by id with EditText type or binding throws. unbind nulls it and then
 * hands off to the parent, and a second unbind throws before touching anything.
 */
package com.cyverio.raltafen.widget;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class AnnotatedTextArea_ViewBinding extends AnnotatedButton_ViewBinding {
    private AnnotatedTextArea target;

    public AnnotatedTextArea_ViewBinding(AnnotatedTextArea target, View source) {
        super(target, source);
        this.target = target;
        target.editTextArea = (EditText) Utils.findRequiredViewAsType(source, R.id.edit_text_area, "field 'editTextArea'", EditText.class);
    }

    @Override
    public void unbind() {
        AnnotatedTextArea target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.editTextArea = null;
        super.unbind();
    }
}

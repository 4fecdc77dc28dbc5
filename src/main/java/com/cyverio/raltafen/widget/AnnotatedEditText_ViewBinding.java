/*
 * Adds the edit field to the base button binding. The parent binds the inherited views first, then
 * editText must exist by id with EditText type or binding throws. unbind nulls editText and then
 * hands off to the parent.
 */
package com.cyverio.raltafen.widget;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class AnnotatedEditText_ViewBinding extends AnnotatedButton_ViewBinding {
    private AnnotatedEditText target;

    public AnnotatedEditText_ViewBinding(AnnotatedEditText target, View source) {
        super(target, source);
        this.target = target;
        target.editText = (EditText) Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    }

    @Override
    public void unbind() {
        AnnotatedEditText target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.editText = null;
        super.unbind();
    }
}

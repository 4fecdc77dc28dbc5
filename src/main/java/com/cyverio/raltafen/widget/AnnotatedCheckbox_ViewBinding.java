/*
 * ButterKnife view binding for AnnotatedCheckbox. The constructor looks up the four required views
 * in source and assigns them to the target's fields. It throws if an id is missing or has the
 * wrong type. unbind clears those fields exactly once.
 */
package com.cyverio.raltafen.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class AnnotatedCheckbox_ViewBinding implements Unbinder {
    private AnnotatedCheckbox target;

    public AnnotatedCheckbox_ViewBinding(AnnotatedCheckbox target, View source) {
        this.target = target;
        target.icon = (TextView) Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", TextView.class);
        target.checkBox = (CheckBox) Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
        target.mainText = (TextView) Utils.findRequiredViewAsType(source, R.id.main_text, "field 'mainText'", TextView.class);
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    }

    @Override
    public void unbind() {
        AnnotatedCheckbox target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first means a second unbind call throws instead of quietly succeeding.
        this.target = null;
        target.icon = null;
        target.checkBox = null;
        target.mainText = null;
        target.container = null;
    }
}

/*
 * Connects IconButton's package-private view fields to the views in its inflated layout and clears
 * them again on unbind, which is why it must share IconButton's package. Each lookup throws
 * IllegalStateException naming the field if the id is absent or the view has the wrong type.
 */
package com.cyverio.raltafen.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class IconButton_ViewBinding implements Unbinder {
    private IconButton target;

    public IconButton_ViewBinding(IconButton target, View source) {
        this.target = target;

        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", TextView.class);
        target.mainText = Utils.findRequiredViewAsType(source, R.id.main_text, "field 'mainText'", TextView.class);
    }

    @Override
    public void unbind() {
        IconButton target = this.target;
        // A second unbind on the same binding fails here, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
        target.icon = null;
        target.mainText = null;
    }
}

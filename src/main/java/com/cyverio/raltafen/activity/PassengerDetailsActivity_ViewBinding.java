package com.cyverio.raltafen.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.widget.AnnotatedEditText;

/**
 * Adds the special-instructions field to the bindings UserDetailsActivity_ViewBinding already
 * makes for the base form.
 */
public class PassengerDetailsActivity_ViewBinding extends UserDetailsActivity_ViewBinding {
    private PassengerDetailsActivity target;

    public PassengerDetailsActivity_ViewBinding(PassengerDetailsActivity target, View source) {
        // The base class binds the shared fields first, from the same source view.
        super(target, source);
        this.target = target;

        target.detailsEdit = Utils.findRequiredViewAsType(source, R.id.details_edit, "field 'detailsEdit'", AnnotatedEditText.class);
    }

    @Override
    public void unbind() {
        PassengerDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling its own reference first makes a second unbind throw before the base class is
        // reached.
        this.target = null;

        target.detailsEdit = null;

        // The base bindings are released after this class's own field.
        super.unbind();
    }
}

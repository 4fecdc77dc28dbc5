/*
 * Connects AddDirectBillActivity's account number, password and default-switch fields to views
 * found by id under a root view, and clears them again on unbind. Each lookup throws
 * IllegalStateException if its id is missing or the view has the wrong type. unbind throws the
 * same exception if called a second time.
 */
package com.cyverio.raltafen.activity;

import android.view.View;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.widget.AnnotatedEditText;

public class AddDirectBillActivity_ViewBinding implements Unbinder {
    private AddDirectBillActivity target;

    public AddDirectBillActivity_ViewBinding(AddDirectBillActivity target, View source) {
        this.target = target;
        target.accountNumberEdit = Utils.findRequiredViewAsType(source, R.id.account_number_edit, "field 'accountNumberEdit'", AnnotatedEditText.class);
        target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'passwordEdit'", AnnotatedEditText.class);
        target.defaultCheck = Utils.findRequiredViewAsType(source, R.id.make_default_check, "field 'defaultCheck'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        AddDirectBillActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target first makes any later unbind fail the check above.
        this.target = null;

        target.accountNumberEdit = null;
        target.passwordEdit = null;
        target.defaultCheck = null;
    }
}

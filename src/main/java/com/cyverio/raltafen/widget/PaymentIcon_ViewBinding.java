/*
 * Assigns PaymentIcon's package-private image field from the inflated layout, throwing
 * IllegalStateException if payment_icon is missing or is not an ImageView, and nulls the field
 * again on unbind.
 */
package com.cyverio.raltafen.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class PaymentIcon_ViewBinding implements Unbinder {
    private PaymentIcon target;

    public PaymentIcon_ViewBinding(PaymentIcon target, View source) {
        this.target = target;

        target.paymentImage = Utils.findRequiredViewAsType(source, R.id.payment_icon, "field 'paymentImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        PaymentIcon target = this.target;
        // Calling unbind twice throws, since the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.paymentImage = null;
    }
}

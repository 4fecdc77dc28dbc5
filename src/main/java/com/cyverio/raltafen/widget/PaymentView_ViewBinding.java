/*
 * Fills PaymentView's eight package-private view fields from the inflated payment_item layout and
 * clears them on unbind, which is why it shares PaymentView's package. Plain View fields use
 * findRequiredView, while typed fields use findRequiredViewAsType, which also checks the view's
 * class. Either lookup throws IllegalStateException naming the field if the id is missing, so
 * renaming an id in the layout makes every PaymentView fail at construction.
 */
package com.cyverio.raltafen.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class PaymentView_ViewBinding implements Unbinder {
    private PaymentView target;

    public PaymentView_ViewBinding(PaymentView target, View source) {
        this.target = target;

        target.paymentItem = Utils.findRequiredView(source, R.id.payment_item, "field 'paymentItem'");
        target.paymentImage = Utils.findRequiredViewAsType(source, R.id.payment_item_image, "field 'paymentImage'", ImageView.class);
        target.paymentNumber = Utils.findRequiredViewAsType(source, R.id.payment_item_number, "field 'paymentNumber'", TextView.class);
        target.paymentFooter = Utils.findRequiredView(source, R.id.payment_footer, "field 'paymentFooter'");
        target.deselectedOverlay = Utils.findRequiredView(source, R.id.deselected_overlay, "field 'deselectedOverlay'");
        // The header must be a LinearLayout in the layout, to match the field's declared type.
        target.paymentHeader = Utils.findRequiredViewAsType(source, R.id.payment_header, "field 'paymentHeader'", LinearLayout.class);
        target.paymentTitle = Utils.findRequiredViewAsType(source, R.id.payment_item_title, "field 'paymentTitle'", TextView.class);
        target.paymentButton = Utils.findRequiredViewAsType(source, R.id.payment_item_button, "field 'paymentButton'", TextView.class);
    }

    @Override
    public void unbind() {
        PaymentView target = this.target;
        // A binding can be cleared only once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.paymentItem = null;
        target.paymentImage = null;
        target.paymentNumber = null;
        target.paymentFooter = null;
        target.deselectedOverlay = null;
        target.paymentHeader = null;
        target.paymentTitle = null;
        target.paymentButton = null;
    }
}

/*
 * Assigns PickupDropoffView's four package-private view fields from its inflated layout and nulls
 * them on unbind. Each lookup also checks the view's class, so pickup_dropoff_container and
 * textContainer must be LinearLayouts and both address ids must be TextViews; otherwise an
 * IllegalStateException naming the field is thrown.
 */
package com.cyverio.raltafen.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class PickupDropoffView_ViewBinding implements Unbinder {
    private PickupDropoffView target;

    public PickupDropoffView_ViewBinding(PickupDropoffView target, View source) {
        this.target = target;

        target.pickupAddress = Utils.findRequiredViewAsType(source, R.id.pickup_address, "field 'pickupAddress'", TextView.class);
        target.dropoffAddress = Utils.findRequiredViewAsType(source, R.id.dropoff_address, "field 'dropoffAddress'", TextView.class);
        target.pickupDropoffContainer = Utils.findRequiredViewAsType(source, R.id.pickup_dropoff_container, "field 'pickupDropoffContainer'", LinearLayout.class);
        target.textContainer = Utils.findRequiredViewAsType(source, R.id.textContainer, "field 'textContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PickupDropoffView target = this.target;
        // Unbinding twice throws here, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pickupAddress = null;
        target.dropoffAddress = null;
        target.pickupDropoffContainer = null;
        target.textContainer = null;
    }
}

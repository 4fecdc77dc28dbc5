/*
 * Links a ReturnTripCardView's annotated fields to child views found under a source view, and
 * clears those links on unbind. The constructor looks up each id and casts the view to the field's
 * type. unbind can succeed only once, after which the binding holds no target.
 */
package com.cyverio.raltafen.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class ReturnTripCardView_ViewBinding implements Unbinder
{
    private ReturnTripCardView target;

    public ReturnTripCardView_ViewBinding(ReturnTripCardView target, View source) {
        this.target = target;

        // Each lookup uses ButterKnife's findRequiredViewAsType, which throws an exception naming
        // the quoted field if the id is absent under source or the view has another type.
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
        target.notSet = Utils.findRequiredViewAsType(source, R.id.not_set, "field 'notSet'", LinearLayout.class);
        target.addDetailsLabel = Utils.findRequiredViewAsType(source, R.id.add_details_label, "field 'addDetailsLabel'", TextView.class);
        target.pickupDropoffView = Utils.findRequiredViewAsType(source, R.id.pickup_dropoff_view, "field 'pickupDropoffView'", PickupDropoffView.class);
        target.roundTripServiceContainer = Utils.findRequiredViewAsType(source, R.id.round_trip_service_container, "field 'roundTripServiceContainer'", SmallServiceView.class);
        target.flightTypeIcon = Utils.findRequiredViewAsType(source, R.id.flight_type_icon, "field 'flightTypeIcon'", TextView.class);
    }

    @Override
    public void unbind() {
        ReturnTripCardView target = this.target;
        // A second unbind finds target already null and throws here, so each binding is released
        // exactly once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing this.target before the fields makes the guard above catch any later call.
        this.target = null;

        // Nulling the fields drops the card's references to its child views.
        target.container = null;
        target.notSet = null;
        target.addDetailsLabel = null;
        target.pickupDropoffView = null;
        target.roundTripServiceContainer = null;
        target.flightTypeIcon = null;
    }
}

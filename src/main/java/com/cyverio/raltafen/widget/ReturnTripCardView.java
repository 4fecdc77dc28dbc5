/*
 * Card view whose six child-view fields are marked with ButterKnife @BindView ids, which the
 * matching ReturnTripCardView_ViewBinding fills in. Its only constructor is protected and passes
 * null as the context to RelativeLayout.
 */
package com.cyverio.raltafen.widget;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cyverio.raltafen.R;

public class ReturnTripCardView extends RelativeLayout
{
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.not_set)
    LinearLayout notSet;
    @BindView(R.id.pickup_dropoff_view)
    PickupDropoffView pickupDropoffView;
    @BindView(R.id.add_details_label)
    TextView addDetailsLabel;
    @BindView(R.id.round_trip_service_container)
    SmallServiceView roundTripServiceContainer;
    @BindView(R.id.flight_type_icon)
    TextView flightTypeIcon;

    protected ReturnTripCardView() {
        super(null);
    }
}

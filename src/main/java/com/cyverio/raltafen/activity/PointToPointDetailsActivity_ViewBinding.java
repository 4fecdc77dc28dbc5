/*
 * Connects PointToPointDetailsActivity's annotated fields to views in its layout and loads its
 * status colours, using ButterKnife's Unbinder contract. The constructor looks up each view by id
 * and assigns it straight into the activity's fields, then reads six colour resources from the
 * view's context. unbind may run only once; it clears the stored target and sets every view field
 * to null, so the activity must not touch those views afterwards. The colour fields are plain ints
 * and are left as they are.
 */
package com.cyverio.raltafen.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.widget.AnnotatedButton;
import com.cyverio.raltafen.widget.AnnotatedEditText;
import com.cyverio.raltafen.widget.ServiceView;

/**
 * Implements Unbinder directly, so no parent binding sets up or clears fields for this activity.
 */
public class PointToPointDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the activity; null after unbinding, which is what makes a second
   * unbind fail.
   */
  private PointToPointDetailsActivity target;

  public PointToPointDetailsActivity_ViewBinding(PointToPointDetailsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout, naming the field in the message, so
    // a layout missing any of these views fails here rather than later with a null view.
    target.serviceView = Utils.findRequiredViewAsType(source, R.id.service_container, "field 'serviceView'", ServiceView.class);
    target.pickupContainer = Utils.findRequiredViewAsType(source, R.id.pickup_container, "field 'pickupContainer'", LinearLayout.class);
    target.pickupTimeEdit = Utils.findRequiredViewAsType(source, R.id.pickup_time_edit, "field 'pickupTimeEdit'", AnnotatedButton.class);
    // findRequiredView keeps the result as a plain View because these fields need no particular
    // widget type; the AsType lookups also check and cast the view's class.
    target.pickupDetailsContainer = Utils.findRequiredView(source, R.id.pickup_details_container, "field 'pickupDetailsContainer'");
    target.pickupDetailsIcon = Utils.findRequiredViewAsType(source, R.id.pickup_details_icon, "field 'pickupDetailsIcon'", TextView.class);
    target.pickupDetailsText = Utils.findRequiredViewAsType(source, R.id.pickup_details_text, "field 'pickupDetailsText'", TextView.class);
    target.availabilityHeader = Utils.findRequiredViewAsType(source, R.id.availability_header, "field 'availabilityHeader'", TextView.class);
    target.asapStatusIcon = Utils.findRequiredViewAsType(source, R.id.asap_status_icon, "field 'asapStatusIcon'", TextView.class);
    target.availabilityDetails = Utils.findRequiredViewAsType(source, R.id.availability_details, "field 'availabilityDetails'", TextView.class);
    target.availabilityProgress = Utils.findRequiredViewAsType(source, R.id.availability_progress, "field 'availabilityProgress'", ImageView.class);
    target.cancelAsapButton = Utils.findRequiredView(source, R.id.cancel_asap_button, "field 'cancelAsapButton'");
    target.bookAgainButton = Utils.findRequiredView(source, R.id.book_return_trip_button, "field 'bookAgainButton'");
    target.bookAgainIcon = Utils.findRequiredViewAsType(source, R.id.book_again_icon, "field 'bookAgainIcon'", TextView.class);
    target.rideNowContainer = Utils.findRequiredView(source, R.id.ride_now_container, "field 'rideNowContainer'");
    target.rideNowText = Utils.findRequiredViewAsType(source, R.id.ride_now_text, "field 'rideNowText'", TextView.class);
    target.rideNowIcon = Utils.findRequiredViewAsType(source, R.id.ride_now_icon, "field 'rideNowIcon'", TextView.class);
    target.vehicleOptionWrapper = Utils.findRequiredViewAsType(source, R.id.vehicle_option_wrapper, "field 'vehicleOptionWrapper'", LinearLayout.class);
    target.vehicleRequest = Utils.findRequiredViewAsType(source, R.id.vehicle_request, "field 'vehicleRequest'", AnnotatedEditText.class);
    // Colours are resolved through the source view's context, so they follow that context's
    // resources and theme.
    Context context = source.getContext();
    // ContextCompat.getColor returns a resolved ARGB int, so these fields hold values rather than
    // resource ids and need no clearing in unbind.
    target.colorFlightDetailSuccessColor = ContextCompat.getColor(context, R.color.colorFlightDetailSuccess);
    target.colorFlightDetailWarning = ContextCompat.getColor(context, R.color.colorFlightDetailWarning);
    target.colorFlightDetailErrorColor = ContextCompat.getColor(context, R.color.colorFlightDetailErrorColor);
    target.colorFlightDetailStatusBackeground = ContextCompat.getColor(context, R.color.colorFlightDetailStatusBackground);
    target.colorFlightDetailStatusForeground = ContextCompat.getColor(context, R.color.colorFlightDetailStatusForeground);
    target.colorFlightDetailAsapStatus = ContextCompat.getColor(context, R.color.colorFlightDetailAsapStatus);
  }

  @Override
  public void unbind() {
    PointToPointDetailsActivity target = this.target;
    // A repeated call throws IllegalStateException, so each binding is unbound at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; the colour ints stay on the activity.
    target.serviceView = null;
    target.pickupContainer = null;
    target.pickupTimeEdit = null;
    target.pickupDetailsContainer = null;
    target.pickupDetailsIcon = null;
    target.pickupDetailsText = null;
    target.availabilityHeader = null;
    target.asapStatusIcon = null;
    target.availabilityDetails = null;
    target.availabilityProgress = null;
    target.cancelAsapButton = null;
    target.bookAgainButton = null;
    target.bookAgainIcon = null;
    target.rideNowContainer = null;
    target.rideNowText = null;
    target.rideNowIcon = null;
    target.vehicleOptionWrapper = null;
    target.vehicleRequest = null;
  }
}

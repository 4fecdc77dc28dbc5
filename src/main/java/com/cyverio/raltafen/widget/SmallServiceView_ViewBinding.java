/*
 * Connects a SmallServiceView to the child views under a given root view, and later disconnects
 * them. The constructor finds each child by its resource id under source and assigns it straight
 * into a field of the target. unbind clears those same fields and forgets the target. Create the
 * binding only once the layout holding all these ids exists under source, and call unbind at most
 * once, since a second call throws.
 */
package com.cyverio.raltafen.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

/**
 * Set from construction until unbind; a null target means the binding has already been cleared.
 */
public class SmallServiceView_ViewBinding implements Unbinder {
  private SmallServiceView target;

  /**
   * Every lookup is required. Butter Knife's Utils throws IllegalStateException if an id is absent
   * under source or the view found is not of the requested class, and the quoted field name
   * appears in that message. Fields are assigned in order, so a failure partway leaves the earlier
   * fields of target already set.
   */
  public SmallServiceView_ViewBinding(SmallServiceView target, View source) {
    this.target = target;

    // Each lookup searches only source and its descendants, so source must be the view whose
    // subtree carries these ids.
    target.serviceImage = Utils.findRequiredViewAsType(source, R.id.service_view_service_image, "field 'serviceImage'", ImageView.class);
    target.serviceName = Utils.findRequiredViewAsType(source, R.id.service_view_service_name, "field 'serviceName'", TextView.class);
    target.serviceTimePickup = Utils.findRequiredViewAsType(source, R.id.service_time_pickup, "field 'serviceTimePickup'", TextView.class);
    target.servicePrice = Utils.findRequiredViewAsType(source, R.id.service_view_service_price, "field 'servicePrice'", TextView.class);
    target.isoCurrency = Utils.findRequiredViewAsType(source, R.id.service_view_iso_currency, "field 'isoCurrency'", TextView.class);
    target.originalPriceText = Utils.findRequiredViewAsType(source, R.id.service_view_original_price, "field 'originalPriceText'", TextView.class);
    target.applicableIcon = Utils.findRequiredViewAsType(source, R.id.applicable_icon, "field 'applicableIcon'", TextView.class);
    target.flightToFromContainer = Utils.findRequiredViewAsType(source, R.id.flight_to_from_container, "field 'flightToFromContainer'", LinearLayout.class);
    target.minimumHoursWarning = Utils.findRequiredViewAsType(source, R.id.service_view_minimum_hours_warning_text, "field 'minimumHoursWarning'", TextView.class);
    target.pricePerHour = Utils.findRequiredViewAsType(source, R.id.service_view_price_per_hour, "field 'pricePerHour'", TextView.class);
    target.discountCodeDiscriptionContainer = Utils.findRequiredViewAsType(source, R.id.service_view_discount_code_discription_container, "field 'discountCodeDiscriptionContainer'", LinearLayout.class);
    target.discountCodeDiscription = Utils.findRequiredViewAsType(source, R.id.service_view_discount_code_discription, "field 'discountCodeDiscription'", TextView.class);
    target.inapplicableIcon = Utils.findRequiredViewAsType(source, R.id.inapplicable_icon, "field 'inapplicableIcon'", TextView.class);
    target.estimatedTimeContainer = Utils.findRequiredViewAsType(source, R.id.service_view_estimated_time_container, "field 'estimatedTimeContainer'", LinearLayout.class);
    target.serviceTimeContainer = Utils.findRequiredViewAsType(source, R.id.service_time_container, "field 'serviceTimeContainer'", LinearLayout.class);
    target.serviceChangeCcontainer = Utils.findRequiredViewAsType(source, R.id.service_view_service_change_container, "field 'serviceChangeCcontainer'", LinearLayout.class);
    target.serviceBookingReviewFlightContainer = Utils.findRequiredViewAsType(source, R.id.service_view_booking_review_flight_container, "field 'serviceBookingReviewFlightContainer'", LinearLayout.class);
    // This child is cast to the app's own PickupDropoffView, so the layout must hold a
    // PickupDropoffView (or subclass) at this id, or this line throws.
    target.pickupDropoffView = Utils.findRequiredViewAsType(source, R.id.small_list_item_service_pickup_dropoff_view, "field 'pickupDropoffView'", PickupDropoffView.class);
    target.pickupDropoffViewContainer = Utils.findRequiredViewAsType(source, R.id.small_list_item_service_pickup_dropoff_view_container, "field 'pickupDropoffViewContainer'", LinearLayout.class);
    target.toFromAirportCode = Utils.findRequiredViewAsType(source, R.id.service_view_booking_review_to_from_airport_code, "field 'toFromAirportCode'", TextView.class);
    target.confirmedFlightTime = Utils.findRequiredViewAsType(source, R.id.service_view_confirmed_flight_time, "field 'confirmedFlightTime'", TextView.class);
    target.confirmedDepartArriveIcon = Utils.findRequiredViewAsType(source, R.id.service_view_confirmed_depart_arrive_icon, "field 'confirmedDepartArriveIcon'", TextView.class);
    target.flightNumber = Utils.findRequiredViewAsType(source, R.id.service_view_booking_review_flight_number, "field 'flightNumber'", TextView.class);
    target.pickupTimeContainer = Utils.findRequiredViewAsType(source, R.id.service_view_pickup_time_container, "field 'pickupTimeContainer'", LinearLayout.class);
    target.pickupTime = Utils.findRequiredViewAsType(source, R.id.service_view_pickup_time, "field 'pickupTime'", TextView.class);
    target.serviceViewPickupContainer = Utils.findRequiredViewAsType(source, R.id.service_view_pickup_container, "field 'serviceViewPickupContainer'", LinearLayout.class);
    target.estDropOff = Utils.findRequiredViewAsType(source, R.id.est_drop_off, "field 'estDropOff'", TextView.class);
    target.flightTime = Utils.findRequiredViewAsType(source, R.id.flight_time, "field 'flightTime'", TextView.class);
    // serviceName2 uses its own id, separate from serviceName's, so the two fields hold different
    // TextViews.
    target.serviceName2 = Utils.findRequiredViewAsType(source, R.id.service_view_service_name2, "field 'serviceName2'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the nulling below still has
    // an object to work on. Clearing this.target first makes any later unbind call hit the
    // exception.
    SmallServiceView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the target's references to its children. This list must name the
    // same fields as the constructor; a field bound but not cleared here keeps its view reachable
    // after unbind.
    target.serviceImage = null;
    target.serviceName = null;
    target.serviceTimePickup = null;
    target.servicePrice = null;
    target.isoCurrency = null;
    target.originalPriceText = null;
    target.applicableIcon = null;
    target.flightToFromContainer = null;
    target.minimumHoursWarning = null;
    target.pricePerHour = null;
    target.discountCodeDiscriptionContainer = null;
    target.discountCodeDiscription = null;
    target.inapplicableIcon = null;
    target.estimatedTimeContainer = null;
    target.serviceTimeContainer = null;
    target.serviceChangeCcontainer = null;
    target.serviceBookingReviewFlightContainer = null;
    target.pickupDropoffView = null;
    target.pickupDropoffViewContainer = null;
    target.toFromAirportCode = null;
    target.confirmedFlightTime = null;
    target.confirmedDepartArriveIcon = null;
    target.flightNumber = null;
    target.pickupTimeContainer = null;
    target.pickupTime = null;
    target.serviceViewPickupContainer = null;
    target.estDropOff = null;
    target.flightTime = null;
    target.serviceName2 = null;
  }
}

/*
 * Binds CircularServiceView to its layout for ButterKnife. The constructor finds each child of
 * source by id, casts it and stores it in the target's package-visible fields. unbind clears those
 * fields. It must sit in the same package as the view because the fields are not public. Every id
 * listed here must exist in the inflated layout.
 */
package com.cyverio.raltafen.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class CircularServiceView_ViewBinding implements Unbinder {
  private CircularServiceView target;

  /**
   * findRequiredViewAsType fails if a view is missing or of the wrong type; the quoted field name
   * is used in that error message.
   */
  public CircularServiceView_ViewBinding(CircularServiceView target, View source) {
    this.target = target;

    target.serviceImage = Utils.findRequiredViewAsType(source, R.id.service_image, "field 'serviceImage'", ImageView.class);
    target.serviceLogo = Utils.findRequiredViewAsType(source, R.id.service_logo, "field 'serviceLogo'", ImageView.class);
    target.serviceName = Utils.findRequiredViewAsType(source, R.id.service_name, "field 'serviceName'", TextView.class);
    target.servicePrice = Utils.findRequiredViewAsType(source, R.id.service_price, "field 'servicePrice'", TextView.class);
    target.isoCurrency = Utils.findRequiredViewAsType(source, R.id.iso_currency, "field 'isoCurrency'", TextView.class);
    target.originalPriceText = Utils.findRequiredViewAsType(source, R.id.original_price, "field 'originalPriceText'", TextView.class);
    target.minimumHoursWarning = Utils.findRequiredViewAsType(source, R.id.minimum_hours_warning_text, "field 'minimumHoursWarning'", TextView.class);
    target.pricePerHour = Utils.findRequiredViewAsType(source, R.id.price_per_hour, "field 'pricePerHour'", TextView.class);
    target.discountCodeDiscriptionContainer = Utils.findRequiredViewAsType(source, R.id.discount_code_discription_container, "field 'discountCodeDiscriptionContainer'", LinearLayout.class);
    target.discountCodeDiscription = Utils.findRequiredViewAsType(source, R.id.discount_code_discription, "field 'discountCodeDiscription'", TextView.class);
    target.serviceDiscription = Utils.findRequiredViewAsType(source, R.id.service_discription, "field 'serviceDiscription'", TextView.class);
    target.inapplicableIcon = Utils.findRequiredViewAsType(source, R.id.inapplicable_icon, "field 'inapplicableIcon'", TextView.class);
    target.applicableIcon = Utils.findRequiredViewAsType(source, R.id.applicable_icon, "field 'applicableIcon'", TextView.class);
    target.roundTripDiscountMessage = Utils.findRequiredViewAsType(source, R.id.round_trip_discount_message, "field 'roundTripDiscountMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    CircularServiceView target = this.target;
    // unbind may only run once; a second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so this binding no longer holds the view even while
    // the fields are being nulled.
    this.target = null;

    target.serviceImage = null;
    target.serviceLogo = null;
    target.serviceName = null;
    target.servicePrice = null;
    target.isoCurrency = null;
    target.originalPriceText = null;
    target.minimumHoursWarning = null;
    target.pricePerHour = null;
    target.discountCodeDiscriptionContainer = null;
    target.discountCodeDiscription = null;
    target.serviceDiscription = null;
    target.inapplicableIcon = null;
    target.applicableIcon = null;
    target.roundTripDiscountMessage = null;
  }
}

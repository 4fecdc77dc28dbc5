/*
 * Binds ServiceView's ten annotated fields to views under a source view and releases them on
 * unbind. ServiceView.setupView reaches this class through ButterKnife.bind(this) after inflating
 * list_item_service.
 */
package com.cyverio.raltafen.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class ServiceView_ViewBinding implements Unbinder
{
    private ServiceView target;

    public ServiceView_ViewBinding(ServiceView target, View source) {
        this.target = target;

        // Every lookup is required: if an id is missing under source or its view is not of the
        // given class, ButterKnife throws with the quoted field name. A layout that drops any of
        // these ids therefore fails at bind time.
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
    }

    @Override
    public void unbind() {
        ServiceView target = this.target;
        // The null check makes a second unbind throw instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // target is cleared first so the guard catches any repeated call. Then each of the ten
        // fields is set to null to release the view references.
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
    }
}

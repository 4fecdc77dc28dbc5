/*
 * Connects BookingReviewActivity's annotated view fields to views found in a source view, and
 * detaches them again on unbind. The constructor fills all six fields with required lookups, which
 * fail when an id is absent or holds the wrong view type. Unbind nulls the same six fields and may
 * be called only once.
 */
package com.cyverio.raltafen.activityViews;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class BookingReviewActivity_ViewBinding implements Unbinder {
    private BookingReviewActivity target;

    public BookingReviewActivity_ViewBinding(BookingReviewActivity target, View source) {
        this.target = target;

        target.bookingReviewAirlineText = Utils.findRequiredViewAsType(source, R.id.booking_review_rewards_text, "field 'bookingReviewAirlineText'", TextView.class);
        target.bookingReviewContainer = Utils.findRequiredView(source, R.id.booking_review_container, "field 'bookingReviewContainer'");
        target.bookingReviewBillingNumber = Utils.findRequiredViewAsType(source, R.id.booking_review_billing_number, "field 'bookingReviewBillingNumber'", TextView.class);
        target.billingTypeImage = Utils.findRequiredViewAsType(source, R.id.billing_type_image, "field 'billingTypeImage'", ImageView.class);
        target.bookingReviewAirlineImage = Utils.findRequiredViewAsType(source, R.id.booking_review_rewards_image, "field 'bookingReviewAirlineImage'", ImageView.class);
        target.airlineRewardsButton = Utils.findRequiredViewAsType(source, R.id.airline_rewards_button, "field 'airlineRewardsButton'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BookingReviewActivity target = this.target;
        // A second unbind finds target already null and throws, so the bindings are cleared once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference to target first marks the binding as cleared for any later unbind
        // call.
        this.target = null;

        target.bookingReviewAirlineText = null;
        target.bookingReviewContainer = null;
        target.bookingReviewBillingNumber = null;
        target.billingTypeImage = null;
        target.bookingReviewAirlineImage = null;
        target.airlineRewardsButton = null;
    }
}

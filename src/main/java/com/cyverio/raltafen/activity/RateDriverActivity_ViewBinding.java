/*
 * Binds the views of the driver-rating screen to the fields of a RateDriverActivity and later
 * releases them. The constructor finds each view by resource id inside the given root view, checks
 * its type and stores it directly on the target. unbind() reverses this by clearing every field.
 * The binding keeps the target itself, so the only valid order is to construct once and unbind
 * once; a second unbind throws.
 */
package com.cyverio.raltafen.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class RateDriverActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind(). It is nulled on unbind so a repeat call can be
   * detected and this object no longer keeps the activity alive.
   */
  private RateDriverActivity target;

  /**
   * Each lookup throws an exception naming the field if the id is missing from source or the view
   * has a different class. All sixteen views must therefore exist in the layout this activity
   * inflates.
   */
  public RateDriverActivity_ViewBinding(RateDriverActivity target, View source) {
    this.target = target;

    target.driverStarRating1 = Utils.findRequiredViewAsType(source, R.id.driver_star_rating_1, "field 'driverStarRating1'", TextView.class);
    target.driverStarRating2 = Utils.findRequiredViewAsType(source, R.id.driver_star_rating_2, "field 'driverStarRating2'", TextView.class);
    target.driverStarRating3 = Utils.findRequiredViewAsType(source, R.id.driver_star_rating_3, "field 'driverStarRating3'", TextView.class);
    target.driverStarRating4 = Utils.findRequiredViewAsType(source, R.id.driver_star_rating_4, "field 'driverStarRating4'", TextView.class);
    target.driverStarRating5 = Utils.findRequiredViewAsType(source, R.id.driver_star_rating_5, "field 'driverStarRating5'", TextView.class);
    target.driverImageContainer = Utils.findRequiredViewAsType(source, R.id.driver_image_CardView, "field 'driverImageContainer'", CardView.class);
    target.driverImage = Utils.findRequiredViewAsType(source, R.id.driver_image, "field 'driverImage'", ImageView.class);
    target.driverText = Utils.findRequiredViewAsType(source, R.id.driver_text, "field 'driverText'", TextView.class);
    target.dropoffInformation = Utils.findRequiredViewAsType(source, R.id.dropoff_information, "field 'dropoffInformation'", TextView.class);
    // The continue button is bound as a RelativeLayout rather than a Button, and its label is
    // bound as a separate TextView.
    target.rateDriverContinueButton = Utils.findRequiredViewAsType(source, R.id.rate_driver_continue_button, "field 'rateDriverContinueButton'", RelativeLayout.class);
    target.rateDriverContinueButtonText = Utils.findRequiredViewAsType(source, R.id.rate_driver_continue_button_text, "field 'rateDriverContinueButtonText'", TextView.class);
    target.commentEditText = Utils.findRequiredViewAsType(source, R.id.rate_driver_comment_edit_text, "field 'commentEditText'", EditText.class);
    target.commentCountTextView = Utils.findRequiredViewAsType(source, R.id.comment_count_text_view, "field 'commentCountTextView'", TextView.class);
    target.commentOnRideContainer = Utils.findRequiredViewAsType(source, R.id.comment_on_ride_container, "field 'commentOnRideContainer'", LinearLayout.class);
    target.starRatingTextAnnouncement = Utils.findRequiredViewAsType(source, R.id.star_rating_text_announcement, "field 'starRatingTextAnnouncement'", TextView.class);
    target.rateDriverContainer = Utils.findRequiredViewAsType(source, R.id.rate_driver_container, "field 'rateDriverContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RateDriverActivity target = this.target;
    // Guards against unbinding twice: after the first call target is null, so a second call throws
    // instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding stops referring to the activity even while the
    // fields below are being nulled.
    this.target = null;

    // Nulling each field removes the activity's references to its views, so the view hierarchy can
    // be released while the activity object lives on. Any code that reads these fields after
    // unbind gets null.
    target.driverStarRating1 = null;
    target.driverStarRating2 = null;
    target.driverStarRating3 = null;
    target.driverStarRating4 = null;
    target.driverStarRating5 = null;
    target.driverImageContainer = null;
    target.driverImage = null;
    target.driverText = null;
    target.dropoffInformation = null;
    target.rateDriverContinueButton = null;
    target.rateDriverContinueButtonText = null;
    target.commentEditText = null;
    target.commentCountTextView = null;
    target.commentOnRideContainer = null;
    target.starRatingTextAnnouncement = null;
    target.rateDriverContainer = null;
  }
}

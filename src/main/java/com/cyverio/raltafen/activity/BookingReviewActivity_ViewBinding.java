/*
 * Generated ButterKnife binding that copies views from an inflated layout into fields of
 * BookingReviewActivity. The constructor looks each view up by id. It fails with the quoted field
 * name if a required view is missing or has the wrong type. unbind() is the matching teardown: it
 * nulls every field it set so the activity no longer holds the views. Each binding object can be
 * unbound once only.
 */
package com.cyverio.raltafen.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.widget.CostDetailView;
import com.raltafen.widget.LinkedButton;

public class BookingReviewActivity_ViewBinding implements Unbinder {
  private BookingReviewActivity target;

  /**
   * Fills the target's fields in one pass. Every lookup is required, so a layout without one of
   * these ids throws here rather than leaving a null field behind.
   */
  public BookingReviewActivity_ViewBinding(BookingReviewActivity target, View source) {
    this.target = target;

    target.detailViewContainer = Utils.findRequiredViewAsType(source, R.id.detail_view_container, "field 'detailViewContainer'", LinearLayout.class);
    // costSummaryContainer is bound as a plain View, so no type cast is checked for it, unlike the
    // other fields.
    target.costSummaryContainer = Utils.findRequiredView(source, R.id.cost_summary_container, "field 'costSummaryContainer'");
    target.costSummary = Utils.findRequiredViewAsType(source, R.id.cost_summary, "field 'costSummary'", CostDetailView.class);
    target.costSummaryProgress = Utils.findRequiredViewAsType(source, R.id.cost_summary_progress, "field 'costSummaryProgress'", ProgressBar.class);
    target.costSummaryIcon = Utils.findRequiredViewAsType(source, R.id.cost_summary_icon, "field 'costSummaryIcon'", TextView.class);
    target.childSeatPolicyLink = Utils.findRequiredViewAsType(source, R.id.child_seat_policy_link, "field 'childSeatPolicyLink'", TextView.class);
    target.oversizedLuggagePolicyLink = Utils.findRequiredViewAsType(source, R.id.oversized_luggage_policy_link, "field 'oversizedLuggagePolicyLink'", TextView.class);
    target.tipAmountLinkButton = Utils.findRequiredViewAsType(source, R.id.tip_amount_link_button, "field 'tipAmountLinkButton'", LinkedButton.class);
    target.tipContainer = Utils.findRequiredViewAsType(source, R.id.tipContainer, "field 'tipContainer'", LinearLayout.class);
    target.almostDoneText = Utils.findRequiredViewAsType(source, R.id.almost_done_text, "field 'almostDoneText'", TextView.class);
  }

  @Override
  public void unbind() {
    BookingReviewActivity target = this.target;
    // A second unbind finds target already null and throws. This makes double teardown visible
    // instead of silent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so the binding itself no longer points at the
    // activity.
    this.target = null;

    target.detailViewContainer = null;
    target.costSummaryContainer = null;
    target.costSummary = null;
    target.costSummaryProgress = null;
    target.costSummaryIcon = null;
    target.childSeatPolicyLink = null;
    target.oversizedLuggagePolicyLink = null;
    target.tipAmountLinkButton = null;
    target.tipContainer = null;
    target.almostDoneText = null;
  }
}

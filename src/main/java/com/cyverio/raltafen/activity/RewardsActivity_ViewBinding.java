/*
 * Binds RewardsActivity's six annotated view fields from the source view by id and clears them
 * again on unbind. The construction-time lookups fail if a view is missing or has the wrong type,
 * so the activity can use these fields without null checks between binding and unbind.
 */
package com.cyverio.raltafen.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class RewardsActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null marks the bindings as cleared.
   */
  private RewardsActivity target;

  public RewardsActivity_ViewBinding(RewardsActivity target, View source) {
    this.target = target;

    // Each lookup checks the view's type and names the field in its error if the id is missing.
    target.rewardsContainer = Utils.findRequiredViewAsType(source, R.id.rewards_container, "field 'rewardsContainer'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.backText = Utils.findRequiredViewAsType(source, R.id.backText, "field 'backText'", TextView.class);
    target.activityTitle = Utils.findRequiredViewAsType(source, R.id.activityTitle, "field 'activityTitle'", TextView.class);
    target.actionText = Utils.findRequiredViewAsType(source, R.id.actionText, "field 'actionText'", TextView.class);
    target.noRewardsText = Utils.findRequiredViewAsType(source, R.id.no_rewards, "field 'noRewardsText'", TextView.class);
  }

  @Override
  public void unbind() {
    RewardsActivity target = this.target;
    // A second unbind throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rewardsContainer = null;
    target.toolbar = null;
    target.backText = null;
    target.activityTitle = null;
    target.actionText = null;
    target.noRewardsText = null;
  }
}

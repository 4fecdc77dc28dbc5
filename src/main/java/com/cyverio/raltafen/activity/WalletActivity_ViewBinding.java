/*
 * Connects WalletActivity's annotated view fields to the views in its layout and later releases
 * them. The constructor looks each id up in source, requires the view to be present and of the
 * given type, and assigns it to the matching field. unbind drops the target and nulls every field.
 */
package com.cyverio.raltafen.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class WalletActivity_ViewBinding implements Unbinder {
  private WalletActivity target;

  /**
   * Each lookup passes the field name, so a missing or wrongly typed view fails with a message
   * that names it.
   */
  public WalletActivity_ViewBinding(WalletActivity target, View source) {
    this.target = target;

    target.creditCardsGrid = Utils.findRequiredViewAsType(source, R.id.credit_cards_grid, "field 'creditCardsGrid'", LinearLayout.class);
    target.directBillGrid = Utils.findRequiredViewAsType(source, R.id.direct_bill_grid, "field 'directBillGrid'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.backText = Utils.findRequiredViewAsType(source, R.id.backText, "field 'backText'", TextView.class);
    target.activityTitle = Utils.findRequiredViewAsType(source, R.id.activityTitle, "field 'activityTitle'", TextView.class);
    target.noPayment = Utils.findRequiredViewAsType(source, R.id.no_payment, "field 'noPayment'", TextView.class);
    target.actionText = Utils.findRequiredViewAsType(source, R.id.actionText, "field 'actionText'", TextView.class);
  }

  @Override
  public void unbind() {
    WalletActivity target = this.target;
    // A second unbind throws, because the first one already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.creditCardsGrid = null;
    target.directBillGrid = null;
    target.toolbar = null;
    target.backText = null;
    target.activityTitle = null;
    target.noPayment = null;
    target.actionText = null;
  }
}

/*
 * Looks up the detail container and the cancel button in the inflated layout, stores them in
 * ManageTripActivity's fields, and sets those fields back to null on unbind.
 */
package com.cyverio.raltafen.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class ManageTripActivity_ViewBinding implements Unbinder {
  private ManageTripActivity target;

  public ManageTripActivity_ViewBinding(ManageTripActivity target, View source) {
    this.target = target;

    target.detailViewContainer = Utils.findRequiredViewAsType(source, R.id.detail_view_container, "field 'detailViewContainer'", LinearLayout.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'cancelButton'", Button.class);
  }

  @Override
  public void unbind() {
    ManageTripActivity target = this.target;
    // The first unbind clears target, so a second call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailViewContainer = null;
    target.cancelButton = null;
  }
}

/*
 * Binds BookingConfirmationActivity's legs container from the inflated layout when constructed,
 * failing if the view is missing, and unbind clears that field and the kept target so a second
 * unbind throws.
 */
package com.cyverio.raltafen.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class BookingConfirmationActivity_ViewBinding implements Unbinder {
  private BookingConfirmationActivity target;

  public BookingConfirmationActivity_ViewBinding(BookingConfirmationActivity target, View source) {
    this.target = target;

    target.confirmationLegsContainer = Utils.findRequiredViewAsType(source, R.id.confirmation_legs_container, "field 'confirmationLegsContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BookingConfirmationActivity target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confirmationLegsContainer = null;
  }
}

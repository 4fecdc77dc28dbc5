/*
 * Binds the four text fields of FlightDetailView to views found by id in source, and sets them
 * back to null on unbind.
 */
package com.cyverio.raltafen.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class FlightDetailView_ViewBinding implements Unbinder {
  private FlightDetailView target;

  public FlightDetailView_ViewBinding(FlightDetailView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name is used in that error message.
    target.flightInfoText = Utils.findRequiredViewAsType(source, R.id.flight_info_text, "field 'flightInfoText'", TextView.class);
    target.flightIcon = Utils.findRequiredViewAsType(source, R.id.flight_icon, "field 'flightIcon'", TextView.class);
    target.flightTimeText = Utils.findRequiredViewAsType(source, R.id.flight_time_text, "field 'flightTimeText'", TextView.class);
    target.flightStatusText = Utils.findRequiredViewAsType(source, R.id.flight_status, "field 'flightStatusText'", TextView.class);
  }

  @Override
  public void unbind() {
    FlightDetailView target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flightInfoText = null;
    target.flightIcon = null;
    target.flightTimeText = null;
    target.flightStatusText = null;
  }
}

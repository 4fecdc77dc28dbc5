/*
 * Connects the dialog activity's annotated fields to the views in its layout using ButterKnife.
 * The parent binding runs first for inherited fields, then the five views here are looked up by id
 * and cast, failing if one is missing. unbind works only once, clears this class's fields, then
 * lets the parent clear its own.
 */
package com.cyverio.raltafen.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class PassengerDetailsDialogActivity_ViewBinding extends UserDetailsActivity_ViewBinding {
  private PassengerDetailsDialogActivity target;

  public PassengerDetailsDialogActivity_ViewBinding(PassengerDetailsDialogActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with the quoted field name if the id is missing or the view is of another
    // type.
    target.detailsEdit = Utils.findRequiredViewAsType(source, R.id.details_edit, "field 'detailsEdit'", EditText.class);
    target.detailsEditContainer = Utils.findRequiredViewAsType(source, R.id.details_edit_container, "field 'detailsEditContainer'", LinearLayout.class);
    target.contactDetailsContainer = Utils.findRequiredViewAsType(source, R.id.contact_details_container, "field 'contactDetailsContainer'", LinearLayout.class);
    target.passengerDetailsCancel = Utils.findRequiredViewAsType(source, R.id.passenger_details_cancel, "field 'passengerDetailsCancel'", Button.class);
    target.passengerDetailsOk = Utils.findRequiredViewAsType(source, R.id.passenger_details_ok, "field 'passengerDetailsOk'", Button.class);
  }

  @Override
  public void unbind() {
    PassengerDetailsDialogActivity target = this.target;
    // A second unbind throws, because target was already set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailsEdit = null;
    target.detailsEditContainer = null;
    target.contactDetailsContainer = null;
    target.passengerDetailsCancel = null;
    target.passengerDetailsOk = null;

    // The parent's fields are cleared after this class's own fields.
    super.unbind();
  }
}

/*
 * Looks up eight views inside a source View by resource id, casts each to its expected widget type
 * and stores it in a field of an AgreementActivity, and unbind later sets those same fields back
 * to null. The constructor has to run first, and unbind can run only once per binding.
 */
package com.cyverio.raltafen.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class AgreementActivity_ViewBinding implements Unbinder {
  private AgreementActivity target;

  /**
   * Each lookup goes through Utils.findRequiredViewAsType, whose description string names the
   * field, so a missing or wrongly typed view can be reported against that field.
   */
  public AgreementActivity_ViewBinding(AgreementActivity target, View source) {
    this.target = target;

    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", TextView.class);
    target.privacyHeaderText = Utils.findRequiredViewAsType(source, R.id.privacy_head_text, "field 'privacyHeaderText'", TextView.class);
    target.agreementText = Utils.findRequiredViewAsType(source, R.id.agreement_text, "field 'agreementText'", TextView.class);
    target.shareAnonumousText = Utils.findRequiredViewAsType(source, R.id.share_anonumous_text, "field 'shareAnonumousText'", TextView.class);
    target.agreementCheck = Utils.findRequiredViewAsType(source, R.id.agreement_check, "field 'agreementCheck'", CheckBox.class);
    target.shareCheck = Utils.findRequiredViewAsType(source, R.id.share_check, "field 'shareCheck'", CheckBox.class);
    target.agreementIcon = Utils.findRequiredViewAsType(source, R.id.agreement_icon, "field 'agreementIcon'", TextView.class);
    target.agreementLinear = Utils.findRequiredViewAsType(source, R.id.agreement_linear, "field 'agreementLinear'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AgreementActivity target = this.target;
    // Clearing target before the fields are nulled means a second unbind call fails this check and
    // throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerText = null;
    target.privacyHeaderText = null;
    target.agreementText = null;
    target.shareAnonumousText = null;
    target.agreementCheck = null;
    target.shareCheck = null;
    target.agreementIcon = null;
    target.agreementLinear = null;
  }
}

/*
 * Connects the fields of an AddEditRewardsActivity to the views of its layout, and releases them
 * again. The constructor assigns eleven views found under the given root straight into fields of
 * the activity. unbind sets the same fields to null and can only run once.
 */
package com.cyverio.raltafen.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.widget.AnnotatedEditText;

public class AddEditRewardsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its cleared marker.
   */
  private AddEditRewardsActivity target;

  public AddEditRewardsActivity_ViewBinding(AddEditRewardsActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time, with the field name in its message, if the id is missing or
    // the view's type differs, for example if the program grid is not a LinearLayout.
    target.programSelectGrid = Utils.findRequiredViewAsType(source, R.id.program_select_grid, "field 'programSelectGrid'", LinearLayout.class);
    target.accountNumberEdit = Utils.findRequiredViewAsType(source, R.id.account_number_edit, "field 'accountNumberEdit'", AnnotatedEditText.class);
    target.defaultCheck = Utils.findRequiredViewAsType(source, R.id.make_default_check, "field 'defaultCheck'", SwitchCompat.class);
    // The call-to-action containers are bound as plain View, so their type is not checked.
    target.ctaButton1 = Utils.findRequiredView(source, R.id.cta_button1, "field 'ctaButton1'");
    target.ctaButton2 = Utils.findRequiredView(source, R.id.cta_button2, "field 'ctaButton2'");
    target.ctaButton1Icon = Utils.findRequiredViewAsType(source, R.id.cta1_icon, "field 'ctaButton1Icon'", TextView.class);
    target.ctaButton2Icon = Utils.findRequiredViewAsType(source, R.id.cta2_icon, "field 'ctaButton2Icon'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.backText = Utils.findRequiredViewAsType(source, R.id.backText, "field 'backText'", TextView.class);
    target.activityTitle = Utils.findRequiredViewAsType(source, R.id.activityTitle, "field 'activityTitle'", TextView.class);
    target.actionText = Utils.findRequiredViewAsType(source, R.id.actionText, "field 'actionText'", TextView.class);
  }

  @Override
  public void unbind() {
    AddEditRewardsActivity target = this.target;
    // Guards against a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any activity code that reads these fields gets null, so callbacks that arrive
    // late must not use them.
    target.programSelectGrid = null;
    target.accountNumberEdit = null;
    target.defaultCheck = null;
    target.ctaButton1 = null;
    target.ctaButton2 = null;
    target.ctaButton1Icon = null;
    target.ctaButton2Icon = null;
    target.toolbar = null;
    target.backText = null;
    target.activityTitle = null;
    target.actionText = null;
  }
}

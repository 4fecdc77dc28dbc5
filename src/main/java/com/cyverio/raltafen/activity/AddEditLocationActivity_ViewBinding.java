/*
 * Connects the fields of an AddEditLocationActivity to the views in its layout, and later lets go
 * of them. The constructor looks up fourteen views by resource id under a given root and assigns
 * each one straight into a field of the activity, so those fields must not be private. unbind
 * clears all of them, so the activity no longer holds the view tree. Each instance serves one bind
 * and one unbind.
 */
package com.cyverio.raltafen.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.widget.AnnotatedAddressPicker;
import com.cyverio.raltafen.widget.AnnotatedEditText;

public class AddEditLocationActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null after that marks the bindings as cleared.
   */
  private AddEditLocationActivity target;

  /**
   * source is the root that is searched, and every id listed below must exist under it.
   */
  public AddEditLocationActivity_ViewBinding(AddEditLocationActivity target, View source) {
    this.target = target;

    // Each required lookup fails at once, with a message naming the field, when the id is absent
    // or the view has a different type. A layout change therefore shows up at bind time rather
    // than as a null later on.
    target.addressEdit = Utils.findRequiredViewAsType(source, R.id.address_edit, "field 'addressEdit'", AnnotatedAddressPicker.class);
    target.unitNumberEdit = Utils.findRequiredViewAsType(source, R.id.unit_number_edit, "field 'unitNumberEdit'", AnnotatedEditText.class);
    target.locationNameEdit = Utils.findRequiredViewAsType(source, R.id.location_name_edit, "field 'locationNameEdit'", AnnotatedEditText.class);
    target.locationCommentEdit = Utils.findRequiredViewAsType(source, R.id.location_comment_edit, "field 'locationCommentEdit'", AnnotatedEditText.class);
    // The two call-to-action containers are bound as plain View, so no cast is checked for them.
    target.ctaButton1 = Utils.findRequiredView(source, R.id.cta_button1, "field 'ctaButton1'");
    target.ctaButton2 = Utils.findRequiredView(source, R.id.cta_button2, "field 'ctaButton2'");
    target.ctaButton1Icon = Utils.findRequiredViewAsType(source, R.id.cta1_icon, "field 'ctaButton1Icon'", TextView.class);
    target.ctaButton2Icon = Utils.findRequiredViewAsType(source, R.id.cta2_icon, "field 'ctaButton2Icon'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.backText = Utils.findRequiredViewAsType(source, R.id.backText, "field 'backText'", TextView.class);
    target.activityTitle = Utils.findRequiredViewAsType(source, R.id.activityTitle, "field 'activityTitle'", TextView.class);
    target.actionText = Utils.findRequiredViewAsType(source, R.id.actionText, "field 'actionText'", TextView.class);
    target.locationNameHint = Utils.findRequiredViewAsType(source, R.id.location_name_hint, "field 'locationNameHint'", TextView.class);
    target.mapFragmentContainer = Utils.findRequiredViewAsType(source, R.id.map_fragment_container, "field 'mapFragmentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    AddEditLocationActivity target = this.target;
    // A second call to unbind throws here instead of quietly clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field lets the activity drop its views; any code that reads them after unbind
    // gets null.
    target.addressEdit = null;
    target.unitNumberEdit = null;
    target.locationNameEdit = null;
    target.locationCommentEdit = null;
    target.ctaButton1 = null;
    target.ctaButton2 = null;
    target.ctaButton1Icon = null;
    target.ctaButton2Icon = null;
    target.toolbar = null;
    target.backText = null;
    target.activityTitle = null;
    target.actionText = null;
    target.locationNameHint = null;
    target.mapFragmentContainer = null;
  }
}

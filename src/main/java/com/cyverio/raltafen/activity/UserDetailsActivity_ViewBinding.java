/*
 * Binds the shared user-details fields of a UserDetailsActivity. The subclass bindings call this
 * constructor first and super.unbind() last.
 */
package com.cyverio.raltafen.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.widget.AnnotatedEditText;

/**
 * Sets the five shared AnnotatedEditText fields of a UserDetailsActivity from a view tree and
 * clears them again. The constructor looks up each view by id and casts it to AnnotatedEditText.
 * unbind nulls the fields and may run just once for each binding.
 */
public class UserDetailsActivity_ViewBinding implements Unbinder {
  private UserDetailsActivity target;

  public UserDetailsActivity_ViewBinding(UserDetailsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source lacks the id or the view found is not an
    // AnnotatedEditText, so the layout must hold all five ids.
    target.firstNameEdit = Utils.findRequiredViewAsType(source, R.id.firstName_edit, "field 'firstNameEdit'", AnnotatedEditText.class);
    target.lastNameEdit = Utils.findRequiredViewAsType(source, R.id.lastName_edit, "field 'lastNameEdit'", AnnotatedEditText.class);
    target.emailEdit = Utils.findRequiredViewAsType(source, R.id.email_edit, "field 'emailEdit'", AnnotatedEditText.class);
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.phone_edit, "field 'phoneEdit'", AnnotatedEditText.class);
    target.countryEdit = Utils.findRequiredViewAsType(source, R.id.country_edit, "field 'countryEdit'", AnnotatedEditText.class);
  }

  @Override
  public void unbind() {
    UserDetailsActivity target = this.target;
    // A second unbind throws here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstNameEdit = null;
    target.lastNameEdit = null;
    target.emailEdit = null;
    target.phoneEdit = null;
    target.countryEdit = null;
  }
}

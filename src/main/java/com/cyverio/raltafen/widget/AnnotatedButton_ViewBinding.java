/*
 * Binds the seven view fields of AnnotatedButton by id from a source view, failing if any view is
 * missing or has the wrong type. unbind clears all seven fields, and it may run once per instance:
 * a second call finds target null and throws IllegalStateException.
 */
package com.cyverio.raltafen.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class AnnotatedButton_ViewBinding implements Unbinder {
  private AnnotatedButton target;

  public AnnotatedButton_ViewBinding(AnnotatedButton target, View source) {
    this.target = target;

    target.leftIcon = Utils.findRequiredViewAsType(source, R.id.left_icon, "field 'leftIcon'", TextView.class);
    target.rightIcon = Utils.findRequiredViewAsType(source, R.id.right_icon, "field 'rightIcon'", TextView.class);
    target.mainText = Utils.findRequiredViewAsType(source, R.id.main_text, "field 'mainText'", TextView.class);
    target.hintText = Utils.findRequiredViewAsType(source, R.id.hint_text, "field 'hintText'", TextView.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", LinearLayout.class);
    // container is looked up as a plain View, so its type is not checked.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AnnotatedButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIcon = null;
    target.rightIcon = null;
    target.mainText = null;
    target.hintText = null;
    target.mainContainer = null;
    target.container = null;
    target.progress = null;
  }
}

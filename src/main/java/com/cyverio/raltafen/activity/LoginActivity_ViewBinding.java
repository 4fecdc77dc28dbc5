/*
 * Binds LoginActivity's view fields for ButterKnife. The constructor looks up twelve views by id
 * in the source tree and assigns each to its field on the target. findRequiredViewAsType throws
 * when a view is missing or of the wrong type, and the quoted field name is used in that error.
 * unbind releases the target and nulls the same twelve fields.
 */
package com.cyverio.raltafen.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.widget.AnnotatedEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind. Null marks that the bindings were already cleared.
   */
  private LoginActivity target;

  /**
   * source must be an inflated view tree that contains every id listed; otherwise construction
   * fails on the first missing view.
   */
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.loginForm = Utils.findRequiredViewAsType(source, R.id.login_form, "field 'loginForm'", LinearLayout.class);
    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", TextView.class);
    target.progressContainer = Utils.findRequiredViewAsType(source, R.id.progress_container_login, "field 'progressContainer'", LinearLayout.class);
    target.emailEdit = Utils.findRequiredViewAsType(source, R.id.email_edit, "field 'emailEdit'", AnnotatedEditText.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'passwordEdit'", AnnotatedEditText.class);
    target.signInButton = Utils.findRequiredViewAsType(source, R.id.sign_in_button, "field 'signInButton'", Button.class);
    target.forgotPasswordLink = Utils.findRequiredViewAsType(source, R.id.forgot_password_link, "field 'forgotPasswordLink'", TextView.class);
    target.signUpButton = Utils.findRequiredViewAsType(source, R.id.sign_up_button, "field 'signUpButton'", Button.class);
    target.loadingImage = Utils.findRequiredViewAsType(source, R.id.loading_image_login, "field 'loadingImage'", ImageView.class);
    target.emailText = Utils.findRequiredViewAsType(source, R.id.email_text, "field 'emailText'", TextView.class);
    target.passwordText = Utils.findRequiredViewAsType(source, R.id.password_text, "field 'passwordText'", TextView.class);
    target.linearBackground = Utils.findRequiredViewAsType(source, R.id.linear_background, "field 'linearBackground'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference to the activity before clearing the activity's view
    // fields.
    this.target = null;

    target.loginForm = null;
    target.headerText = null;
    target.progressContainer = null;
    target.emailEdit = null;
    target.passwordEdit = null;
    target.signInButton = null;
    target.forgotPasswordLink = null;
    target.signUpButton = null;
    target.loadingImage = null;
    target.emailText = null;
    target.passwordText = null;
    target.linearBackground = null;
  }
}

/*
 * Binds the registration screen's views into RegisterActivity's fields once the parent binding has
 * filled the shared user-details fields. Each field is looked up by id in the source view and
 * checked against its declared type. unbind runs in the opposite order: it clears this class's
 * fields first and then hands off to the parent. After the first unbind the target reference is
 * null, so a second call throws.
 */
package com.cyverio.raltafen.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.Utils;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.widget.AnnotatedEditText;

public class RegisterActivity_ViewBinding extends UserDetailsActivity_ViewBinding {
  /**
   * Holds the activity until unbind; null means the bindings were already cleared.
   */
  private RegisterActivity target;

  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    // The parent constructor binds the inherited user-details fields before the fields below, so
    // both levels are filled by the time this constructor returns.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails with an exception if the id is missing from the layout or the
    // view has another type, so every field below is non-null after construction; the quoted
    // string names the field in that error.
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'passwordEdit'", AnnotatedEditText.class);
    target.confirmPasswordEdit = Utils.findRequiredViewAsType(source, R.id.password_confirm, "field 'confirmPasswordEdit'", AnnotatedEditText.class);
    target.tripInfoCheck = Utils.findRequiredViewAsType(source, R.id.tripinfo_check, "field 'tripInfoCheck'", CheckBox.class);
    target.promoCheck = Utils.findRequiredViewAsType(source, R.id.promo_check, "field 'promoCheck'", CheckBox.class);
    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", TextView.class);
    target.dotsLayout = Utils.findRequiredViewAsType(source, R.id.layoutDots, "field 'dotsLayout'", LinearLayout.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.loginButton, "field 'loginButton'", Button.class);
    target.signUpLayout1 = Utils.findRequiredViewAsType(source, R.id.sign_up_1, "field 'signUpLayout1'", LinearLayout.class);
    target.signUpLayout2 = Utils.findRequiredViewAsType(source, R.id.sign_up_2, "field 'signUpLayout2'", LinearLayout.class);
    target.signUpLayout3 = Utils.findRequiredViewAsType(source, R.id.sign_up_3, "field 'signUpLayout3'", LinearLayout.class);
    // rootView is typed as DrawerLayout, so the layout's root_view must be a DrawerLayout or
    // binding fails here.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", DrawerLayout.class);
    target.termsOfService = Utils.findRequiredViewAsType(source, R.id.terms_of_service, "field 'termsOfService'", TextView.class);
    target.emailText = Utils.findRequiredViewAsType(source, R.id.email_text, "field 'emailText'", TextView.class);
    target.passwordText = Utils.findRequiredViewAsType(source, R.id.password_text, "field 'passwordText'", TextView.class);
    target.confirmText = Utils.findRequiredViewAsType(source, R.id.confirm_text, "field 'confirmText'", TextView.class);
    target.agreemetCheck = Utils.findRequiredViewAsType(source, R.id.agreemet_check, "field 'agreemetCheck'", CheckBox.class);
    target.agreementLayout = Utils.findRequiredViewAsType(source, R.id.agreement_layout, "field 'agreementLayout'", LinearLayout.class);
    target.shareCheck = Utils.findRequiredViewAsType(source, R.id.share_check, "field 'shareCheck'", CheckBox.class);
    target.shareText = Utils.findRequiredViewAsType(source, R.id.share_text, "field 'shareText'", TextView.class);
    target.agreementText = Utils.findRequiredViewAsType(source, R.id.agreement_text, "field 'agreementText'", TextView.class);
    target.shareCheckboxContainer = Utils.findRequiredViewAsType(source, R.id.share_checkbox_container, "field 'shareCheckboxContainer'", LinearLayout.class);
    target.linearBackground = Utils.findRequiredViewAsType(source, R.id.linear_background, "field 'linearBackground'", LinearLayout.class);
  }

  /**
   * Clears only the fields this class bound, then lets the parent clear its own, keeping teardown
   * the reverse of construction.
   */
  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // Makes a second unbind an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so even a partial run leaves this
    // binding marked as cleared.
    this.target = null;

    target.passwordEdit = null;
    target.confirmPasswordEdit = null;
    target.tripInfoCheck = null;
    target.promoCheck = null;
    target.headerText = null;
    target.dotsLayout = null;
    target.loginButton = null;
    target.signUpLayout1 = null;
    target.signUpLayout2 = null;
    target.signUpLayout3 = null;
    target.rootView = null;
    target.termsOfService = null;
    target.emailText = null;
    target.passwordText = null;
    target.confirmText = null;
    target.agreemetCheck = null;
    target.agreementLayout = null;
    target.shareCheck = null;
    target.shareText = null;
    target.agreementText = null;
    target.shareCheckboxContainer = null;
    target.linearBackground = null;

    // Runs last so the parent's fields are released after the subclass fields, matching the
    // constructor's order in reverse.
    super.unbind();
  }
}

/*
 * Connects the fourteen @BindView fields of ViewPaymentActivity to views found by id under a
 * source view, and clears them again on unbind. The constructor must run before the activity uses
 * those fields. Each findRequired call fails when its id is missing from the layout and names the
 * affected field in the message. backText, activityTitle and actionText are not bound here,
 * because the activity finds them itself.
 */
package com.cyverio.raltafen.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.widget.AnnotatedEditText;
import com.cyverio.raltafen.widget.PaymentView;

public class ViewPaymentActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind sets it to null. A null value is how a second unbind is
   * detected.
   */
  private ViewPaymentActivity target;

  public ViewPaymentActivity_ViewBinding(ViewPaymentActivity target, View source) {
    this.target = target;

    target.paymentView = Utils.findRequiredViewAsType(source, R.id.payment_view, "field 'paymentView'", PaymentView.class);
    target.expDate = Utils.findRequiredViewAsType(source, R.id.payment_exp_date, "field 'expDate'", AnnotatedEditText.class);
    target.postalCode = Utils.findRequiredViewAsType(source, R.id.payment_postal_code, "field 'postalCode'", AnnotatedEditText.class);
    target.paymentCvv = Utils.findRequiredViewAsType(source, R.id.payment_cvv, "field 'paymentCvv'", AnnotatedEditText.class);
    target.paymentCardNumber = Utils.findRequiredViewAsType(source, R.id.payment_card_number, "field 'paymentCardNumber'", AnnotatedEditText.class);
    target.defaultCheck = Utils.findRequiredViewAsType(source, R.id.make_default_check, "field 'defaultCheck'", SwitchCompat.class);
    target.defaultBusiness = Utils.findRequiredViewAsType(source, R.id.make_default_business, "field 'defaultBusiness'", SwitchCompat.class);
    // The two CTA buttons are plain View fields in the activity, so no type is checked for them.
    target.ctaButton1 = Utils.findRequiredView(source, R.id.cta_button1, "field 'ctaButton1'");
    target.ctaButton2 = Utils.findRequiredView(source, R.id.cta_button2, "field 'ctaButton2'");
    target.ctaButton1Icon = Utils.findRequiredViewAsType(source, R.id.cta1_icon, "field 'ctaButton1Icon'", TextView.class);
    target.ctaButton2Icon = Utils.findRequiredViewAsType(source, R.id.cta2_icon, "field 'ctaButton2Icon'", TextView.class);
    target.paymentPostalCodeTextview = Utils.findRequiredViewAsType(source, R.id.payment_postal_code_textview, "field 'paymentPostalCodeTextview'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    ViewPaymentActivity target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field leaves the activity holding no references to the bound views.
    target.paymentView = null;
    target.expDate = null;
    target.postalCode = null;
    target.paymentCvv = null;
    target.paymentCardNumber = null;
    target.defaultCheck = null;
    target.defaultBusiness = null;
    target.ctaButton1 = null;
    target.ctaButton2 = null;
    target.ctaButton1Icon = null;
    target.ctaButton2Icon = null;
    target.paymentPostalCodeTextview = null;
    target.toolbar = null;
    target.appBarLayout = null;
  }
}

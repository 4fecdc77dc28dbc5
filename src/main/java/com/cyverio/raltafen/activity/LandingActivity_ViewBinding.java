/*
 * Finds the landing screen's two buttons, view pager, dot row and header logo inside the given
 * source view and stores them in LandingActivity's fields. It fails with an exception naming the
 * field if an ID is missing or holds the wrong view type. unbind() nulls those five fields and
 * throws if called a second time.
 */
package com.cyverio.raltafen.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class LandingActivity_ViewBinding implements Unbinder {
  private LandingActivity target;

  public LandingActivity_ViewBinding(LandingActivity target, View source) {
    this.target = target;

    target.signInButton = Utils.findRequiredViewAsType(source, R.id.sign_in_button, "field 'signInButton'", Button.class);
    target.joinNowButton = Utils.findRequiredViewAsType(source, R.id.join_now_button, "field 'joinNowButton'", Button.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.dotsLayout = Utils.findRequiredViewAsType(source, R.id.layoutDots, "field 'dotsLayout'", LinearLayout.class);
    target.headerLogoImg = Utils.findRequiredViewAsType(source, R.id.header_logo, "field 'headerLogoImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    LandingActivity target = this.target;
    // target doubles as the bound flag, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signInButton = null;
    target.joinNowButton = null;
    target.viewPager = null;
    target.dotsLayout = null;
    target.headerLogoImg = null;
  }
}

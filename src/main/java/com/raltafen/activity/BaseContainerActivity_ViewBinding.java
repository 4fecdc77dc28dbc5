/*
 * Sets the activity's colorTransparent field by resolving android.R.color.transparent through
 * ContextCompat from the given context; the View constructor passes on that view's context, and
 * unbind has nothing to release.
 */
package com.raltafen.activity;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

public class BaseContainerActivity_ViewBinding implements Unbinder {
  @Deprecated
  public BaseContainerActivity_ViewBinding(BaseContainerActivity target, View source) {
    this(target, source.getContext());
  }

  public BaseContainerActivity_ViewBinding(BaseContainerActivity target, Context context) {
    target.colorTransparent = ContextCompat.getColor(context, android.R.color.transparent);
  }

  @Override
  public void unbind() {
  }
}

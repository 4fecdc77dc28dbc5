/*
 * Resolves CostDetailView's two row colours from resources through the given context. No views are
 * held, so unbind has nothing to clear.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import com.cyverio.raltafen.R;

public class CostDetailView_ViewBinding implements Unbinder {
  @Deprecated
  public CostDetailView_ViewBinding(CostDetailView target, View source) {
    // Delegates using the source view's own context.
    this(target, source.getContext());
  }

  public CostDetailView_ViewBinding(CostDetailView target, Context context) {
    target.colorCostItemNormal = ContextCompat.getColor(context, R.color.colorWhite);
    target.colorCostItemAlternate = ContextCompat.getColor(context, R.color.colorLightGray);
  }

  @Override
  public void unbind() {
  }
}

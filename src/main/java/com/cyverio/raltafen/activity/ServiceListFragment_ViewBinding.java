/*
 * Fills the fragment's view fields by looking up required views by id in the inflated layout, and
 * resolves its color field from the context's resources. unbind clears those view fields and drops
 * the target, so the binding can be undone only once.
 */
package com.cyverio.raltafen.activity;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class ServiceListFragment_ViewBinding implements Unbinder {
  private ServiceListFragment target;

  public ServiceListFragment_ViewBinding(ServiceListFragment target, View source) {
    this.target = target;

    target.serviceList = Utils.findRequiredViewAsType(source, R.id.service_list, "field 'serviceList'", ListView.class);
    target.discountCodeContainer = Utils.findRequiredView(source, R.id.discount_code_container, "field 'discountCodeContainer'");
    target.discountCodeLink = Utils.findRequiredViewAsType(source, R.id.discount_code_link, "field 'discountCodeLink'", TextView.class);
    target.discountCodeHint = Utils.findRequiredViewAsType(source, R.id.discount_code_hint, "field 'discountCodeHint'", TextView.class);
    target.discountCodeText = Utils.findRequiredViewAsType(source, R.id.discount_code_text, "field 'discountCodeText'", TextView.class);
    target.discountCodeIcon = Utils.findRequiredViewAsType(source, R.id.discount_code_icon, "field 'discountCodeIcon'", TextView.class);

    Context context = source.getContext();
    target.colorSunsetOrange = ContextCompat.getColor(context, R.color.colorSunsetOrange);
  }

  @Override
  public void unbind() {
    ServiceListFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serviceList = null;
    target.discountCodeContainer = null;
    target.discountCodeLink = null;
    target.discountCodeHint = null;
    target.discountCodeText = null;
    target.discountCodeIcon = null;
  }
}

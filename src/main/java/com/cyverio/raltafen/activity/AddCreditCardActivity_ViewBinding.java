/*
 * Connects the views of AddCreditCardActivity's layout to its fields and later releases them. The
 * constructor finds each view by id under a given root view and assigns it, cast to the field's
 * widget type, straight into the activity's package-visible fields. unbind then clears those same
 * fields. The calls must come in that order, and unbind works only once per instance, because the
 * stored target is the only state and the first unbind drops it.
 */
package com.cyverio.raltafen.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.widget.AnnotatedEditText;

public class AddCreditCardActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. It is non-null from construction until the first
     * unbind, which sets it to null to mark the bindings as cleared.
     */
    private AddCreditCardActivity target;

    /**
     * Every lookup here is required. Butter Knife's findRequiredViewAsType throws
     * IllegalStateException, with the quoted field description in its message, if the id is absent
     * under source or the view is not of the given class. Any layout used with this activity must
     * therefore contain all 22 ids with matching widget types.
     */
    public AddCreditCardActivity_ViewBinding(AddCreditCardActivity target, View source) {
        this.target = target;
        target.cardNumberEdit = Utils.findRequiredViewAsType(source, R.id.card_number_edit, "field 'cardNumberEdit'", AnnotatedEditText.class);
        target.cardExpEdit = Utils.findRequiredViewAsType(source, R.id.card_exp_edit, "field 'cardExpEdit'", AnnotatedEditText.class);
        target.zipCodeEdit = Utils.findRequiredViewAsType(source, R.id.zip_code_edit, "field 'zipCodeEdit'", AnnotatedEditText.class);
        target.cardCCVEdit = Utils.findRequiredViewAsType(source, R.id.card_ccv_edit, "field 'cardCCVEdit'", AnnotatedEditText.class);
        target.cameraButtonText = Utils.findRequiredViewAsType(source, R.id.camera_button_text, "field 'cameraButtonText'", TextView.class);
        target.cardTypeLinkButton = Utils.findRequiredViewAsType(source, R.id.card_type_link_button, "field 'cardTypeLinkButton'", SwitchCompat.class);
        target.defaultCheck = Utils.findRequiredViewAsType(source, R.id.make_default_check, "field 'defaultCheck'", SwitchCompat.class);
        target.creditCardContainer = Utils.findRequiredViewAsType(source, R.id.add_credit_card_container, "field 'creditCardContainer'", LinearLayout.class);
        target.directCardContainer = Utils.findRequiredViewAsType(source, R.id.add_direct_bill_container, "field 'directCardContainer'", LinearLayout.class);
        target.creditCardTab = Utils.findRequiredViewAsType(source, R.id.add_credit_card_tab, "field 'creditCardTab'", Button.class);
        target.directCardTab = Utils.findRequiredViewAsType(source, R.id.add_direct_bill_tab, "field 'directCardTab'", Button.class);
        // creditLinear and directLinear are bound apart from the credit and direct-bill containers
        // and tabs above. Each id must exist as its own view in the layout.
        target.creditLinear = Utils.findRequiredViewAsType(source, R.id.creditLinear, "field 'creditLinear'", LinearLayout.class);
        target.directLinear = Utils.findRequiredViewAsType(source, R.id.directLinear, "field 'directLinear'", LinearLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.backText = Utils.findRequiredViewAsType(source, R.id.backText, "field 'backText'", TextView.class);
        target.activityTitle = Utils.findRequiredViewAsType(source, R.id.activityTitle, "field 'activityTitle'", TextView.class);
        target.actionText = Utils.findRequiredViewAsType(source, R.id.actionText, "field 'actionText'", TextView.class);
        target.textZipCode = Utils.findRequiredViewAsType(source, R.id.text_zip_code, "field 'textZipCode'", TextView.class);
        target.paymentIconContainer = Utils.findRequiredViewAsType(source, R.id.payment_icons_container, "field 'paymentIconContainer'", LinearLayout.class);
        target.saveFutureUseCard = Utils.findRequiredViewAsType(source, R.id.save_future_use_card, "field 'saveFutureUseCard'", SwitchCompat.class);
        target.saveFutureUseCardContainer = Utils.findRequiredViewAsType(source, R.id.save_future_use_card_container, "field 'saveFutureUseCardContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AddCreditCardActivity target = this.target;
        // Guards against a second unbind: a repeated call throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so this binding no longer refers to the
        // activity even though the activity object itself lives on.
        this.target = null;

        // Nulls each of the 22 fields the constructor set, so after unbind any use of these views
        // in the activity sees null. A binding added to the constructor needs a matching line
        // here.
        target.cardNumberEdit = null;
        target.cardExpEdit = null;
        target.zipCodeEdit = null;
        target.cardCCVEdit = null;
        target.cameraButtonText = null;
        target.cardTypeLinkButton = null;
        target.defaultCheck = null;
        target.creditCardContainer = null;
        target.directCardContainer = null;
        target.creditCardTab = null;
        target.directCardTab = null;
        target.creditLinear = null;
        target.directLinear = null;
        target.appBarLayout = null;
        target.toolbar = null;
        target.backText = null;
        target.activityTitle = null;
        target.actionText = null;
        target.textZipCode = null;
        target.paymentIconContainer = null;
        target.saveFutureUseCard = null;
        target.saveFutureUseCardContainer = null;
    }
}

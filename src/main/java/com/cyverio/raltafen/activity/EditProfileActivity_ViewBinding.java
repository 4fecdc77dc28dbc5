/*
 * Wires the edit-profile screen's views to fields of an EditProfileActivity and later clears them.
 * The constructor first lets UserDetailsActivity_ViewBinding bind the fields it handles, then
 * looks up each of this screen's views inside source by resource ID and stores it in the matching
 * field of the target. unbind reverses this, nulling its own fields before handing over to the
 * parent's unbind. Construction must come before unbind, and unbind succeeds only once.
 */
package com.cyverio.raltafen.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.widget.AnnotatedButton;
import com.cyverio.raltafen.widget.AnnotatedEditText;

public class EditProfileActivity_ViewBinding extends UserDetailsActivity_ViewBinding {
    /**
     * Kept apart from the parent's reference so this class detects a repeated unbind by itself;
     * null means these bindings are already cleared.
     */
    private EditProfileActivity target;

    /**
     * Must be called on the main thread. Each required lookup throws IllegalStateException naming
     * the field if the layout lacks that ID. The typed lookups also throw if the view has a
     * different class, so a layout change fails here rather than as a later null.
     */
    @UiThread
    public EditProfileActivity_ViewBinding(EditProfileActivity target, View source) {
        super(target, source);

        this.target = target;

        target.honorificEdit = Utils.findRequiredViewAsType(source, R.id.honorific_edit, "field 'honorificEdit'", AnnotatedButton.class);
        target.birthdayEdit = Utils.findRequiredViewAsType(source, R.id.birthday_edit, "field 'birthdayEdit'", AnnotatedButton.class);
        target.purposeEdit = Utils.findRequiredViewAsType(source, R.id.purpose_edit, "field 'purposeEdit'", AnnotatedButton.class);
        target.tipEdit = Utils.findRequiredViewAsType(source, R.id.tip_edit, "field 'tipEdit'", AnnotatedEditText.class);
        target.tripInfoCheck = Utils.findRequiredViewAsType(source, R.id.tripinfo_check, "field 'tripInfoCheck'", SwitchCompat.class);
        target.promoCheck = Utils.findRequiredViewAsType(source, R.id.promo_check, "field 'promoCheck'", SwitchCompat.class);
        target.shareInfoCheck = Utils.findRequiredViewAsType(source, R.id.shareinfo_check, "field 'shareInfoCheck'", SwitchCompat.class);
        target.linearShareUsageContainer = Utils.findRequiredViewAsType(source, R.id.linear_share_usage_container, "field 'linearShareUsageContainer'", LinearLayout.class);

        // The two call-to-action containers are stored as plain View with no class check, while
        // their icons are checked as TextView.
        target.ctaButton1 = Utils.findRequiredView(source, R.id.cta_button1, "field 'ctaButton1'");
        target.ctaButton2 = Utils.findRequiredView(source, R.id.cta_button2, "field 'ctaButton2'");
        target.ctaButton1Icon = Utils.findRequiredViewAsType(source, R.id.cta1_icon, "field 'ctaButton1Icon'", TextView.class);
        target.ctaButton2Icon = Utils.findRequiredViewAsType(source, R.id.cta2_icon, "field 'ctaButton2Icon'", TextView.class);

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);

        target.backText = Utils.findRequiredViewAsType(source, R.id.backText, "field 'backText'", TextView.class);
        target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
        target.activityTitle = Utils.findRequiredViewAsType(source, R.id.activityTitle, "field 'activityTitle'", TextView.class);
        target.actionText = Utils.findRequiredViewAsType(source, R.id.actionText, "field 'actionText'", TextView.class);
    }

    @Override
    public void unbind() {
        EditProfileActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so a second call fails at the
        // check above without touching the activity.
        this.target = null;

        target.honorificEdit = null;
        target.birthdayEdit = null;
        target.purposeEdit = null;
        target.tipEdit = null;
        target.tripInfoCheck = null;
        target.promoCheck = null;
        target.shareInfoCheck = null;
        target.linearShareUsageContainer = null;

        target.ctaButton1 = null;
        target.ctaButton2 = null;
        target.ctaButton1Icon = null;
        target.ctaButton2Icon = null;

        target.toolbar = null;

        target.backText = null;
        target.username = null;
        target.activityTitle = null;
        target.actionText = null;

        // Parent fields are released last, the reverse of the constructor, which bound the
        // parent's fields first.
        super.unbind();
    }
}

/*
 * Screen that collects a direct-bill account number and an optional password and submits them as a
 * new payment method. setupViews configures the bound inputs and the save button. The button's
 * click hides the keyboard and calls createDirectBill, which shows progress, builds a DirectBill
 * from the fields and starts an AccountingCreateDirectBill request. The outcome comes back later
 * as an EventBus event handled on the main thread, which either finishes the screen with a result
 * code or shows an error.
 */
package com.cyverio.raltafen.activity;

import android.text.InputType;
import android.view.View;
import android.util.Log;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.vtod.DirectBill;
import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.webservice.AccountingCreateDirectBill;
import com.cyverio.raltafen.widget.AnnotatedEditText;
import com.raltafen.util.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddDirectBillActivity extends BookingActivity {

    @BindView(R.id.account_number_edit)
    AnnotatedEditText accountNumberEdit;

    @BindView(R.id.password_edit)
    AnnotatedEditText passwordEdit;

    @BindView(R.id.make_default_check)
    SwitchCompat defaultCheck;

    boolean hideDefaultCheck = false;

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_add_direct_bill;
    }

    @Override
    protected void setupViews() {
        addSaveableView(accountNumberEdit);
        addSaveableView(passwordEdit);
        accountNumberEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // With no saved payments yet, the default switch is forced on and disabled, so the first
        // account added is sent as the default. With one or more saved payments it stays under the
        // user's control.
        hideDefaultCheck = (LoginManager.getInstance().getUserPaymentCount() == 0);
        if (hideDefaultCheck && this.defaultCheck != null) {
            defaultCheck.setEnabled(false);
            defaultCheck.setChecked(true);
        }
        setupContinueButton();
    }

    protected void setupContinueButton() {
        setContinueButton(R.string.save_account, 2);
        setContinueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.UI.hideSoftKeyboard(getCurrentFocus());
                createDirectBill();
            }
        });

    }

    protected void createDirectBill() {
        showProgress(true);
        DirectBill directBill = new DirectBill();
        directBill.setBillingNumber(accountNumberEdit.getMainText());
        directBill.setDefault(defaultCheck.isChecked());
        String password = passwordEdit.getMainText();
        // A null or empty password leaves the DirectBill's password unset rather than sending an
        // empty string.
        if (password != null && password.length() > 0) {
            directBill.setPassword(passwordEdit.getMainText());
        }

        new AccountingCreateDirectBill(directBill).execute();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccountingCreateDirectBill(AccountingCreateDirectBill.AccountingCreateDirectBillEvent event) {
        if (event.isSuccessful()) {
            TrackingUtil.trackEvent(Log.DEBUG, "direct_bill_success");
            // Result code 1001 reports a created direct bill to the calling screen. The failure
            // branch keeps the activity open so the user can retry.
            setResult(1001);
            finish();
        } else {
            showError(R.string.error_creating_payment, event.getErrorMessage());
        }
    }
}

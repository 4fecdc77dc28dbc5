/*
 * Lets the user enter a new payment method on one of two tabs, credit card or direct bill, and
 * either save it to the server or attach it only to the current booking. setupViews wires the
 * input filters, text watchers, card.io camera scanning, the tab switching and the continue
 * button. The isCreditTabSelected flag decides which path continue takes. When saving, an
 * Accounting request is sent and the matching EventBus handler finishes with result 1001. In
 * select mode with "save for future use" off, the payment is put into bookingContext and the
 * activity finishes at once with result 1002. The direct-bill form is inflated lazily on the first
 * direct-bill tab click, so its fields stay null until then.
 */
package com.cyverio.raltafen.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.util.Log;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.vtod.DirectBill;
import com.cyverio.raltafen.model.vtod.PaymentCard;
import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.validation.CardCVVTextWatcher;
import com.cyverio.raltafen.validation.CardExpirationFilter;
import com.cyverio.raltafen.validation.CardExpirationTextWatcher;
import com.cyverio.raltafen.validation.CardNumberFilter;
import com.cyverio.raltafen.validation.CardNumberTextWatcher;
import com.cyverio.raltafen.webservice.AccountingCreateDirectBill;
import com.cyverio.raltafen.webservice.AccountingCreatePaymentCard;
import com.cyverio.raltafen.webservice.response.AccountingCreatePaymentCardResponse;
import com.cyverio.raltafen.widget.AnnotatedEditText;
import com.cyverio.raltafen.widget.PaymentIcon;
import com.raltafen.util.AppVarianceUtil;
import com.raltafen.util.Utils;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

/**
 * bookingContext, showProgress, showError and the continue-button setters are used here but not
 * declared, so they come from BookingActivity.
 */
public class AddCreditCardActivity extends BookingActivity {

    @BindView(R.id.add_credit_card_container)
    LinearLayout creditCardContainer;
    @BindView(R.id.add_direct_bill_container)
    LinearLayout directCardContainer;
    @BindView(R.id.card_number_edit)
    AnnotatedEditText cardNumberEdit;
    @BindView(R.id.card_exp_edit)
    AnnotatedEditText cardExpEdit;
    @BindView(R.id.card_ccv_edit)
    AnnotatedEditText cardCCVEdit;
    @BindView(R.id.zip_code_edit)
    AnnotatedEditText zipCodeEdit;
    @BindView(R.id.text_zip_code)
    TextView textZipCode;
    @BindView(R.id.activityTitle)
    TextView activityTitle;
    @BindView(R.id.card_type_link_button)
    SwitchCompat cardTypeLinkButton;
    @BindView(R.id.make_default_check)
    SwitchCompat defaultCheck;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.backText)
    TextView backText;
    @BindView(R.id.actionText)
    TextView actionText;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.add_credit_card_tab)
    Button creditCardTab;
    @BindView(R.id.add_direct_bill_tab)
    Button directCardTab;

    @BindView(R.id.camera_button_text)
    TextView cameraButtonText;

    @BindView(R.id.payment_icons_container)
    LinearLayout paymentIconContainer;

    @BindView(R.id.creditLinear)
    LinearLayout creditLinear;

    @BindView(R.id.directLinear)
    LinearLayout directLinear;


    @BindView(R.id.save_future_use_card)
     SwitchCompat saveFutureUseCard;

    @BindView(R.id.save_future_use_card_container)
    LinearLayout saveFutureUseCardContainer;

    /**
     * Null until the direct-bill tab is first clicked, because they are looked up in the lazily
     * inflated child view.
     */
    AnnotatedEditText directAccountNumberEdit;
    AnnotatedEditText directPasswordEdit;

    /**
     * The inflated direct-bill layout; a non-null value means inflation and the field lookups have
     * already been done.
     */
    View child;
    SwitchCompat directDefaultCheck;

    LinearLayout saveFutureUseDirectContainer;
    SwitchCompat saveFutureUseDirect;

    /**
     * Read from the "extra_select_mode" intent extra. When true, the save-for-future-use switches
     * are shown, and an unsaved payment goes into bookingContext instead of to the server.
     */
    boolean selectMode;
    /**
     * True when the user has no saved payments. The new payment is then forced to be the default
     * and its switch is disabled.
     */
    boolean hideDefaultCheck = false;
    /**
     * Starts true, so continue runs the credit-card path until the direct-bill tab is clicked.
     */
    boolean isCreditTabSelected = true;

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_add_credit_card;
    }

    @Override
    protected boolean showContinueButton() {
        return true;
    }

    @Override
    protected boolean useScrollingContainer() {
        return true;
    }

    @Override
    protected void setupViews() {
        this.selectMode = getIntent().getBooleanExtra("extra_select_mode", false);
        addSaveableView(cardNumberEdit);
        addSaveableView(cardExpEdit);
        addSaveableView(cardCCVEdit);
        actionText.setVisibility(View.GONE);
        cardNumberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The limit of 19 fits 16 digits plus three dashes, e.g. "4111-1111-1111-1111".
        cardNumberEdit.getEditTextField().setFilters(new InputFilter[]{new CardNumberFilter(), new InputFilter.LengthFilter(19)});
        cardNumberEdit.getEditTextField().addTextChangedListener(new CardNumberTextWatcher(cardExpEdit));
        // Restricts keys to digits and the dash, the only characters the grouped number format
        // uses.
        cardNumberEdit.getEditTextField().setKeyListener(DigitsKeyListener.getInstance("0123456789-"));
        cardExpEdit.setInputType(InputType.TYPE_CLASS_DATETIME);
        // The limit of 5 fits the MM/yy form, e.g. "07/26".
        cardExpEdit.getEditTextField().setFilters(new InputFilter[]{new CardExpirationFilter(), new InputFilter.LengthFilter(5)});
        cardExpEdit.getEditTextField().addTextChangedListener(new CardExpirationTextWatcher(zipCodeEdit));
        cardExpEdit.setHintTextSize(R.dimen.text_small);

        // The door-to-gate variant hides the zip field; performValidation skips the zip check
        // under the same test, so the two must stay in step.
        if (AppVarianceUtil.isDoorToGate()) {
            zipCodeEdit.setVisibility(View.GONE);
            textZipCode.setVisibility(View.GONE);
        } else {
            zipCodeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            // A limit of 10 fits a ZIP+4 code such as "12345-6789"; phone input allows the dash.
            zipCodeEdit.setMaxLength(10);
            zipCodeEdit.setHintTextSize(R.dimen.text_small);
        }

        //auto hide keyboard on entering cvv
        final InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        cardCCVEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Four digits cover 4-digit security codes; a 3-digit code also passes, since validation
        // only requires a non-empty value.
        cardCCVEdit.setMaxLength(4);
        cardCCVEdit.setHintTextSize(R.dimen.text_small);
        cardCCVEdit.getEditTextField().addTextChangedListener(new CardCVVTextWatcher(cardCCVEdit, cardNumberEdit, imm));

        // With zero saved payments, the first one added must become the default.
        hideDefaultCheck = LoginManager.getInstance().getUserPaymentCount() == 0;
        if (hideDefaultCheck) {
            defaultCheck.setEnabled(false);
            defaultCheck.setChecked(true);
        }
        Utils.setToUseRaltaFenFont(cameraButtonText);

        cameraButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns false when permission has just been requested; nothing here starts the
                // scan after the grant, so the user taps again. If the device cannot scan with the
                // camera, the tap does nothing.
                if (requestCameraPermission()) {
                    if (CardIOActivity.canReadCardWithCamera()) {
                        Intent scanIntent = new Intent(AddCreditCardActivity.this, CardIOActivity.class);
                        // Scan-only mode without the PayPal icon or card.io logo. The result comes
                        // back through onActivityResult, which keys on the scan-result extra
                        // rather than on request code 100.
                        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
                        scanIntent.putExtra(CardIOActivity.EXTRA_USE_PAYPAL_ACTIONBAR_ICON, false);
                        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
                        startActivityForResult(scanIntent, 100);
                    }
                }
            }

        });

        setupNextFields();
        setupContinueButton();

        if (selectMode) {
            saveFutureUseCard.setVisibility(View.VISIBLE);
            saveFutureUseCardContainer.setVisibility(View.VISIBLE);
            saveFutureUseCard.setChecked(true);
            saveFutureUseCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Unchecking "save" disables and clears the default switch, since only a
                    // payment sent to the server carries the default flag. Re-checking only
                    // re-enables it: it stays unchecked, and it is enabled even when
                    // hideDefaultCheck had locked it.
                    if (!b) {
                        defaultCheck.setEnabled(false);
                        defaultCheck.setChecked(false);
                    } else {
                        defaultCheck.setEnabled(true);
                    }
                }
            });
        } else {
            saveFutureUseCard.setVisibility(View.GONE);
            saveFutureUseCardContainer.setVisibility(View.GONE);
        }

        creditCardTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingUtil.trackEvent(Log.DEBUG, "clicked_payment_tab_credit_card");
                creditCardContainer.setBackgroundColor(Utils.UI.getColor(R.attr.colorTabViewSelected));
                directCardContainer.setBackgroundColor(Utils.UI.getColor(R.attr.colorActionBar));
                directLinear.setVisibility(View.GONE);
                creditLinear.setVisibility(View.VISIBLE);
                isCreditTabSelected = true;
                // addPaymentIcon clears the container first, so repeated tab clicks do not
                // duplicate the icons.
                addPaymentIcon();
                if (selectMode) {
                    saveFutureUseCard.setVisibility(View.VISIBLE);
                    saveFutureUseCardContainer.setVisibility(View.VISIBLE);
                    // Every click on this tab resets "save" to checked, which fires the listener
                    // above and re-enables the default switch.
                    saveFutureUseCard.setChecked(true);
                } else {
                    saveFutureUseCard.setVisibility(View.GONE);
                    saveFutureUseCardContainer.setVisibility(View.GONE);
                }
            }
        });

        directCardTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingUtil.trackEvent(Log.DEBUG, "clicked_payment_tab_direct_bill");
                // Inflate once with attachToRoot false, then add it by hand, so the child and its
                // field references are created a single time.
                if (child == null) {
                    child = getLayoutInflater().inflate(R.layout.activity_add_direct_bill, directLinear, false);
                    directDefaultCheck = child.findViewById(R.id.make_default_check);
                    directAccountNumberEdit = child.findViewById(R.id.account_number_edit);
                    directPasswordEdit = child.findViewById(R.id.password_edit);
                    saveFutureUseDirect = child.findViewById(R.id.save_future_use_direct);
                    saveFutureUseDirectContainer = child.findViewById(R.id.save_future_use_direct_container);

                    directLinear.addView(child);
                    // Recomputed from the current payment count and written back to the shared
                    // field, which then reflects the count at the time this tab was first opened.
                    hideDefaultCheck = LoginManager.getInstance().getUserPaymentCount() == 0;
                    if (hideDefaultCheck) {
                        directDefaultCheck.setEnabled(false);
                        directDefaultCheck.setChecked(true);
                    }
                }
                directCardContainer.setBackgroundColor(Utils.UI.getColor(R.attr.colorTabViewSelected));
                creditCardContainer.setBackgroundColor(Utils.UI.getColor(R.attr.colorActionBar));
                creditLinear.setVisibility(View.GONE);
                directLinear.setVisibility(View.VISIBLE);
                isCreditTabSelected = false;
                if (selectMode) {
                    saveFutureUseDirect.setVisibility(View.VISIBLE);
                    saveFutureUseDirectContainer.setVisibility(View.VISIBLE);
                    // setChecked runs before the listener is set, so on the first open it does not
                    // fire. On each later click it fires the listener attached on the previous
                    // click, and a new listener then replaces that one.
                    saveFutureUseDirect.setChecked(true);
                    saveFutureUseDirect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (!b) {
                                directDefaultCheck.setEnabled(false);
                                directDefaultCheck.setChecked(false);
                            } else {
                                directDefaultCheck.setEnabled(true);
                            }
                        }
                    });
                } else {
                    saveFutureUseDirect.setVisibility(View.GONE);
                    saveFutureUseDirectContainer.setVisibility(View.GONE);
                }
            }
        });

        // Hide default back navigation in action
        // bar
        if (getSupportActionBar() != null) {
            // The Cancel text set below takes the place of the up arrow.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        appBarLayout.setTargetElevation(0);
        backText.setText(R.string.cancel);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The qualified super call is needed inside the anonymous listener to reach the
                // activity's superclass back handling.
                AddCreditCardActivity.super.onBackPressed();
            }
        });

        activityTitle.setText(getResources().getString(R.string.add_payment));

        addPaymentIcon();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying a scan extra is used, whatever the request or result code.
        if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

            // Reformat the scanned number into dash-separated groups
            String number = scanResult.getFormattedCardNumber();
            // Spaces are stripped and the digits regrouped 4-4-4-rest to match the dash format the
            // field and validation expect. For example, "4111 1111 1111 1111" becomes
            // "4111-1111-1111-1111", and the 15-digit "3782 822463 10005" becomes
            // "3782-8224-6310-005".
            if (number != null && number.length() >= 13) {
                number = number.replace(" ", "");
                number = number.substring(0, 4)
                        + "-" + number.substring(4, 8)
                        + "-" + number.substring(8, 12)
                        + "-" + number.substring(12);
            }
            cardNumberEdit.setMainText(number);
            if (scanResult.expiryMonth > 0) {
                // Written as MM/yy, e.g. month 7 of year 2026 gives "07/26". A month of 0 means no
                // expiry was scanned, so the field is left unchanged.
                cardExpEdit.setMainText(String.format(Locale.US, "%02d/%02d", scanResult.expiryMonth, scanResult.expiryYear % 100));
            }
            cardCCVEdit.setMainText(scanResult.cvv);
            zipCodeEdit.setMainText(scanResult.postalCode);
        }
    }

    /**
     * Called only when isCreditTabSelected is false, which happens only after the direct-bill tab
     * click has inflated the form, so the direct fields are non-null here.
     */
    protected void createDirectBill() {
        // Send form data to server for validation

        DirectBill directBill = new DirectBill();
        directBill.setBillingNumber(directAccountNumberEdit.getMainText());
        directBill.setDefault(directDefaultCheck.isChecked());
        String pw = directPasswordEdit.getMainText();

        // The account number is required, and a whitespace-only entry counts as empty. On this
        // error nothing is sent or stored, and the screen stays open.
        if (directAccountNumberEdit.getMainText() == null || directAccountNumberEdit.getMainText().toString().trim().isEmpty()) {
            directAccountNumberEdit.setError(getString(R.string.error_account_number_req));
        } else {
            // The password is optional; it is set on the bill only when non-empty.
            if (pw != null && pw.length() > 0) {
                directBill.setPassword(directPasswordEdit.getMainText());
            }
            // Send to the server when saving or when not in select mode. Otherwise the bill
            // becomes the booking's payment, and the card is cleared so that only one payment
            // method is set.
            if (saveFutureUseDirect.isChecked() || !selectMode) {
                showProgress(true);
                // The outcome arrives in onEventAccountingCreateDirectBill, which finishes the
                // screen or shows an error.
                new AccountingCreateDirectBill(directBill).execute();
            } else {
                bookingContext.getPayment().setDirectBill(directBill);
                bookingContext.getPayment().setPaymentCard(null);
                setResult(1002, null);

                TrackingUtil.trackEvent(Log.DEBUG, "temp_direct_bill_entered");

                finish();
            }
        }
    }

    /**
     * Focus chain: number, then expiry, then zip, then CVV.
     */
    protected void setupNextFields() {
        cardNumberEdit.setNextField(cardExpEdit);
        cardExpEdit.setNextField(zipCodeEdit);
        zipCodeEdit.setNextField(cardCCVEdit);
    }

    protected void createCreditCard() {
        // Send form data to server for validation
        PaymentCard paymentCard = new PaymentCard();
        // Dashes are removed, so "4111-1111-1111-1111" is sent as "4111111111111111".
        paymentCard.setCardNumber(cardNumberEdit.getMainText().replace("-", ""));
        paymentCard.setExpireDate(cardExpEdit.getMainText());
        paymentCard.setSeriesCode(cardCCVEdit.getMainText());
        paymentCard.setPostalCode(zipCodeEdit.getMainText());
        paymentCard.setCardHolderName(" ");
        // The nickname is "Business" when the card-type switch is on, and "Personal" otherwise.
        String nick = "Personal";
        if (cardTypeLinkButton.isChecked()) {
            nick = "Business";
        }
        paymentCard.setNickname(nick);
        paymentCard.setDefault(defaultCheck.isChecked());

        // Same rule as for the direct bill: go to the server unless in select mode with "save"
        // unchecked.
        if (saveFutureUseCard.isChecked() || !selectMode) {
            showProgress(true);
            new AccountingCreatePaymentCard(paymentCard).execute();
        } else {
            paymentCard.getCardNumber().setEncryptedValue(null);
            paymentCard.getCardNumber().setId(null);
            String lastFour = cardNumberEdit.getMainText().replace("-","");
            int cardNumberLength = lastFour.length();
            // The card holds only the last four digits for display, e.g. "4111111111111111" gives
            // "1111". performValidation already requires at least 17 characters, so this branch
            // always runs after validation.
            if(cardNumberLength > 3) {
                lastFour = lastFour.substring(cardNumberLength - 4, cardNumberLength); //Getting last four characters of card number
                paymentCard.getCardNumber().setLastFourDigit(lastFour);
            }
            bookingContext.getPayment().setDirectBill(null);
            bookingContext.getPayment().setPaymentCard(paymentCard);
            // Result 1002 marks a payment kept only for this booking, while 1001 marks one saved
            // on the server.
            setResult(1002, null);

            TrackingUtil.trackEvent(Log.DEBUG, "temp_credit_card_entered");

            finish();
        }
    }

    /**
     * Returns true only when CAMERA is already granted. Otherwise it starts the system request
     * with code 200 and returns false.
     */
    protected boolean requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    200);
            return false;
        } else {
            // Permission already enabled, return true
            return true;
        }
    }

    /**
     * Checks the number, expiry, zip and CVV in that order. It stops at the first failure, so only
     * one field shows an error at a time.
     */
    protected boolean performValidation() {
        String creditNumber = cardNumberEdit.getMainText();
        // The length counts the dashes: with three dashes, 17 characters means at least 14 digits.
        if (creditNumber == null || creditNumber.length() < 17) {
            cardNumberEdit.setError(getString(R.string.error_card_number_req));
            return false;
        } else if (!Utils.checkCCNumber(creditNumber.replace("-", ""))) {
            cardNumberEdit.setError(getString(R.string.error_card_number));
            return false;
        }

        String MMyy = cardExpEdit.getMainText();
        try {
            // Parse and check unexpired
            DateTime expiredDate = Utils.Date.stringToDate(MMyy, Utils.DATE_FORMAT_EXPIRATION_SHORT);

            // Not expired if past this month (if date is first day, assume valid for first day as well)
            if(expiredDate.isBefore(DateTime.now().minusMonths(1))) {
                cardExpEdit.setError(getString(R.string.error_card_exp));
                return false;
            }
        } catch(Exception e) {
            cardExpEdit.setError(getString(R.string.error_card_exp));
            return false;
        }

        String zipCode = zipCodeEdit.getMainText();
        // The zip is required only when the field is shown, matching the visibility set in
        // setupViews.
        if (!AppVarianceUtil.isDoorToGate()) {
            if (zipCode == null || zipCode.length() == 0) {
                zipCodeEdit.setError(getString(R.string.error_card_zip_code));
                return false;
            }
        }
        String ccv = cardCCVEdit.getMainText();
        // The CVV is checked only for being non-empty; its length is limited only by the field's
        // maximum of 4.
        if (ccv == null || ccv.length() == 0) {
            cardCCVEdit.setError(getString(R.string.error_card_ccv));
            return false;
        }
        return true;
    }

    /**
     * Runs on the main thread. On success, the server's account id is returned to the caller as
     * "extra_new_payment_id" with result 1001.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccountingCreatePaymentCard(AccountingCreatePaymentCard.AccountingCreatePaymentCardEvent event) {
        if (event.isSuccessful()) {
            final AccountingCreatePaymentCardResponse resp = (AccountingCreatePaymentCardResponse) event.getResponseData();
            Intent intent = new Intent();
            intent.putExtra("extra_new_payment_id", resp.getAccountId());
            setResult(1001, intent);

            TrackingUtil.trackEvent(Log.DEBUG, "credit_card_success");

            finish();
        } else {
            // On failure the activity stays open, so the user can correct the form and press
            // continue again.
            showError(R.string.error_creating_payment, event.getErrorMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccountingCreateDirectBill(AccountingCreateDirectBill.AccountingCreateDirectBillEvent event) {
        if (event.isSuccessful()) {
            TrackingUtil.trackEvent(Log.DEBUG, "direct_bill_success");
            // Result 1001 is returned without an intent, unlike the card path, which also returns
            // the new payment id.
            setResult(1001);
            finish();
        } else {
            showError(R.string.error_creating_payment, event.getErrorMessage());
        }
    }

    /**
     * Rebuilds the row of accepted-card icons: it clears the container, then adds five PaymentIcon
     * views in a fixed order.
     */
    private void addPaymentIcon() {

        if (paymentIconContainer != null) {
            paymentIconContainer.removeAllViews();
        }

        final ArrayList<Integer> iconList = new ArrayList<>();
        iconList.add(R.drawable.payment_visa_on);
        iconList.add(R.drawable.payment_amex_on);
        iconList.add(R.drawable.payment_master_on);
        iconList.add(R.drawable.payment_discover_on);
        iconList.add(R.drawable.payment_unionpay_on);

        for (int i=0; i<iconList.size(); i++) {
            PaymentIcon imageView = new PaymentIcon(this);
            imageView.setPaymentImage(iconList.get(i));
            paymentIconContainer.addView(imageView);
        }
    }

    protected void setupContinueButton() {
        // The label depends on the mode: "use" when choosing a payment for the booking, "save"
        // otherwise.
        if (selectMode) {
            setContinueButton(R.string.use_payment_method, 2);
        } else {
            setContinueButton(R.string.save, 2);
        }
        setContinueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the credit-card path runs performValidation; the direct-bill path relies on
                // the account-number check inside createDirectBill.
                if (isCreditTabSelected) {
                    if (!performValidation()) {
                        return;
                    }

                    // Hide keyboard before starting progress view
                    Utils.UI.hideSoftKeyboard(getCurrentFocus());

                    createCreditCard();
                } else {

                    // Hide keyboard before starting progress
                    Utils.UI.hideSoftKeyboard(getCurrentFocus());

                    createDirectBill();
                }
            }
        });
    }

}

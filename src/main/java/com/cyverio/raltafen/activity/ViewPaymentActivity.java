/*
 * Shows one saved payment method, either a card or a direct-bill account, as read-only fields and
 * lets the user change whether it is the default or delete it. setupViews looks up the id passed
 * in the intent among the cards and direct-bill accounts held by LoginManager, fills the fields
 * and wires the save and delete buttons. Each button starts a web-service call whose event type is
 * handled by the matching @Subscribe method on the main thread. A successful default change
 * finishes at once with result 1001. A successful delete first reloads payment cards, then direct
 * bills, and only then finishes with result 1001 plus extra_edit_mode.
 */
package com.cyverio.raltafen.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.util.Log;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.vtod.DirectBill;
import com.cyverio.raltafen.model.vtod.PaymentCard;
import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.webservice.AccountingDefaultDirectBill;
import com.cyverio.raltafen.webservice.AccountingDefaultPaymentCard;
import com.cyverio.raltafen.webservice.AccountingDeleteDirectBill;
import com.cyverio.raltafen.webservice.AccountingDeletePaymentCard;
import com.cyverio.raltafen.webservice.AccountingGetDirectBills;
import com.cyverio.raltafen.webservice.AccountingGetPaymentCards;
import com.cyverio.raltafen.widget.AnnotatedEditText;
import com.cyverio.raltafen.widget.CustomAlertDialog;
import com.cyverio.raltafen.widget.PaymentView;
import com.raltafen.util.AppVarianceUtil;
import com.raltafen.util.Utils;

import io.card.payment.CreditCard;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ViewPaymentActivity extends BookingActivity {

    @BindView(R.id.payment_view) PaymentView paymentView;

    @BindView(R.id.payment_exp_date) AnnotatedEditText expDate;
    @BindView(R.id.payment_postal_code) AnnotatedEditText postalCode;
    @BindView(R.id.payment_cvv) AnnotatedEditText paymentCvv;
    @BindView(R.id.payment_card_number) AnnotatedEditText paymentCardNumber;
    @BindView(R.id.make_default_check) SwitchCompat defaultCheck;
    @BindView(R.id.make_default_business) SwitchCompat defaultBusiness;
    @BindView(R.id.cta_button1) View ctaButton1;
    @BindView(R.id.cta_button2) View ctaButton2;

    @BindView(R.id.cta1_icon) TextView ctaButton1Icon;
    @BindView(R.id.cta2_icon) TextView ctaButton2Icon;
    @BindView(R.id.payment_postal_code_textview) TextView paymentPostalCodeTextview;

    TextView backText;
    TextView activityTitle;
    TextView actionText;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.appBarLayout) AppBarLayout appBarLayout;

    /**
     * allowChangeDefault becomes true only when the user has more than one payment method. The
     * default-change handlers set defaultCheck's enabled state from it, so with one saved method
     * the switch is disabled once a default-change result arrives.
     */
    boolean allowChangeDefault;
    boolean allowBusinessChangeDefault;

    CreditCard cc;
    /**
     * Both stay null when the intent has no id or the id matches nothing. If the id matched a card
     * and a direct bill, every button checks the card first, so the card wins.
     */
    PaymentCard editingPaymentCard;
    String paymentAccountId;
    DirectBill editingDirectBill;

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_view_payment;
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

        Utils.setToUseRaltaFenFont(ctaButton1Icon);
        Utils.setToUseRaltaFenFont(ctaButton2Icon);

        cc = new CreditCard();

        // The id is compared with card-number ids and with direct-bill ids. The loops do not stop
        // at a match, so if several entries share the id the last one is kept and the fields are
        // filled once per match.
        paymentAccountId = getIntent().getStringExtra("extra_payment_account_id");
        if (paymentAccountId != null) {
            for (PaymentCard pc:LoginManager.getInstance().getUserPaymentCards()) {
                if (paymentAccountId.equals(pc.getCardNumber().getId())) {
                    editingPaymentCard = pc;
                    setTitle(R.string.edit_card);
                    populateFieldsForCard();
                }
            }
            for (DirectBill db:LoginManager.getInstance().getUserDirectBillAccounts()) {
                if (paymentAccountId.equals(db.getId())) {
                    editingDirectBill = db;
                    setTitle(R.string.edit_card);
                    populateFieldsForDirectBill();
                }
            }
        }

        // These three are looked up by id here rather than through the @BindView bindings.
        backText = findViewById(R.id.backText);
        activityTitle = findViewById(R.id.activityTitle);
        actionText = findViewById(R.id.actionText);

        actionText.setVisibility(View.GONE);

        backText.setText(R.string.cancel);
        activityTitle.setText(R.string.edit_card);

        // Calls BookingActivity's onBackPressed implementation directly.
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewPaymentActivity.super.onBackPressed();
            }
        });

        // Example: with two saved methods the count is 2, so the switch starts from the edited
        // item's default flag and allowChangeDefault becomes true. With one method the switch
        // keeps its layout state and allowChangeDefault stays false.
        if (LoginManager.getInstance().getUserPaymentCount() > 1) {
            if (editingPaymentCard != null) {
                defaultCheck.setChecked(editingPaymentCard.isDefault());
            } else if (editingDirectBill != null) {
                defaultCheck.setChecked(editingDirectBill.isDefault());
            }

            allowChangeDefault = true;
        }

        // With more than one saved method the business switch is shown on and locked. Otherwise it
        // is left as the layout sets it.
        allowBusinessChangeDefault = LoginManager.getInstance().getUserPaymentCount() > 1;
        if (allowBusinessChangeDefault) {
            defaultBusiness.setChecked(allowBusinessChangeDefault);
            defaultBusiness.setEnabled(false);
        }

        setupContinueButton();
    }

    /**
     * The continue button and ctaButton1 send the same request: the current defaultCheck value for
     * the edited item. ctaButton2 asks for confirmation before deleting the item.
     */
    protected void setupContinueButton() {

        setContinueButton(R.string.save_changes, 2);
        setContinueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress indicator is shown before the call. The default-change handlers
                // hide it on success.
                showProgress(true);
                if (editingPaymentCard != null) {
                    new AccountingDefaultPaymentCard(editingPaymentCard.getCardNumber().getId(), defaultCheck.isChecked()).execute();
                } else if (editingDirectBill != null) {
                    new AccountingDefaultDirectBill(editingDirectBill.getId(), defaultCheck.isChecked()).execute();
                }
            }
        });

        ctaButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(true);
                if (editingPaymentCard != null) {
                    new AccountingDefaultPaymentCard(editingPaymentCard.getCardNumber().getId(), defaultCheck.isChecked()).execute();
                } else if (editingDirectBill != null) {
                    new AccountingDefaultDirectBill(editingDirectBill.getId(), defaultCheck.isChecked()).execute();
                }
            }
        });

        ctaButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog cannot be cancelled, so the user must press one of its two buttons.
                // Only the positive button starts a delete.
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(ViewPaymentActivity.this);
                customAlertDialog.createAlertDialog();
                customAlertDialog.setTitle("");
                customAlertDialog.setMessage(getString(R.string.wallet_delete_msg));
                customAlertDialog.setMessageTextColor(getResources().getColor(R.color.textColorDefault));
                customAlertDialog.setMessageTextSize(getResources().getDimension(R.dimen.text_mediumsmall));
                customAlertDialog.setCancelable(false);
                customAlertDialog.setNegativeButton(getString(R.string.no),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customAlertDialog.dismiss();
                            }
                        });
                customAlertDialog.setPositiveButton(getString(R.string.yes_im_sure),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customAlertDialog.dismiss();
                                if (editingPaymentCard != null) {
                                    // The default switch is disabled while the delete runs. The
                                    // delete handlers do not re-enable it, and a successful delete
                                    // ends by finishing the activity.
                                    defaultCheck.setEnabled(false);
                                    showProgress(true);

                                    new AccountingDeletePaymentCard(editingPaymentCard.getCardNumber().getId()).execute();
                                } else if (editingDirectBill != null) {
                                    defaultCheck.setEnabled(false);
                                    showProgress(true);
                                    new AccountingDeleteDirectBill(editingDirectBill.getId()).execute();
                                }
                            }
                        });
                customAlertDialog.show();
            }
        });
    }

    protected void populateFieldsForCard() {
        // A default card gets the DefaultCard style and any other card gets BlankCard. Only the
        // last four digits are shown: for example, 1234 becomes ****1234.
        paymentView.setMode(editingPaymentCard.isDefault() ? PaymentView.Mode.DefaultCard : PaymentView.Mode.BlankCard);
        paymentView.setPaymentNumber("****" + editingPaymentCard.getCardNumber().getLastFourDigit());

        // A value of -1 is treated as no image, so the view keeps the image it already has.
        int resourceId = editingPaymentCard.getPaymentImageId();
        if(resourceId != -1) {
            paymentView.setPaymentImage(resourceId);
        }

        paymentView.setPaymentTitle(editingPaymentCard.getPaymentTitle());

        // In the door-to-gate variant the postal code label, field and container are all hidden.
        // Otherwise the stored postal code is shown but cannot be edited.
        if(AppVarianceUtil.isDoorToGate()){
            paymentPostalCodeTextview.setVisibility(View.GONE);
            postalCode.setVisibility(View.GONE);
            postalCode.setEnabled(false);

            final View paymentPostalCodeContainer = findViewById(R.id.payment_postal_code_container);
            paymentPostalCodeContainer.setVisibility(View.GONE);
        }else {
            postalCode.setMainText(editingPaymentCard.getAddress().getPostalCode());
            postalCode.setEnabled(false);
        }

        // Each card field is filled and then disabled, so only the default switch can be changed.
        // The CVV is shown masked as ***.
        expDate.setMainText(editingPaymentCard.getExpireDateShortString());
        expDate.setEnabled(false);
        paymentCvv.setMainText("***");
        paymentCvv.setEnabled(false);
        paymentCardNumber.setMainText("**** " + editingPaymentCard.getCardNumber().getLastFourDigit());
        paymentCardNumber.setEnabled(false);
        defaultCheck.setChecked(editingPaymentCard.isDefault());
    }

    protected void populateFieldsForDirectBill() {

        // Direct-bill accounts have no expiry, postal code or CVV, so those containers are hidden.
        // The card-number field is relabelled as the account number and shows the billing number
        // unmasked.
        paymentView.setMode(editingDirectBill.isDefault() ? PaymentView.Mode.DefaultDirectBill : PaymentView.Mode.BlankDirectBill);
        paymentView.setPaymentNumber(editingDirectBill.getBillingNumber());
        paymentView.setPaymentTitle(editingDirectBill.getCompanyName().getCompanyShortName());

        final View paymentExpirationContainer = findViewById(R.id.payment_exp_date_container);
        final View paymentPostalCodeContainer = findViewById(R.id.payment_postal_code_container);
        final View paymentCVVContainer = findViewById(R.id.payment_cvv_container);

        paymentExpirationContainer.setVisibility(View.GONE);
        paymentPostalCodeContainer.setVisibility(View.GONE);
        paymentCVVContainer.setVisibility(View.GONE);

        final TextView cardTextView = findViewById(R.id.card_text_view);
        cardTextView.setText(R.string.account_number);

        paymentCardNumber.setMainText(editingDirectBill.getBillingNumber());
        defaultCheck.setChecked(editingDirectBill.isDefault());
    }

    /**
     * This is the first step of the reload after a delete. Its handler continues with
     * getDirectBillsList.
     */
    protected void getPaymentCardsList() {
        showProgress(true, false);
        new AccountingGetPaymentCards().execute();
    }

    /**
     * This shows no progress of its own and relies on the indicator already showing from the card
     * fetch or a retry.
     */
    protected void getDirectBillsList() {
        new AccountingGetDirectBills().execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccountingDefaultPaymentCard(AccountingDefaultPaymentCard.AccountingDefaultPaymentCardEvent event) {
        // defaultCheck is re-enabled only when more than one payment method exists.
        defaultCheck.setEnabled(allowChangeDefault);
        if (event.isSuccessful()) {
            showProgress(false);
            Utils.UI.showSnackbar(getRootView(), R.string.payment_saved);
            // The card style follows the saved choice before the activity closes. Result 1001 is
            // returned with no data, unlike the delete path, which adds extra_edit_mode.
            paymentView.setMode(defaultCheck.isChecked() ? PaymentView.Mode.DefaultCard : PaymentView.Mode.BlankCard);
            setResult(1001);
            finish();
        } else {
            // On failure the switch is inverted, so a switch that was on when the save failed
            // shows off again.
            defaultCheck.setChecked(!defaultCheck.isChecked());
            showError(R.string.error_updating_payment, event.getErrorMessage());
        }
    }

    /**
     * This follows the same flow as the card handler, using the direct-bill styles.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccountingDefaultDirectBill(AccountingDefaultDirectBill.AccountingDefaultDirectBillEvent event) {
        defaultCheck.setEnabled(allowChangeDefault);
        if (event.isSuccessful()) {
            showProgress(false);
            Utils.UI.showSnackbar(getRootView(), R.string.payment_saved);
            paymentView.setMode(defaultCheck.isChecked() ? PaymentView.Mode.DefaultDirectBill : PaymentView.Mode.BlankDirectBill);
            setResult(1001);
            finish();
        } else {
            defaultCheck.setChecked(!defaultCheck.isChecked());
            showError(R.string.error_updating_payment, event.getErrorMessage());
        }
    }

    /**
     * A successful delete does not finish here. It reloads payment cards, then direct bills, and
     * the direct-bill handler finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccountingDeletePaymentCard(AccountingDeletePaymentCard.AccountingDeletePaymentCardEvent event) {
        if (event.isSuccessful()) {
            TrackingUtil.trackEvent(Log.DEBUG, "removed_credit_card_success");
            getPaymentCardsList();
        } else {
            showError(R.string.error_deleting_payment, event.getErrorMessage());
        }
    }

    /**
     * A direct-bill delete also restarts the reload from payment cards, so both lists are fetched
     * after either kind of delete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccountingDeleteDirectBill(AccountingDeleteDirectBill.AccountingDeleteDirectBillEvent event) {
        if (event.isSuccessful()) {
            TrackingUtil.trackEvent(Log.DEBUG, "removed_direct_bill_success");
            getPaymentCardsList();
        } else {
            showError(R.string.error_deleting_payment, event.getErrorMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccountingGetPaymentCards(AccountingGetPaymentCards.AccountingGetPaymentCardsEvent event) {
        if (event.isSuccessful()) {
            getDirectBillsList();
        } else {
            // Retry shows progress again and repeats only the payment-card fetch, which on success
            // moves on to the direct-bill fetch.
            showError(R.string.error_getting_payments, event.getErrorMessage(), R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress(true);
                    getPaymentCardsList();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccountingGetDirectBills(AccountingGetDirectBills.AccountingGetDirectBillsEvent event) {
        if (event.isSuccessful()) {
            // This is the last step of the delete flow. Result 1001 carries extra_edit_mode set to
            // true, which the default-change path does not set.
            showProgress(false);
            Intent i = new Intent();
            i.putExtra("extra_edit_mode", true);
            setResult(1001, i);
            finish();
        } else {
            // Retry repeats only the direct-bill fetch, because the cards have already loaded.
            showError(R.string.error_getting_payments, event.getErrorMessage(), R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress(true);
                    getDirectBillsList();
                }
            });
        }
    }
}

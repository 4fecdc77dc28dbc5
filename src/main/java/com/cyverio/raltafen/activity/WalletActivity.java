/*
 * Shows the signed-in user's saved payment cards and direct bill accounts, either to manage them
 * or, in select mode, to pick one for the current booking. setupViews starts a chain: the card
 * fetch runs first, its success event starts the direct bill fetch, and only that second success
 * event builds the list, so setupList runs after both loads. A choice is written into the shared
 * bookingContext payment, and setting a card or a direct bill clears the other. Child screens use
 * request code 201 and report back through onActivityResult, which refetches, makes a sole payment
 * the default, or finishes.
 */
package com.cyverio.raltafen.activity;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.vtod.DirectBill;
import com.cyverio.raltafen.model.vtod.PaymentCard;
import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.webservice.AccountingDefaultDirectBill;
import com.cyverio.raltafen.webservice.AccountingDefaultPaymentCard;
import com.cyverio.raltafen.webservice.AccountingGetDirectBills;
import com.cyverio.raltafen.webservice.AccountingGetPaymentCards;
import com.cyverio.raltafen.widget.PaymentView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Inherits bookingContext, the progress and error helpers and the continue button used throughout
 * this class.
 */
public class WalletActivity extends BookingActivity {

    //region @BindViews
    @BindView(R.id.credit_cards_grid)
    LinearLayout creditCardsGrid;

    @BindView(R.id.direct_bill_grid)
    LinearLayout directBillGrid;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.backText)
    TextView backText;

    @BindView(R.id.activityTitle)
    TextView activityTitle;

    @BindView(R.id.no_payment)
    TextView noPayment;

    @BindView(R.id.actionText)
    TextView actionText;
    //endregion

    boolean selectMode;
    /**
     * Id of a payment just added or edited, taken from a child result. The card-list event uses it
     * in select mode, and it is cleared when used or when a payment was removed.
     */
    String newPaymentId;


    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected boolean useScrollingContainer() {
        return false;
    }

    @Override
    protected boolean showContinueButton() {
        return true;
    }

    @Override
    protected void setupViews() {

        // Select mode comes from the caller; without the extra the screen opens in manage mode.
        selectMode = getIntent().getBooleanExtra("extra_select_mode", false);

        backText.setBackground(getResources().getDrawable(R.drawable.ic_arrow_back));
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the inherited back handling directly rather than going through this
                // object's onBackPressed.
                WalletActivity.super.onBackPressed();
            }
        });

        activityTitle.setText(getResources().getString(R.string.payment));
        actionText.setVisibility(View.GONE);

        setContinueButton(R.string.add_payment_method, 0);

        setContinueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingUtil.trackEvent(Log.DEBUG, "clicked_add_payment_method");

                Intent intent = new Intent(WalletActivity.this, AddCreditCardActivity.class);
                // NO_HISTORY keeps the add screen off the back stack once it is left. Select mode
                // is forwarded so that screen can report a new id back under request 201.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("extra_select_mode", selectMode);
                startActivityForResult(intent, 201);
            }
        });

        // Starts the fetch chain; the list is drawn only once both fetches report success.
        getPaymentCardsList();

    }


    protected void getPaymentCardsList() {

        showProgress(true, false);

        // Get list of userPaymentCards
        new AccountingGetPaymentCards().execute();
    }

    protected void getDirectBillsList() {
        // Get list of user direct bills
        new AccountingGetDirectBills().execute();
    }


    /**
     * Rebuilds the grid from scratch, so it can be called again after each reload. The order is
     * the unsaved booking card, then the unsaved booking direct bill, then saved cards, then saved
     * direct bills, all added to creditCardsGrid.
     */
    protected void setupList() {

        creditCardsGrid.removeAllViews();

        // Records whether an unsaved booking entry was added, so the empty message is not shown
        // over it.
        boolean hasPaymentOption = false;


        // Show the booking's card if it isn't saved to the account (no id)
        PaymentCard bookingCard = bookingContext.getPayment().getPaymentCard();
        // A booking card with a null id was entered for this booking only and is not in the
        // account lists, so it is offered only in select mode.
        if (bookingCard != null && bookingCard.getCardNumber().getId() == null && selectMode) {
            PaymentView paymentView = createTempCardView(bookingCard);
            creditCardsGrid.addView(paymentView);
            hasPaymentOption = true;
        }

        // Show the booking's DirectBill if it isn't saved to the account (no id)
        DirectBill bookingDirectBill = bookingContext.getPayment().getDirectBill();
        if (bookingDirectBill != null && bookingContext.getPayment().getDirectBill().getId() == null && selectMode) {
            PaymentView paymentView = createTempDirectView(bookingDirectBill);
            paymentView.setPaymentNumber(bookingDirectBill.getBillingNumber());
            creditCardsGrid.addView(paymentView);
            hasPaymentOption = true;
        }

        // If both list are empty
        if (LoginManager.getInstance().getUserPaymentCards().size() == 0 && LoginManager.getInstance().getUserDirectBillAccounts().size() == 0) {
            // Both account lists are empty here, so the message shows only when no unsaved booking
            // entry was added above. For example, an unsaved booking card in select mode hides it.
            if (hasPaymentOption)
                noPayment.setVisibility(View.GONE);
            else
                noPayment.setVisibility(View.VISIBLE);
        }


        // Add cards from user's account
        if (LoginManager.getInstance().getUserPaymentCards().size() > 0) {

            // Any saved card hides the message, whatever the check above decided.
            noPayment.setVisibility(View.GONE);

            for (final PaymentCard paymentCard : LoginManager.getInstance().getUserPaymentCards()) {
                final PaymentView paymentView = new PaymentView(this);

                if (selectMode) {

                    // Cards are matched to the booking's choice by id, so a card loaded as a
                    // separate object still matches. Every other card is drawn deselected.
                    PaymentCard selectedCard = bookingContext.getPayment().getPaymentCard();

                    // In select mode, only select the PaymentCard already chosen for the booking in bookingContext
                    if (selectedCard != null &&
                            paymentCard.getCardNumber().getId().equals(selectedCard.getCardNumber().getId())) {
                        paymentView.setSelected(true);
                        paymentView.setMode(PaymentView.Mode.DefaultCard);
                    } else
                        paymentView.setMode(PaymentView.Mode.DeselectedCard);

                } else {
                    // Outside select mode the account's default card is marked instead of the
                    // booking's choice.
                    paymentView.setMode(paymentCard.isDefault() ? PaymentView.Mode.DefaultCard : PaymentView.Mode.BlankCard);
                }

                if (paymentCard.getCardType() != null) {
                    int icon = paymentCard.getPaymentImageId();
                    // An id of -1 means there is no image for the card type, so the view keeps its
                    // default.
                    if (icon != -1)
                        paymentView.setPaymentImage(icon);
                }

                // The number shows only the last four digits after a mask; for example, last four
                // 4242 reads ****4242.
                paymentView.setPaymentTitle(paymentCard.getPaymentTitle());

                // Prepend ****
                paymentView.setPaymentNumber("****" + paymentCard.getCardNumber().getLastFourDigit());

                paymentView.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("RestrictedApi")
                    @Override
                    public void onClick(View v) {
                        // In select mode a tap commits this card to the booking and returns 1001
                        // to the caller. In manage mode it opens the detail screen.
                        if (selectMode) {

                            // Set PaymentCard to Booking Memory
                            bookingContext.getPayment().setPaymentCard(paymentCard);
                            // Make sure to set Direct Bill to null
                            bookingContext.getPayment().setDirectBill(null);

                            // Card selected, return to caller
                            setResult(1001);
                            finish();

                        } else {
                            TrackingUtil.trackEvent(Log.DEBUG, "payment_selected");

                            Intent intent = new Intent(WalletActivity.this, ViewPaymentActivity.class);
                            // The detail screen gets the account id and uses request 201, so edits
                            // and removals come back through onActivityResult.
                            intent.putExtra("extra_payment_account_id", paymentCard.getCardNumber().getId());
                            // Shared-element transitions need API 21, so older devices get a plain
                            // start.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(WalletActivity.this, paymentView, "paymentView");
                                startActivityForResult(intent, 201, options.toBundle());
                            } else

                                startActivityForResult(intent, 201);
                        }
                    }
                });

                creditCardsGrid.addView(paymentView);
            }
        }

        // Add direct bills from user's account
        if (LoginManager.getInstance().getUserDirectBillAccounts().size() > 0) {

            noPayment.setVisibility(View.GONE);

            // Direct bills go into the same grid as the cards, after them.
            for (final DirectBill directBill : LoginManager.getInstance().getUserDirectBillAccounts()) {
                final PaymentView paymentView = new PaymentView(this);

                if (selectMode) {

                    // Matched by id, the same way as cards.
                    DirectBill selectedDirectBill = bookingContext.getPayment().getDirectBill();

                    // Only select DirectBill if it was already selected for booking and saved in bookingContext
                    if (selectedDirectBill != null &&
                            directBill.getId().equals(selectedDirectBill.getId())) {
                        paymentView.setSelected(true);
                        paymentView.setMode(PaymentView.Mode.DefaultDirectBill);
                    } else
                        paymentView.setMode(PaymentView.Mode.DeselectedDirectBill);

                } else {
                    paymentView.setMode(directBill.isDefault() ? PaymentView.Mode.DefaultDirectBill : PaymentView.Mode.BlankDirectBill);
                }

                // The company short name is shown in the number slot; without a company name that
                // slot stays unset.
                if (directBill.getCompanyName() != null)
                    paymentView.setPaymentNumber(directBill.getCompanyName().getCompanyShortName());

                paymentView.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("RestrictedApi")
                    @Override
                    public void onClick(View v) {
                        // Mirrors the card branch: choosing a direct bill clears the booking card.
                        if (selectMode) {
                            // Set DirectBill to Booking memory
                            bookingContext.getPayment().setDirectBill(directBill);
                            // Make sure to set Payment Card to null
                            bookingContext.getPayment().setPaymentCard(null);


                            // DirectBill selected, return to caller
                            setResult(1001);
                            finish();

                        } else {
                            TrackingUtil.trackEvent(Log.DEBUG, "payment_selected");
                            Intent intent = new Intent(WalletActivity.this, ViewPaymentActivity.class);
                            intent.putExtra("extra_payment_account_id", directBill.getId());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(WalletActivity.this, paymentView, "paymentView");
                                startActivityForResult(intent, 201, options.toBundle());
                            } else
                                startActivityForResult(intent, 201);
                        }
                    }
                });

                creditCardsGrid.addView(paymentView);
            }
        }

    }

    /**
     * Builds the row for a card that exists only on the booking. setupList calls it only in select
     * mode with a non-null card, so the row is drawn selected as TempCreditCard. Outside select
     * mode it would get no mode and no details, and a tap would do nothing.
     */
    private PaymentView createTempCardView(final PaymentCard paymentCard) {
        // Hides the empty message as soon as an unsaved entry is shown.
        noPayment.setVisibility(View.GONE);
        final PaymentView paymentView = new PaymentView(WalletActivity.this);

        if (selectMode) {

            if (bookingContext.getPayment().getPaymentCard() != null) {
                paymentView.setSelected(true);
                paymentView.setMode(PaymentView.Mode.TempCreditCard);
            } else
                paymentView.setMode(PaymentView.Mode.DeselectedCard);

            // Set Card view display information
            if (paymentCard.getCardType() != null) {
                int icon = paymentCard.getPaymentImageId();
                if (icon != -1)
                    paymentView.setPaymentImage(icon);
            }

            paymentView.setPaymentTitle(paymentCard.getPaymentTitle());

            // Prepend ****
            paymentView.setPaymentNumber("****" + paymentCard.getCardNumber().getLastFourDigit());

        }

        paymentView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    bookingContext.getPayment().setPaymentCard(paymentCard);
                    // Make sure to set Direct Bill to null
                    bookingContext.getPayment().setDirectBill(null);

                    // Card selected, return to caller
                    setResult(1001);
                    finish();

                }
            }
        });
        return paymentView;
    }

    /**
     * Row for a direct bill that exists only on the booking; the caller sets its billing number. A
     * tap in select mode puts it on the booking and clears the card.
     */
    private PaymentView createTempDirectView(final DirectBill directBill) {
        noPayment.setVisibility(View.GONE);
        final PaymentView paymentView = new PaymentView(WalletActivity.this);
        if (selectMode) {

            if (directBill != null) {
                paymentView.setSelected(true);
                paymentView.setMode(PaymentView.Mode.TempDirectBill);
            } else {
                paymentView.setMode(PaymentView.Mode.DeselectedDirectBill);
            }
        }

        paymentView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    bookingContext.getPayment().setDirectBill(directBill);
                    // Make sure to set Payment Card to null
                    bookingContext.getPayment().setPaymentCard(null);

                    // DirectBill selected, return to caller
                    setResult(1001);
                    finish();

                }
            }
        });
        return paymentView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results from the add and detail screens are handled, since both were started with
        // 201.
        if (requestCode == 201) {
            if (resultCode == 1001) {
                // Kept so the card-list event can select the new card automatically in select
                // mode.
                if (data != null)
                    newPaymentId = data.getStringExtra("extra_new_payment_id");


                // In edit mode, if the user has only one payment, make it the default
                if (data != null && data.getBooleanExtra("extra_edit_mode", false)) {

                    // When edit mode reports exactly one payment across the account, that payment
                    // is made the default. A card is tried before a direct bill, and the success
                    // event then refetches the list.
                    if (LoginManager.getInstance().getUserPaymentCount() == 1) {

                        if (LoginManager.getInstance().getUserPaymentCards().size() == 1) {

                            ArrayList<PaymentCard> userCards = LoginManager.getInstance().getUserPaymentCards();
                            new AccountingDefaultPaymentCard(userCards.get(0).getCardNumber().getId(), true).execute();
                        } else if (LoginManager.getInstance().getUserDirectBillAccounts().size() == 1) {

                            ArrayList<DirectBill> userDirectBills = LoginManager.getInstance().getUserDirectBillAccounts();
                            new AccountingDefaultDirectBill(userDirectBills.get(0).getId(), true).execute();
                        }
                    } else {
                        getPaymentCardsList();
                    }

                } else {
                    getPaymentCardsList();
                }
            } else if (resultCode == 1002) {
                // Payment removed; return to caller
                setResult(1001);
                // A removal is reported to the caller as 1001, the same code as a change.
                newPaymentId = null;
                finish();
            }
        }

        // The base class still receives every result, including after finish.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //region EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccountingGetPaymentCards(AccountingGetPaymentCards.AccountingGetPaymentCardsEvent event) {
        // First stage of the load chain. In select mode with a pending new id, a matching saved
        // card is put on the booking and the screen closes with 1001, skipping the direct bill
        // load. Only cards are searched, so an id that matches no card falls through and
        // newPaymentId stays set.
        if (event.isSuccessful()) {

            // In select mode, returning with a newly added payment id
            if (selectMode && newPaymentId != null) {

                for (PaymentCard paymentCard : LoginManager.getInstance().getUserPaymentCards()) {
                    if (paymentCard.getCardNumber().getId().equals(newPaymentId)) {
                        // Set PaymentCard in BookingContext
                        bookingContext.getPayment().setDirectBill(null);
                        bookingContext.getPayment().setPaymentCard(paymentCard);

                        // Send result code to previous activity
                        setResult(1001);
                        newPaymentId = null;
                        finish();
                        return;
                    }

                }
            }

            // Second fetch; its event draws the list.
            getDirectBillsList();
        } else {
            showError(R.string.error_getting_payments, event.getErrorMessage(), R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry restarts from the card fetch, so both lists are reloaded.
                    showProgress(true);
                    getPaymentCardsList();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccountingGetDirectBills(AccountingGetDirectBills.AccountingGetDirectBillsEvent event) {
        if (event.isSuccessful()) {
            // Both fetches succeeded, so progress is hidden and the list is drawn.
            showProgress(false);
            setupList();
        } else {
            showError(R.string.error_getting_payments, event.getErrorMessage(), R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress(true);
                    // Retry repeats only the direct bill fetch, since the cards already loaded.
                    getDirectBillsList();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccountingDefaultPaymentCard(AccountingDefaultPaymentCard.AccountingDefaultPaymentCardEvent event) {
        if (event.isSuccessful()) {
            // A new default changes which rows are marked, so the whole chain reruns.
            getPaymentCardsList();
        } else {
            showError(R.string.error_updating_payment, event.getErrorMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccountingDefaultDirectBill(AccountingDefaultDirectBill.AccountingDefaultDirectBillEvent event) {
        if (event.isSuccessful()) {
            getPaymentCardsList();
        } else {
            showError(R.string.error_updating_payment, event.getErrorMessage());
        }
    }
    //endregion
}

/*
 * Shows the booking's chosen payment method inside a LinearLayout, picking a default card or
 * direct bill from account lookups that arrive over EventBus on the main thread. A payment-card
 * result is handled first, and it then starts one direct-bill request guarded by
 * haveCheckedDirectBills. Both handlers stop early once the booking's payment is already selected.
 * Each selection goes through onPaymentSelected, which reads the payment back from bookingContext
 * and fills the billing views.
 */
package com.cyverio.raltafen.activityViews;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.bookingcontext.Booking;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.cyverio.raltafen.model.vtod.DirectBill;
import com.cyverio.raltafen.model.vtod.PaymentCard;
import com.cyverio.raltafen.webservice.AccountingGetDirectBills;
import com.cyverio.raltafen.webservice.AccountingGetPaymentCards;
import com.cyverio.raltafen.widget.SmallServiceView;
import com.raltafen.util.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookingReviewActivity extends LinearLayout implements SmallServiceView.ServiceListener {

    ServiceLeg currentLeg;

    Booking bookingContext;

    PaymentCard paymentCard;
    DirectBill directBill;

    /**
     * Set to true before the direct-bill request starts, so repeated payment-card events start at
     * most one such request.
     */
    volatile boolean haveCheckedDirectBills;

    @BindView(R.id.booking_review_container)
    View bookingReviewContainer;
    @BindView(R.id.booking_review_billing_number)
    TextView bookingReviewBillingNumber;
    @BindView(R.id.billing_type_image)
    ImageView billingTypeImage;
    @BindView(R.id.booking_review_rewards_image)
    ImageView bookingReviewAirlineImage;
    @BindView(R.id.booking_review_rewards_text)
    TextView bookingReviewAirlineText;
    @BindView(R.id.airline_rewards_button) LinearLayout airlineRewardsButton;

    @Override
    public void cardServiceClick(ServiceLeg serviceLeg) {
        Log.d("reloadServices",
                serviceLeg.getFlight().toString());
    }

    @Override
    public void cardEstimatedTimeClick(ServiceLeg serviceLeg) {
        Log.d("estimated Time Click",
                serviceLeg.getFlight().toString());
    }

    /**
     * Clears service and pickup time on currentLeg, not on the leg passed in.
     */
    @Override
    public void cardFlightDetailsClick(ServiceLeg serviceLeg) {
        this.currentLeg.setService(null);
        this.currentLeg.setPickupTime(null);
    }

    /**
     * Every card marked default is applied in turn, so with two defaults the later one ends up
     * selected, and choosing a card also clears any direct bill. A failed lookup clears the card
     * instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccountingGetPaymentCards(AccountingGetPaymentCards.AccountingGetPaymentCardsEvent event) {

        if (bookingContext.getPayment().isPaymentSelected())
            return;

        if (event.isSuccessful())
        {
            for (final PaymentCard card : event.getResponseData().getPaymentCards())
                if (card.isDefault())
                { bookingContext.getPayment().setPaymentCard(card); bookingContext.getPayment().setDirectBill(null); onPaymentSelected(); }
        }
        else
            bookingContext.getPayment().setPaymentCard(null);

        // Fall back to direct bills once the payment cards have been checked
        if (!haveCheckedDirectBills)
        {
            // The direct-bill result comes back through onEventAccountingGetDirectBills, which is
            // skipped if a card was already chosen above.
            haveCheckedDirectBills = true;
            new AccountingGetDirectBills().execute();
        }
    }

    /**
     * Follows the card handler's rules: it is skipped once a payment is selected, each default
     * direct bill replaces the card and re-renders, the last default wins, and a failed lookup
     * clears the direct bill.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccountingGetDirectBills(AccountingGetDirectBills.AccountingGetDirectBillsEvent event)
    {
        if (bookingContext.getPayment().isPaymentSelected())
            return;

        if (event.isSuccessful())
        {
            for (final DirectBill directBill : event.getResponseData().getDirectBills())
                if (directBill.isDefault())
                { bookingContext.getPayment().setDirectBill(directBill); bookingContext.getPayment().setPaymentCard(null); onPaymentSelected(); }
        }
        else
            bookingContext.getPayment().setDirectBill(null);
    }

    /**
     * Reads the payment back from bookingContext instead of taking arguments, so it shows whatever
     * the handlers just stored. Views are looked up by id when the bound fields are still null.
     */
    protected void onPaymentSelected()
    {
        if (billingTypeImage == null)
            billingTypeImage = (ImageView) findViewById(R.id.billing_type_image);

        if (bookingReviewBillingNumber == null)
            bookingReviewBillingNumber = (TextView) findViewById(R.id.booking_review_billing_number);
        LinearLayout extraContainerView = findViewById(R.id.billing_button_container);
        airlineRewardsButton = findViewById(R.id.airline_rewards_button);

        paymentCard = bookingContext.getPayment().getPaymentCard();
        directBill = bookingContext.getPayment().getDirectBill();

        // A card is shown in preference to a direct bill, and with neither the row prompts to add
        // a payment option.
        if (paymentCard != null)
        {
            billingTypeImage.setImageResource(paymentCard.getPaymentImageId());
            // Masks all but the last four digits, e.g. a card ending 4821 shows as ****4821.
            bookingReviewBillingNumber.setText("****" + paymentCard.getCardNumber().getLastFourDigit());
            billingTypeImage.setVisibility(View.VISIBLE);
        }
        else if (directBill != null)
        {
            // Uses the generic corporate label when the direct bill has no company name object.
            bookingReviewBillingNumber.setText(
                    directBill.getCompanyName() != null ?
                            directBill.getCompanyName().getCompanyShortName() :
                            Utils.getString(R.string.direct_bill_corporate));
            billingTypeImage.setVisibility(View.GONE);
        }
        else
        {
            bookingReviewBillingNumber.setText(Utils.getString(R.string.add_payment_option));
        }

        bookingContext.getPayment().isPaymentSelected();
    }

    protected BookingReviewActivity() {
        super(null);
    }

}

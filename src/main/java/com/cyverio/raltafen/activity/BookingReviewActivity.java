/*
 * Runs the last step of booking a ride: it shows the payment, trip, leg, passenger and optional
 * airline-reward cards built from the shared bookingContext, prices the trip and submits the
 * reservation. Web calls for payment cards, direct bills, rewards, fares and the booking start
 * with execute(), and their results come back as EventBus events handled on the main thread, which
 * update bookingContext and the views. Every tip or payment change goes through
 * updateFareSchedule, which clears the cached fare and then either starts a
 * FareScheduleWithFeesTask or, for point-to-point legs, computes the total locally. The continue
 * button walks the user through passenger, payment and large-tip checks before bookRide, which may
 * ask about SMS before sending a GroundBook request.
 */
package com.cyverio.raltafen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.bookingcontext.AvailableService;
import com.cyverio.raltafen.model.bookingcontext.Booking;
import com.cyverio.raltafen.model.bookingcontext.BookingItinerary;
import com.cyverio.raltafen.model.bookingcontext.BookingPassenger;
import com.cyverio.raltafen.model.bookingcontext.RouteStop;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.cyverio.raltafen.model.soap.FeeRecord;
import com.cyverio.raltafen.model.soap.GetFareScheduleWithFeesResult;
import com.cyverio.raltafen.model.vtod.AirlineReward;
import com.cyverio.raltafen.model.vtod.CompanyName;
import com.cyverio.raltafen.model.vtod.Confirmation;
import com.cyverio.raltafen.model.vtod.DirectBill;
import com.cyverio.raltafen.model.vtod.Discount;
import com.cyverio.raltafen.model.vtod.Fees;
import com.cyverio.raltafen.model.vtod.MembershipRecord;
import com.cyverio.raltafen.model.vtod.PaymentCard;
import com.cyverio.raltafen.model.vtod.Reservation;
import com.cyverio.raltafen.task.FareScheduleWithFeesTask;
import com.cyverio.raltafen.util.CurrencyUtil;
import com.cyverio.raltafen.webservice.AccountingGetDirectBills;
import com.cyverio.raltafen.webservice.AccountingGetPaymentCards;
import com.cyverio.raltafen.webservice.GroundBook;
import com.cyverio.raltafen.webservice.RewardsGetAccounts;
import com.cyverio.raltafen.webservice.UpdateProfile;
import com.cyverio.raltafen.webservice.request.EditProfileRequest;
import com.cyverio.raltafen.webservice.response.AccountingGetDirectBillsResponse;
import com.cyverio.raltafen.webservice.response.AccountingGetPaymentCardsResponse;
import com.cyverio.raltafen.webservice.response.GroundBookResponse;
import com.cyverio.raltafen.webservice.response.RewardsGetAccountsResponse;
import com.cyverio.raltafen.widget.BookingDetailView;
import com.cyverio.raltafen.widget.CostDetailView;
import com.google.android.material.snackbar.Snackbar;
import com.raltafen.util.AppVarianceUtil;
import com.raltafen.util.Utils;
import com.raltafen.widget.LinkedButton;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;

/**
 * Review screen that extends the trip overview and keeps all booking state in the inherited
 * bookingContext. Views are set up only once the booking state check passes.
 */
public class BookingReviewActivity extends TripOverviewActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to decide
     * which card to refresh.
     */
    private static final int RC_LAUNCH_REWARDS = 100;
    private static final int RC_LAUNCH_PAYMENT = 101;
    private static final int RC_LAUNCH_PASSENGER_DETAILS = 102;

    /**
     * Toggled by tapping the cost summary and passed as the details flag, so fee and surcharge
     * rows show only while it is true.
     */
    boolean costDetailsExpanded = true;
    /**
     * Last fare result for non-point-to-point bookings. It is null while a request is pending or
     * after a failure, and the continue button refuses to book in that state.
     */
    GetFareScheduleWithFeesResult fareSchedule;
    /**
     * Formatted grand total shown on the continue button. Null means no price is known yet, so the
     * button falls back to the plain book-now label.
     */
    String totalPrice;
    /**
     * Formatted tip from the last fare result, used as the starting text of the custom tip dialog.
     * Commas are stripped before it is parsed.
     */
    String tipAmount;
    Double baseTotal;

    /**
     * Set by submitBookRide and cleared by the booking result or by back press. While it is set,
     * back cancels the booking instead of leaving the screen.
     */
    volatile boolean bookingInProgress;
    /**
     * Set whenever a fare request starts and cleared when the fare event arrives, whether it
     * succeeded or failed.
     */
    volatile boolean fareRequestInProgress;
    /**
     * Makes the direct-bill lookup run at most once, even though the payment-card handler can be
     * reached several times.
     */
    volatile boolean haveCheckedDirectBills;

    /**
     * Held so that a newer fare request can cancel the one still running before it starts.
     */
    FareScheduleWithFeesTask fareTask;
    /**
     * Held so that back press can cancel a booking that is in flight.
     */
    GroundBook bookRequest;

    /**
     * Created in addDetailItems. onActivityResult returns early while the matching view is still
     * null.
     */
    BookingDetailView passengerDetailsView;
    BookingDetailView paymentDetailsView;
    BookingDetailView airlineRewardsView;

    /**
     * Views bound from activity_booking_review; the fare and tip code shows, hides and fills them.
     */
    @BindView(R.id.cost_summary_container)  View costSummaryContainer;
    @BindView(R.id.cost_summary) CostDetailView costSummary;
    @BindView(R.id.cost_summary_progress) ProgressBar costSummaryProgress;
    @BindView(R.id.cost_summary_icon) TextView costSummaryIcon;
    @BindView(R.id.tip_amount_link_button) LinkedButton tipAmountLinkButton;
    @BindView(R.id.child_seat_policy_link) TextView childSeatPolicyLink;
    @BindView(R.id.oversized_luggage_policy_link) TextView oversizedLuggagePolicyLink;
    @BindView(R.id.detail_view_container) LinearLayout detailViewContainer;
    @BindView(R.id.almost_done_text) TextView almostDoneText;
    @BindView(R.id.tipContainer) LinearLayout tipContainer;

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_booking_review;
    }

    @Override
    protected boolean getEventsInBackground() {
        return true;
    }

    @Override
    protected void setupViews() {
        // The parent sets up its views first, including the inherited passwordEdit that
        // addDetailItems places below the payment card.
        super.setupViews();

            // Everything below runs only when checkBookingState(true) passes; otherwise the screen
            // stays unconfigured.
            if (checkBookingState(true)) {
                Utils.setToUseRaltaFenFont(costSummaryIcon);
                almostDoneText.setMovementMethod(LinkMovementMethod.getInstance());

                // Door-to-Gate doesn't show the child seat and oversized luggage policies
                if (AppVarianceUtil.isDoorToGate()) {
                    childSeatPolicyLink.setVisibility(View.GONE);
                    oversizedLuggagePolicyLink.setVisibility(View.GONE);
                } else {

                    // OR-ing in the underline flag keeps any paint flags already set on the link.
                    childSeatPolicyLink.setPaintFlags(childSeatPolicyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    childSeatPolicyLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.UI.showTextDialog(BookingReviewActivity.this, R.string.child_seat_policy,
                                    R.string.child_seat_policy_text);
                        }
                    });

                    oversizedLuggagePolicyLink.setPaintFlags(oversizedLuggagePolicyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    oversizedLuggagePolicyLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int policyId;
                            // Starts as an empty string so the switch below never receives null,
                            // which would throw. An empty code falls to the default policy.
                            String airportCode = "";

                            // Looks for an airport code in this order: first leg, second leg, then
                            // the booking itself, taking the first one that is present and
                            // non-empty.
                            if (bookingContext != null && bookingContext.getItinerary() != null &&
                                    bookingContext.getItinerary().getFirstLeg() != null &&
                                    bookingContext.getItinerary().getFirstLeg().getAirportCode() != null &&
                                    !bookingContext.getItinerary().getFirstLeg().getAirportCode().isEmpty()) {
                                airportCode = bookingContext.getItinerary().getFirstLeg().getAirportCode();
                            } else if(bookingContext != null && bookingContext.getItinerary() != null &&
                                    bookingContext.getItinerary().getSecondLeg() != null &&
                                    bookingContext.getItinerary().getSecondLeg().getAirportCode() != null &&
                                    !bookingContext.getItinerary().getSecondLeg().getAirportCode().isEmpty()){
                                airportCode = bookingContext.getItinerary().getSecondLeg().getAirportCode();
                            } else if(bookingContext != null && bookingContext.getAirportCode() != null &&
                                    !bookingContext.getAirportCode().isEmpty() ){
                                airportCode = bookingContext.getAirportCode();
                            }

                            // Picks the policy text by airport code; several codes share one text,
                            // and any other code gets the generic text.
                            switch (airportCode) {
                                case "ARN":
                                    policyId = R.string.oversized_luggage_policy_text_ARN;
                                    break;
                                case "CDG":
                                case "ORY":
                                case "BVA":
                                case "GVA":
                                    policyId = R.string.oversized_luggage_policy_text_Paris;
                                    break;
                                default:
                                    policyId = R.string.oversized_luggage_policy_text;
                                    break;
                            }
                            Utils.UI.showTextDialog(BookingReviewActivity.this, R.string.oversized_luggage_policy, policyId);
                        }
                    });
                }

                // The discount's direct bill number depends on the first leg's isExecucar flag, so
                // the same discount can give different account numbers.
                Discount discount = bookingContext.getItinerary().getDiscount();
                DirectBill bookingDirectBill = bookingContext.getPayment().getDirectBill();
                String discountDirectBillNumber =
                        discount != null ? discount.getDirectBillAccountNumber(bookingContext.getFirstLeg().getService().isExecucar()) : null;

                // Use the group discount's direct bill account when no direct bill is set,
                // and drop a group discount bill that no longer has a matching discount.
                if (discountDirectBillNumber != null && bookingDirectBill == null) {
                    // A placeholder bill with id "0" and the group-discount mark. The mark lets
                    // the branch below recognise it and remove it once the discount no longer
                    // supplies a number.
                    DirectBill groupBill = new com.cyverio.raltafen.model.vtod.DirectBill();
                    groupBill.setId("0");
                    groupBill.setCompanyName(new CompanyName(discount.getGroupName()));
                    groupBill.setIsGroupDiscount(true);
                    groupBill.setBillingNumber(discountDirectBillNumber);
                    bookingContext.getPayment().setDirectBill(groupBill);
                } else if (discountDirectBillNumber == null &&
                        bookingDirectBill != null && bookingDirectBill.isGroupDiscount()) {
                    bookingContext.getPayment().setDirectBill(null);
                }

                // Order matters. Setting up the tip buttons gives the first fare request a tip
                // percent. addDetailItems creates paymentDetailsView, which the point-to-point
                // pricing path uses. When a payment is already set, addDetailItems also calls
                // updateFareSchedule, and the call below then cancels that request and replaces
                // it.
                setupTipAmountButtons();
                addDetailItems();
                updateFareSchedule();
                setupContinueButton();

                // Taps are ignored until a fare schedule exists, because the expanded view needs
                // its fee lists.
                costSummaryContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fareSchedule != null) {
                            costDetailsExpanded = !costDetailsExpanded;
                            // Switches the icon between two glyphs of the app font that match the
                            // expanded and collapsed states.
                            costSummaryIcon.setText(costDetailsExpanded ? "Q" : "M");
                            populateCostSummary(fareSchedule, costDetailsExpanded);
                        }
                    }
                });

                baseTotal = bookingContext.getItinerary().getFirstLeg().getService().getTotalCharge();
                // Runs after the first fare request, so when gratuity is blocked a second request
                // goes out with the tip set to zero.
                disableTip(bookingContext.isPreventGratuity());
            }
    }

    /**
     * Hides the tip controls, zeroes the fixed tip and reprices. The Boolean is unboxed, so the
     * caller must not pass null.
     */
    protected void disableTip(Boolean preventGratuity) {
        if (preventGratuity) {
            tipContainer.setVisibility(View.GONE);
            bookingContext.getPayment().setTipAmount(0D);
            updateFareSchedule();
        }
    }

    /**
     * Each tap advances one step: get passenger details, then a payment, then confirm and book.
     * Point-to-point bookings are priced locally, so they never wait on fareSchedule. In both
     * booking paths, a tip above half the grand total needs confirmation; for example, with a
     * total of 40, a tip of 25 asks first and a tip of 15 books at once.
     */
    protected void setupContinueButton() {
        setContinueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookingContext.getPassenger() == null) {
                    startActivityForResult(
                            new Intent(BookingReviewActivity.this, PassengerDetailsActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP),
                            RC_LAUNCH_PASSENGER_DETAILS);
                } else if (!bookingContext.getPayment().isPaymentSelected()) {
                    showPaymentSelectScreen();
                } else if (bookingContext.getFirstLeg().getIsPointToPoint()) {
                    if (bookingContext.getTipAmount() > (bookingContext.getGrandTotal() / 2)) {
                        String message = String.format(Utils.getString(R.string.confirm_gratuity_msg),
                                CurrencyUtil.formatCurrencyValue(bookingContext.getTipAmount()));
                        Utils.UI.showConfirmationDialog(BookingReviewActivity.this,
                                R.string.confirm_gratuity_title, message, R.string.ok, R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Utils.UI.dismissDialog();
                                        bookRide();
                                    }
                                });
                    } else {
                        bookRide();
                    }
                } else if (fareSchedule == null || fareRequestInProgress) {
                    Utils.UI.showSnackbar(getRootView(), R.string.fare_schedule_wait_msg);
                    return;
                } else {
                    // The direct-bill password is copied from the field into the payment only on
                    // this path, just before booking.
                    bookingContext.getPayment().setBillingPassword(passwordEdit.getMainText());
                    // The tip is the sum of both directions' gratuities. For example, 5 inbound
                    // plus 6 outbound is 11; against a grand total of 20, 11 is more than 10, so
                    // the user is asked to confirm.
                    double totalGratuity = fareSchedule.inboundGratuity + fareSchedule.outboundGratuity;
                    String message = String.format(Utils.getString(R.string.confirm_gratuity_msg),
                            CurrencyUtil.formatCurrencyValue(totalGratuity));
                    if (totalGratuity > (fareSchedule.grandTotal / 2)) {
                        Utils.UI.showConfirmationDialog(BookingReviewActivity.this,
                                R.string.confirm_gratuity_title, message, R.string.ok, R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Utils.UI.dismissDialog();
                                        bookRide();
                                    }
                                });
                    } else {
                        bookRide();
                    }
                }
            }
        });
    }

    /**
     * Left picks an 18 percent tip, center 20 percent, and right opens the custom amount dialog. A
     * preset reprices only when it changes the stored percent, and drops a custom amount.
     */
    protected void setupTipAmountButtons() {
        tipAmountLinkButton.setListener(new LinkedButton.LinkedButtonListener() {
            @Override
            public void onLeftSelected() {
                if (bookingContext.getPayment().getTipPercent() != 0.18) {
                    bookingContext.getPayment().setTipPercent(0.18);
                    bookingContext.getPayment().setTipAmount(0D);
                    updateFareSchedule();
                }
            }

            @Override
            public void onRightSelected() {
                showTipAmountDialog();
            }

            @Override
            public void onCenterSelected() {
                if (bookingContext.getPayment().getTipPercent() != 0.2) {
                    bookingContext.getPayment().setTipPercent(0.2);
                    bookingContext.getPayment().setTipAmount(0D);
                    updateFareSchedule();
                }
            }
        });

        addSaveableView(tipAmountLinkButton);

        // If the user hasn't chosen a tip amount or percentage, start with their saved
        // percentage or our default percentage.
        if (bookingContext.getPayment().getTipAmount() == 0.0 && bookingContext.getPayment().getTipPercent() == 0.0) {
            // Logged-out users get 20. The percent is stored as a fraction rounded to two places,
            // so 20 becomes 0.2 and a saved 15 becomes 0.15.
            float tipPercent = 20F;
            if (LoginManager.getInstance().isUserLoggedIn()) {
                tipPercent = LoginManager.getInstance().getUserRecord().getDefaultGratuityPercentage();
            }
            bookingContext.getPayment().setTipPercent(Utils.roundToTwoPlaces(tipPercent / 100F));
        }
        double tipAmount = bookingContext.getPayment().getTipAmount();
        double tipPercent = bookingContext.getPayment().getTipPercent();
        // A fixed amount outranks a percent and selects the custom button. Only an exact 0.18 or
        // 0.2 lights a preset; any other percent, or no tip at all, also shows custom.
        if (tipAmount > 0) {
            tipAmountLinkButton.setSelected(2);
        } else if(tipPercent > 0) {
            if(tipPercent == 0.18) {
                tipAmountLinkButton.setSelected(0);
            } else if(tipPercent == 0.2) {
                tipAmountLinkButton.setSelected(1);
            } else {
                tipAmountLinkButton.setSelected(2);
            }

        } else {
            tipAmountLinkButton.setSelected(2);
        }
    }

    /**
     * Shows the current tip in the booking's currency format and stores whatever number the user
     * enters. The locale comes from the app's language and country strings unless the booking has
     * a currency id, in which case the currency's own language and country are used.
     */
    protected void showTipAmountDialog() {
        //Setup config for currency display
        Locale defaultLocale = null;
        String phoneLanguage = Utils.getString(R.string.primaryLangID);
        String phoneCountryId = Utils.getString(R.string.primaryCountryID);
        defaultLocale = new Locale(phoneLanguage, phoneCountryId);
        if(bookingContext != null && bookingContext.getCurrencyId() != null) {
            String currencyLangID = CurrencyUtil.getCurrencyLangID(bookingContext.getCurrencyId());
            String currenyCountryId = CurrencyUtil.getCountryIDType(bookingContext.getCurrencyId());
            defaultLocale = new Locale(currencyLangID, currenyCountryId);
        }
        //format a currency value
        NumberFormat nf = null;
        nf = NumberFormat.getCurrencyInstance(defaultLocale);
        ((DecimalFormat) nf).setDecimalFormatSymbols(((DecimalFormat) nf).getDecimalFormatSymbols());
        // A missing tip is treated as 0. Commas are removed because parseDouble rejects grouping
        // separators; for example, "1,234.50" becomes 1234.5 before formatting.
        if (tipAmount == null || tipAmount.isEmpty()) {
            tipAmount = "0";
        } else {
            if(tipAmount.contains(",")){
                tipAmount=tipAmount.replace(",","");
            }
        }
        Double amount = Double.parseDouble(tipAmount);
        String currency =  CurrencyUtil.displayCurrency(nf.format(amount));
        Utils.UI.showEditTextDialog(this, R.string.enter_tip_amount,
               currency, 7, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                new Utils.UI.TextEntryListener() {
            @Override
            public void onTextEntered(String text) {
                try {
                    // The entered value becomes a fixed tip amount in place of the percent, so the
                    // fare and the booking both use it. Text that cannot be parsed is dropped and the
                    // fare is not requested again.
                    double tipAmount = Double.parseDouble(text);
                    bookingContext.getPayment().setTipAmount(tipAmount);
                    bookingContext.getPayment().setTipPercent(0D);
                    updateFareSchedule();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Rebuilds every card in this order: payment, password field, trip, first leg, optional second
     * leg, passenger, then optional rewards. removeAllViews runs first so that repeated calls do
     * not stack duplicate cards.
     */
    protected void addDetailItems() {
        detailViewContainer.removeAllViews();

        MembershipRecord userRecord = LoginManager.getInstance().getUserRecord();
        // A logged-in user with no passenger yet gets one built from their membership record, so
        // the passenger card and the continue button start filled in.
        if (bookingContext.getPassenger() == null && LoginManager.getInstance().isUserLoggedIn()) {
            BookingPassenger newPassenger = new BookingPassenger();
            newPassenger = newPassenger.createPassenger(newPassenger, userRecord, bookingContext);
            bookingContext.setPassenger(newPassenger);
        }

        paymentDetailsView = new BookingDetailView(this);
        paymentDetailsView.setHeaderTextId(R.string.payment_details);



        PaymentCard paymentCard = bookingContext.getPayment().getPaymentCard();
        DirectBill directBill = bookingContext.getPayment().getDirectBill();
        // With no payment chosen, a logged-in user's saved cards are fetched. The reply lands in
        // onEventAccountingGetPaymentCards, which also starts the direct-bill lookup. Logged-out
        // users see an empty card until they pick a payment.
        if (paymentCard == null && directBill == null) {
            if (LoginManager.getInstance().isUserLoggedIn()) {
                paymentDetailsView.showProgress(true);
                new AccountingGetPaymentCards().execute();
            }
        } else {
            onPaymentSelected();
        }

        paymentDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaymentSelectScreen();
            }
        });
        detailViewContainer.addView(paymentDetailsView);
        // The password field sits right under the payment card; onPaymentSelected shows it only
        // for direct bills.
        detailViewContainer.addView(passwordEdit);

        BookingDetailView tripDetailsView = new BookingDetailView(this);
        tripDetailsView.setHeaderTextId(R.string.trip_details);

        RouteStop from = bookingContext.getFirstLeg().getFrom();
        String fromString = from.toString();
        // Removes every whole word "null", in any case, left by missing stop parts, and joins the
        // lines. For example, "Terminal null\nGate" becomes "Terminal Gate".
        fromString = fromString.replaceAll("(?i)\\b(?:null)\\b", "");
        fromString = fromString.replaceAll("\n", "");
        // Flight stops get a different icon glyph than other stops.
        tripDetailsView.addDetailItem(from.isFlight() ? "b" : "|", fromString);

        RouteStop to = bookingContext.getFirstLeg().getTo();
        String toString = to.toString();
        toString = toString.replaceAll("(?i)\\b(?:null)\\b", "");
        toString = toString.replaceAll("\n", "");
        tripDetailsView.addDetailItem(to.isFlight() ? "b" : "{", toString);

        // Builds the passenger count line and adds the return-trip note for round trips.
        int numPassengers = bookingContext.getItinerary().getNumPassengers();
        StringBuilder styledString = new StringBuilder();
        styledString.append(numPassengers).append(" ").append(getString(R.string.passenger));
        if (numPassengers > 1) {
            styledString.append("r");
        }
        if (bookingContext.getItinerary().isRoundTrip()) {
            styledString.append("  |  ");
            styledString.append(getString(R.string.include_return_trip));
        }
        tripDetailsView.addDetailItem("u", styledString.toString());

        tripDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BookingReviewActivity.this, MapActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
        detailViewContainer.addView(tripDetailsView);

        ServiceLeg leg = bookingContext.getFirstLeg();
        BookingDetailView first = getDetailViewForServiceLeg(leg);
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The first leg opens flight details, except for point-to-point legs or legs whose
                // destination contains the as-directed text, which open point-to-point details.
                // The extra tells that screen whether the booking is a round trip.
                if(!bookingContext.getItinerary().getFirstLeg().getIsPointToPoint() && !(bookingContext.getItinerary().getFirstLeg().getTo().toString().contains(Utils.getString(R.string.as_directed)) )) {
                     intent = new Intent(BookingReviewActivity.this, FlightDetailsActivity.class);
                }else{
                     intent = new Intent(BookingReviewActivity.this, PointToPointDetailsActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("extra_goto_first_leg",
                        bookingContext.getItinerary().isRoundTrip());
                startActivity(intent);
            }
        });
        detailViewContainer.addView(first);

        ServiceLeg secondLeg = bookingContext.getSecondLeg();
        // Only round trips have a second leg. Its card always opens flight details with the
        // round-trip extra set.
        if (secondLeg != null) {
            BookingDetailView second = getDetailViewForServiceLeg(secondLeg);
            second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BookingReviewActivity.this, FlightDetailsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("extra_round_trip", true);
                    startActivity(intent);
                }
            });
            detailViewContainer.addView(second);
        }

        // Filled by refreshPassengerDetailsView now, and again when the passenger screen returns
        // its success code.
        passengerDetailsView = new BookingDetailView(this);
        passengerDetailsView.setHeaderTextId(R.string.passenger_details);
        refreshPassengerDetailsView();
        passengerDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BookingReviewActivity.this,
                        PassengerDetailsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP), RC_LAUNCH_PASSENGER_DETAILS);
            }
        });
        detailViewContainer.addView(passengerDetailsView);

        // The rewards card is built only when the resource flag is on; otherwise
        // airlineRewardsView stays null. When no reward is selected yet, the user's reward
        // accounts are fetched to find the default.
        if (getApplicationContext().getResources().getBoolean(R.bool.enableAirlineRewards)) {
            airlineRewardsView = new BookingDetailView(this);
            airlineRewardsView.setHeaderTextId(R.string.airline_rewards);

            AirlineReward reward = bookingContext.getSelectedAirlineReward();
            if (reward != null) {
                airlineRewardsView.addDetailItem(
                        getImageIdForRewardId(reward.getRewardId()),
                        reward.getRewardString());
            } else {
                airlineRewardsView.showProgress(true);
                new RewardsGetAccounts().execute();
            }

            airlineRewardsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BookingReviewActivity.this,
                            RewardsActivity.class);
                    intent.putExtra("extra_select_mode", true);
                    startActivityForResult(intent, RC_LAUNCH_REWARDS);
                }
            });
            detailViewContainer.addView(airlineRewardsView);
        }
    }

    /**
     * Opens the wallet in select mode. onActivityResult reacts only when it returns result code
     * 1001.
     */
    protected void showPaymentSelectScreen() {
        Intent intent = new Intent(BookingReviewActivity.this, WalletActivity.class);
        intent.putExtra("extra_select_mode", true);
        startActivityForResult(intent, RC_LAUNCH_PAYMENT);
    }

    /**
     * Clears and rebuilds the passenger rows, so repeated calls do not add duplicates. With no
     * passenger the card stays empty.
     */
    protected void refreshPassengerDetailsView() {
        passengerDetailsView.clearDetailItems();

        BookingPassenger passenger = bookingContext.getPassenger();
        if (passenger != null) {
            String details = passenger.getGivenName() + " " + passenger.getSurName()
                    + "  |  " + passenger.getPhoneNumber();
            passengerDetailsView.addDetailItem("d", details);

            passengerDetailsView.addDetailItem("Y", passenger.getEmailAddress());

            String specialInstructions = getString(R.string.special_info);
            String instructionsNote = passenger.getSpecialInstructions();
            // Null and empty instructions are both shown with the none label.
            if (instructionsNote == null || instructionsNote.length() == 0)  {
                specialInstructions += ": " + getString(R.string.none);
            } else {
                specialInstructions += ": " + instructionsNote;
            }
            passengerDetailsView.addDetailItem("k", specialInstructions);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch reacts only to the result code its screen returns on success; any other
        // result code leaves the views unchanged.
        if (requestCode == RC_LAUNCH_REWARDS) {
            if (resultCode == 1000) {
                // Nothing to refresh if the views are gone
                if (airlineRewardsView == null) {
                    return;
                }

                AirlineReward reward = bookingContext.getSelectedAirlineReward();
                airlineRewardsView.clearDetailItems();
                if (reward != null) {
                    airlineRewardsView.addDetailItem(
                            getImageIdForRewardId(reward.getRewardId()),
                            reward.getRewardString());
                }
            }
        } else if (requestCode == RC_LAUNCH_PAYMENT) {
            if (resultCode == 1001) {
                // Nothing to refresh if the views are gone
                if (paymentDetailsView == null) {
                    return;
                }

                // Repeats the payment card display from onPaymentSelected for the method the
                // wallet screen chose.
                PaymentCard paymentCard = bookingContext.getPayment().getPaymentCard();
                DirectBill directBill = bookingContext.getPayment().getDirectBill();

                paymentDetailsView.clearDetailItems();
                if (paymentCard != null) {
                    paymentDetailsView.addDetailItem(paymentCard.getPaymentImageId(),
                            "****" + paymentCard.getCardNumber().getLastFourDigit());
                    try {
                        JSONObject postalCodeItem = new JSONObject();
                        postalCodeItem.put("Credit Card Zip Code",
                                paymentCard.getAddress().getPostalCode());
                    } catch(Exception e) {}
                    // Cards need no direct-bill password, so the field is hidden; a direct bill
                    // shows it.
                    passwordEdit.setVisibility(View.GONE);
                } else if (directBill != null) {
                    paymentDetailsView.addDetailItem(-1, directBill.getCompanyName().getCompanyShortName());
                    passwordEdit.setVisibility(View.VISIBLE);
                }

                // Repricing runs only once a payment is chosen, which also clears the card's error
                // state.
                if (bookingContext.getPayment().isPaymentSelected()) {
                    paymentDetailsView.showError(false);
                    updateFareSchedule();
                }
            }
        } else if (requestCode == RC_LAUNCH_PASSENGER_DETAILS) {
            if (resultCode == 1003) {
                // Nothing to refresh if the views are gone
                if (passengerDetailsView == null) {
                    return;
                }

                refreshPassengerDetailsView();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows whichever payment is set; a card wins over a direct bill. A direct bill with no
     * company name shows the generic corporate label. When a payment is set it clears the error
     * state and requests new pricing.
     */
    protected void onPaymentSelected() {
        PaymentCard paymentCard = bookingContext.getPayment().getPaymentCard();
        DirectBill directBill = bookingContext.getPayment().getDirectBill();

        paymentDetailsView.clearDetailItems();
        if (paymentCard != null) {
            paymentDetailsView.addDetailItem(paymentCard.getPaymentImageId(),
                    "****" + paymentCard.getCardNumber().getLastFourDigit());
            passwordEdit.setVisibility(View.GONE);
        } else if (directBill != null) {
            paymentDetailsView.addDetailItem(-1,
                    directBill.getCompanyName() != null ?
                            directBill.getCompanyName().getCompanyShortName() : getString(R.string.direct_bill_corporate));
            passwordEdit.setVisibility(View.VISIBLE);
        }

        if (bookingContext.getPayment().isPaymentSelected()) {
            paymentDetailsView.showError(false);
            updateFareSchedule();
        }
    }

    /**
     * Drops the cached fare and price first, so the button loses its amount and the continue check
     * blocks booking until new figures arrive. Non-point-to-point bookings are priced by a web
     * task answered in onEventFareScheduleWithFees. Point-to-point bookings are priced
     * synchronously from the first service.
     */
    protected void updateFareSchedule() {
        if (fareTask != null) {
            // Cancels the previous task so that an older, slower reply is less likely to overwrite
            // newer pricing.
            fareTask.cancel(true);
        }
        fareSchedule = null;
        totalPrice = null;
        updateContinueButton();

        fareRequestInProgress = true;
        costSummaryProgress.setVisibility(View.VISIBLE);
        costSummary.setVisibility(View.GONE);

        if(!bookingContext.getItinerary().getFirstLeg().getIsPointToPoint()) {
            fareTask = new FareScheduleWithFeesTask(bookingContext);
            // An empty array of parameter maps; all of the task's input comes from bookingContext
            // given to its constructor.
            fareTask.execute(new HashMap[0]);
        } else {
            pointToPointFareWithFees(bookingContext);
        }
    }

    /**
     * The button has three states: ask for a payment, book showing the known total, or book with
     * no amount while pricing is pending.
     */
    protected void updateContinueButton() {
        if (!bookingContext.getPayment().isPaymentSelected()) {
            setContinueButton(R.string.add_payment, 0);
        } else if (totalPrice != null) {

            String updateBtnTotal = "    " + getString(R.string.book_now) +
                    "    " +CurrencyUtil.getStringCurrencyWithCurrencySymbol(totalPrice);
            setContinueButton(updateBtnTotal, 2);
        } else {
            setContinueButton(R.string.book_now, 2);
        }
    }

    /**
     * When the user's record says SMS is off, asks whether to enable it. Either answer goes on to
     * submit the booking.
     */
    protected void bookRide() {

        if (!LoginManager.getInstance().getUserRecord().getSubscribeToSms()) {
            Utils.UI.showDialogWColoredBttns(BookingReviewActivity.this,
                    getString(R.string.request_enable_SMS_dialog_title), getString(R.string.request_enable_SMS_dialog_body),
                    R.string.yes, R.string.no, enableSMSDialog(true), enableSMSDialog(false));

        } else {
            submitBookRide();
        }
    }

    /**
     * Builds the handler for one dialog button. The yes handler saves SMS as on and sends the
     * profile update without waiting for it; both handlers then submit the booking.
     */
    private DialogInterface.OnClickListener enableSMSDialog(final Boolean turnOnSMS)
    {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if(turnOnSMS){
                    MembershipRecord memRec = LoginManager.getInstance().getUserRecord();
                    if (memRec != null) {
                        memRec.setSubscribeToSms(true);
                        new UpdateProfile(new EditProfileRequest(memRec)).execute();
                    }
                }
                submitBookRide();
            }
        };
    }

    /**
     * Marks the booking as in flight, shows the blocking progress, logs the click event and sends
     * the booking request built from bookingContext. The reply arrives in onEventGroundBook.
     */
    private void submitBookRide(){
        bookingInProgress = true;
        showProgress(true, R.string.booking_ride);

        bookingContext.logToFirebase("clicked_book", null);

        bookRequest = new GroundBook(bookingContext.toGroundBookRequest(), false);
        bookRequest.execute();
    }

    @Override
    public void onBackPressed() {
        // While booking, back cancels the request and hides progress instead of leaving the
        // screen.
        if (bookingInProgress) {
            if (bookRequest != null) {
                bookRequest.cancel();
            }
            showProgress(false);
            bookingInProgress = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Selects the account marked as default. If several are marked, the last one wins; if none is,
     * the current selection stays. A failed call clears the selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRewardsGetAccounts(RewardsGetAccounts.RewardsGetAccountsEvent event) {
        airlineRewardsView.showProgress(false);
        if (event.isSuccessful()) {
            RewardsGetAccountsResponse response = (RewardsGetAccountsResponse) event.getResponseData();
            for (AirlineReward reward : response.getAirlineRewards()) {
                if (reward.getIsDefault()) {
                    bookingContext.setSelectedAirlineReward(reward);
                    airlineRewardsView.clearDetailItems();
                    airlineRewardsView.addDetailItem(
                            getImageIdForRewardId(reward.getRewardId()),
                            reward.getRewardString());
                }
            }
        } else {
            bookingContext.setSelectedAirlineReward(null);
        }
    }

    /**
     * Only reached after addDetailItems started the card lookup. A default card becomes the
     * payment and clears any direct bill. The direct-bill lookup then runs once even when a card
     * was found, and in that case its handler returns early. The progress spinner stays on until
     * that second reply arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccountingGetPaymentCards(AccountingGetPaymentCards.AccountingGetPaymentCardsEvent event) {
        // Ignore if we already selected a payment method, that should have taken precedence.
        if (bookingContext.getPayment().isPaymentSelected()) {
            paymentDetailsView.showProgress(false);
            return;
        }

        if (event.isSuccessful()) {
            AccountingGetPaymentCardsResponse response = (AccountingGetPaymentCardsResponse) event.getResponseData();
            for (PaymentCard card : response.getPaymentCards()) {
                if (card.isDefault()) {
                    paymentDetailsView.showProgress(false);
                    bookingContext.getPayment().setPaymentCard(card);
                    bookingContext.getPayment().setDirectBill(null);
                    onPaymentSelected();
                }
            }
        } else {
            paymentDetailsView.showProgress(false);
            bookingContext.getPayment().setPaymentCard(null);
        }

        // Check for direct bill accounts once.
        if (!haveCheckedDirectBills) {
            haveCheckedDirectBills = true;
            new AccountingGetDirectBills().execute();
        } else {
            paymentDetailsView.showProgress(false);
        }
    }

    /**
     * A default direct bill becomes the payment and clears the card. If nothing is selected after
     * both lookups, the payment card shows an error; otherwise the fare is requested again,
     * replacing the request already sent by onPaymentSelected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccountingGetDirectBills(AccountingGetDirectBills.AccountingGetDirectBillsEvent event) {
        paymentDetailsView.showProgress(false);
        // Ignore if we already selected a payment method, that should have taken precedence.
        if (bookingContext.getPayment().isPaymentSelected()) {
            return;
        }

        if (event.isSuccessful()) {
            AccountingGetDirectBillsResponse response = (AccountingGetDirectBillsResponse) event.getResponseData();
            for (DirectBill bill : response.getDirectBills()) {
                if (bill.isDefault()) {
                    bookingContext.getPayment().setDirectBill(bill);
                    bookingContext.getPayment().setPaymentCard(null);
                    onPaymentSelected();
                }
            }
        } else {
            bookingContext.getPayment().setDirectBill(null);
        }

        if (!bookingContext.getPayment().isPaymentSelected()) {
            paymentDetailsView.showError(true);
        } else {
            updateFareSchedule();
        }
    }
    /**
     * Prices a point-to-point trip locally from the first service. A fixed tip is used as is;
     * otherwise the tip is the base rate times the percent, or the total charge times the percent
     * when that gives zero. For example, a base rate of 50 at 0.2 gives 10, and a total charge of
     * 62 then gives a grand total of 72.
     */
    private void pointToPointFareWithFees(Booking booking){
        costSummaryProgress.setVisibility(View.INVISIBLE);
        double grandTotal = 0;
        AvailableService service = booking.getItinerary().getServiceLegs().get(0).getService();
        double tipAmt= booking.getPayment().getTipAmount();
        if (tipAmt == 0D) {
            tipAmt = Utils.roundToTwoPlaces(service.getBaseRate() * booking.getPayment().getTipPercent());
            if(tipAmt == 0D)
                tipAmt = Utils.roundToTwoPlaces(service.getTotalCharge() * booking.getPayment().getTipPercent());
        }
        // The tip and grand total are stored before populateCostSummary runs, because that method
        // reads both back from the booking.
        booking.setTipAmount(tipAmt);
        grandTotal = service.getTotalCharge() +tipAmt;
        costSummary.setVisibility(View.VISIBLE);
        bookingContext.setGrandTotal(grandTotal);
        populateCostSummary(service,costDetailsExpanded);
        totalPrice =CurrencyUtil.displayCurrency(CurrencyUtil.formatCurrencyValue(grandTotal));
        updateContinueButton();
        paymentDetailsView.showProgress(false);
        showProgress(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFareScheduleWithFees(FareScheduleWithFeesTask.FareScheduleWithFeesEvent event) {
        costSummaryProgress.setVisibility(View.INVISIBLE);
        if (event.isSuccessful()) {
            // The field is set before populateCostSummary because the per-leg rows read the field,
            // not the argument.
            fareSchedule = event.getResult();
            // The total tip, the sum of both directions' gratuities, becomes the booking's tip.
            double totalGratuity = fareSchedule.inboundGratuity +
                    fareSchedule.outboundGratuity;
            bookingContext.setTipAmount(totalGratuity);
            // Drops the first character of the formatted tip before keeping it for the custom tip
            // dialog.
            tipAmount = CurrencyUtil.displayCurrency(CurrencyUtil.formatCurrencyValue(totalGratuity).substring(1));
            populateCostSummary(fareSchedule, costDetailsExpanded);
            costSummary.setVisibility(View.VISIBLE);
            bookingContext.setGrandTotal(fareSchedule.grandTotal);
            totalPrice = CurrencyUtil.displayCurrency(CurrencyUtil.formatCurrencyValue(fareSchedule.grandTotal));
            updateContinueButton();
        } else {
            // On failure the user gets a snackbar with a retry action. The retry starts a fresh
            // task whose result comes back to this same handler.
            Utils.UI.showSnackbar(getRootView(), getString(R.string.error_cost_summary),
                    Snackbar.LENGTH_INDEFINITE, R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fareTask = new FareScheduleWithFeesTask(bookingContext);
                    fareTask.execute(new HashMap[0]);
                }
            });

            if (event.getException() != null) {
                event.getException().printStackTrace();
            }
        }

        // Cleared on success and on failure. After a failure fareSchedule is still null, so the
        // continue check keeps asking the user to wait.
        fareRequestInProgress = false;
    }

    /**
     * On success, stores confirmation numbers on the legs and opens the confirmation screen as the
     * new task root, so back cannot return here. On failure, maps the error code to a message and
     * shows it. Either way the in-flight flag is cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGroundBook(GroundBook.GroundBookEvent event) {
        if (event.isSuccessful()) {
            showProgress(false);
            try{
                GroundBookResponse response = (GroundBookResponse) event.getResponseData();
                Reservation reservation = response.getReservations().get(0);
                for(Confirmation confirmation : reservation.getConfirmation().getTpaExtensions().getConfirmations()){
                    // For round trips, the DispatchConfirmation number goes to whichever leg is
                    // bound to the airport and the return confirmation to the other leg. For
                    // example, if the first leg goes to the airport it gets the dispatch number
                    // and the second leg gets the return number.
                    if (bookingContext.getItinerary().isRoundTrip()){
                        if ("DispatchConfirmation".equals(confirmation.getType())) {
                            if (bookingContext.getFirstLeg().isToAirport()) {
                                bookingContext.getFirstLeg().setConfirmationNumber(confirmation.getId());
                            } else {
                                bookingContext.getSecondLeg().setConfirmationNumber(confirmation.getId());
                            }
                        }
                        if ("DispatchReturnConfirmation".equals(confirmation.getType())) {
                            if (!bookingContext.getFirstLeg().isToAirport()) {
                                bookingContext.getFirstLeg().setConfirmationNumber(confirmation.getId());
                            } else {
                                bookingContext.getSecondLeg().setConfirmationNumber(confirmation.getId());
                            }
                        }
                    }else{
                        // One-way bookings keep only the dispatch confirmation, on the first leg.
                        String confirmationType =confirmation.getType();
                        if(confirmationType.equals("DispatchConfirmation")){
                            bookingContext.getFirstLeg().setConfirmationNumber(confirmation.getId());
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            saveLastReservationDate();
            bookingContext.setErrorCode(null);
            bookingContext.setErrorDescription(null);
            bookingContext.logToFirebase("reservation_success", null);
            startActivity(new Intent(this, BookingConfirmationActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // The server message is kept on the booking. Codes listed below get specific texts,
            // payment-related codes also switch to the payment error title, and any other code
            // gets the general message.
            String errorMessage = event.getErrorMessage();
            bookingContext.setServerError(errorMessage);
            int errorTitleId = R.string.error_booking;
            int errorStringId;
            int errorCode = event.getErrorCode();
            switch (errorCode) {
                case 2006: {
                    errorStringId = R.string.error_booking_duplicate;
                    break;
                }
                case 2005: {
                    errorStringId = R.string.error_booking_online;
                    break;
                }
                case 2021:
                {
                    errorStringId=R.string.error_booking_payment_prepaid;
                    errorTitleId = R.string.error_booking_payment;
                    break;
                }
                case 2017: {
                    errorStringId = R.string.error_booking_payment_cc;
                    errorTitleId = R.string.error_booking_payment;
                    break;
                }
                case 13006:
                case 2014:
                case 2015: {
                    errorStringId = R.string.error_booking_payment_db;
                    errorTitleId = R.string.error_booking_payment;
                    break;
                }
                case 2013:
                case 2018:
                case 2009: {
                    errorStringId = R.string.error_booking_time;
                    break;
                }
                case 2016:
                {
                    errorStringId=R.string.error_booking_payment_cc_exp;
                    errorTitleId = R.string.error_booking_payment;
                    break;
                }
                case 2019:
                case 2020:
                case 2022:
                case 2011: {
                    errorStringId = R.string.error_booking_location;
                    break;
                }
                case 2010: {
                    errorStringId=R.string.error_booking_payment_cc;
                    errorTitleId = R.string.error_booking_payment;
                    break;
                }
                default: {
                    errorStringId = R.string.error_booking_general;
                    break;
                }
            }
            String errorDescription = Utils.getString(errorStringId);
            bookingContext.setErrorCode(errorCode);
            bookingContext.setErrorDescription(errorDescription);
            bookingContext.logToFirebase("reservation_failed", null);
            showError(errorTitleId, errorDescription, R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideError();
                }
            });
        }

        bookingInProgress = false;
    }

    /**
     * Formats the current UTC time and saves it as the last reservation date preference. Any
     * exception is printed rather than thrown, so a logging failure never blocks the confirmation
     * screen.
     */
    protected void saveLastReservationDate() {
        try {
            String reservationDate = Utils.Date.dateToString(new DateTime(DateTimeZone.UTC), "MM/dd/yyyy h:mm:ss a");
            JSONObject revenue = new JSONObject();
            revenue.put("$time", reservationDate);
            revenue.put("Leg 1 Confirmation", bookingContext.getFirstLeg().getConfirmationNumber());
            if (bookingContext.getItinerary().isRoundTrip()) {
                revenue.put("Leg 2 Confirmation", bookingContext.getSecondLeg().getConfirmationNumber());
            }
            Utils.savePreference("pref_last_app_reservation_date", reservationDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for web-priced bookings. The expand icon appears only when the result carries detail
     * information. The rows for each leg come first and the grand total row from the result comes
     * last.
     */
    protected void populateCostSummary(GetFareScheduleWithFeesResult fareSchedule, boolean details) {
        costSummary.clearDetailItems();

        costSummaryIcon.setVisibility(fareSchedule.hasDetailInformation() ? View.VISIBLE : View.GONE);

        ServiceLeg firstLeg = bookingContext.getFirstLeg();
        populateCostSummaryForServiceLeg(firstLeg, details);
        if (bookingContext.getSecondLeg() != null) {
            ServiceLeg secondLeg = bookingContext.getSecondLeg();
            populateCostSummaryForServiceLeg(secondLeg, details);
        }

        costSummary.addDetailItem(getString(R.string.total), fareSchedule.grandTotal, 2);
    }

    /**
     * Used for point-to-point bookings. The total row reads the booking's grand total, so
     * setGrandTotal must have run first; a null total would fail when unboxed.
     */
    protected void populateCostSummary(AvailableService service, boolean details) {
        costSummary.clearDetailItems();
        costSummaryIcon.setVisibility(View.VISIBLE);

        ServiceLeg firstLeg = bookingContext.getFirstLeg();
        populateCostSummaryForServiceLeg(firstLeg, details);
        if (bookingContext.getSecondLeg() != null) {
            ServiceLeg secondLeg = bookingContext.getSecondLeg();
            populateCostSummaryForServiceLeg(secondLeg, details);
        }
        Double total = bookingContext.getGrandTotal();
        costSummary.addDetailItem(getString(R.string.total), total.doubleValue(), 2);
    }

    /**
     * Adds one leg's rows. The first leg's point-to-point flag decides the pricing mode for both
     * legs. Web-priced legs read the fareSchedule field, so it must be non-null here.
     */
    protected void populateCostSummaryForServiceLeg(ServiceLeg leg, boolean details) {
        if(!bookingContext.getFirstLeg().getIsPointToPoint()) {
            // Inbound means the leg goes to the airport.
            boolean isInbound = leg.isToAirport();
            String airportCode = leg.getAirportCode();
            String airportDirection = getString(isInbound ? R.string.To : R.string.From) + " " + airportCode;

            // Base fares
            double baseFareFirst = isInbound ? fareSchedule.inboundFirstPaxFare : fareSchedule.outboundFirstPaxFare;
            double baseFareAdditional = isInbound ? fareSchedule.inboundAdditionalPaxFare : fareSchedule.outboundAdditionalPaxFare;
            // The leg's base fare is the first-passenger fare plus the additional-passenger fare
            // for that direction.
            double baseFare = baseFareFirst + baseFareAdditional;
            costSummary.addDetailItem(airportDirection, baseFare);

            // Discounts
            double discountAmount = isInbound ? fareSchedule.inboundDiscount : fareSchedule.outboundDiscount;
            if (discountAmount > 0.0) {
                costSummary.addDetailItem("\t" + getString(R.string.discount), discountAmount, 1);
            }
            // Tip
            if (fareSchedule.inboundGratuity > 0.0 || fareSchedule.outboundGratuity > 0.0) {
                double inOutGratuity = isInbound ? fareSchedule.inboundGratuity : fareSchedule.outboundGratuity;
                costSummary.addDetailItem("\t" + getString(R.string.tip), inOutGratuity);
            }
            // Fee lists and the fuel surcharge are added only in the expanded view, and a null
            // list adds nothing.
            if (details) {
                if (isInbound) {
                    if (fareSchedule.inboundCompanyFeesList != null) {
                        for (FeeRecord fee : fareSchedule.inboundCompanyFeesList) {
                            costSummary.addDetailItem("\t" + fee.feeType, fee.amount);
                        }
                    }
                    if (fareSchedule.inboundDriverFeesList != null) {
                        for (FeeRecord fee : fareSchedule.inboundDriverFeesList) {
                            costSummary.addDetailItem("\t" + fee.feeType, fee.amount);
                        }
                    }
                    if (fareSchedule.inboundFuelSurcharge > 0.0) {
                        costSummary.addDetailItem("\t" + getString(R.string.fuel_surcharge), fareSchedule.inboundFuelSurcharge);
                    }
                } else {
                    if (fareSchedule.outboundCompanyFeesList != null) {
                        for (FeeRecord fee : fareSchedule.outboundCompanyFeesList) {
                            costSummary.addDetailItem("\t" + fee.feeType, fee.amount);
                        }
                    }
                    if (fareSchedule.outboundDriverFeesList != null) {
                        for (FeeRecord fee : fareSchedule.outboundDriverFeesList) {
                            costSummary.addDetailItem("\t" + fee.feeType, fee.amount);
                        }
                    }
                    if (fareSchedule.outboundFuelSurcharge > 0.0) {
                        costSummary.addDetailItem("\t" + getString(R.string.fuel_surcharge), fareSchedule.outboundFuelSurcharge);
                    }
                }
            }
        } else {

            NumberFormat defaultFormat = null;
            // Rates always come from the first service leg, whichever leg was passed in.
            AvailableService service = bookingContext.getItinerary().getServiceLegs().get(0).getService();
            BookingItinerary itinerary = bookingContext.getItinerary();
            // Bookings whose category is not hourly show a single base rate row. Hourly bookings
            // show the hourly rate, the chartered time and the total charge.
            if (!itinerary.getCatagoryValue().contains("Hourly")) {
                costSummary.addDetailItem(getString(R.string.around_town), service.getBaseRate());
            } else {
                defaultFormat = NumberFormat.getCurrencyInstance(new Locale(Utils.getString(R.string.primaryLangID),
                                            Utils.getString(R.string.primaryCountryID)));
                // A unit charge above zero shows cents; otherwise whole currency units are shown.
                if( service.getUnitCharge() > 0F){
                    defaultFormat.setMaximumFractionDigits(2);
                }else{
                    defaultFormat.setMaximumFractionDigits(0);
                }
                Double rate = (double) service.getUnitCharge() ;
                costSummary.addDetailItem(String.format(Utils.getString(R.string.hourly)),

                        String.format(Utils.getString(R.string.price_per_hour),
                               CurrencyUtil.displayCurrency( defaultFormat.format(rate))));
                // The special input must hold an Integer minute count, or the cast throws. For
                // example, 150 minutes gives 2 hours and 30 minutes, and the minute count is also
                // stored on the service.
                int minutesCharged = (Integer) itinerary.getSpecialInputs().getValue();
                int hours = minutesCharged / 60;
                int minutes = minutesCharged % 60;
                service.setMinutesChartered(minutesCharged);
                                            costSummary.addDetailItem("\t" + String.format(Utils.getString(R.string.set_hours_minutes), hours, minutes),
                        CurrencyUtil.displayCurrency(defaultFormat.format(bookingContext.getItinerary().getFirstLeg().getService().getTotalCharge()))

                );

            }


            // Discount
            double discountAmount = leg.getService().getDiscount();
            if (discountAmount > 0.0) {
                costSummary.addDetailItem("\t" + getString(R.string.discount), discountAmount, 1);
            }
            costSummary.addDetailItem("\t" + getString(R.string.tip), bookingContext.getTipAmount());

            for (Fees fees : leg.getService().getFees()) {
                costSummary.addDetailItem(fees.getDescription(), fees.getCalculations()[0].getTotal());
            }
        }

    }
}

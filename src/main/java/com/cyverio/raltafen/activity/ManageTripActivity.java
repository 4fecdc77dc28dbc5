/*
 * Loads one booked ground trip by confirmation number, last name and postal code, shows its
 * payment, route, legs, passengers and airline reward as rows of detail views, and lets the user
 * edit legs or passenger details, save the edits, or cancel the trip. Each step is a web-service
 * request whose answer comes back as an EventBus event handled on the main thread. GetReservation
 * fills the editing context and the rows. Once something is edited, the save button sends
 * ReservationValidation, and a valid answer sends GroundBook. The bookingInProgress flag ties
 * these steps together so Back can abandon a save, and both a successful update and a cancellation
 * finish with result code 1005.
 */
package com.cyverio.raltafen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.util.Log;

import butterknife.BindView;

import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.Reservation;
import com.cyverio.raltafen.model.Segment;
import com.cyverio.raltafen.model.bookingcontext.BookingPassenger;
import com.cyverio.raltafen.model.bookingcontext.RouteStop;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.cyverio.raltafen.model.vtod.AirlineReward;
import com.cyverio.raltafen.model.vtod.DirectBill;
import com.cyverio.raltafen.model.vtod.PaymentCard;
import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.webservice.GetReservation;
import com.cyverio.raltafen.webservice.GroundBook;
import com.cyverio.raltafen.webservice.GroundCancel;
import com.cyverio.raltafen.webservice.ReservationValidation;
import com.cyverio.raltafen.widget.BookingDetailView;
import com.cyverio.raltafen.widget.CancelTripDialog;
import com.raltafen.util.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManageTripActivity extends TripOverviewActivity implements CancelTripDialog.CancelStartListener {

    /**
     * Read from an intent extra in initializeProperties and passed on unchanged to the
     * passenger-details editor.
     */
    boolean isCharter = false;

    @BindView(R.id.detail_view_container)
    LinearLayout detailViewContainer;

    @BindView(R.id.cancel_button)
    Button cancelButton;

    /**
     * These rows are built anew on each populateTripInfo pass; passengerDetailsView must exist
     * before refreshPassengerDetailsView runs.
     */
    BookingDetailView paymentDetailsView;
    BookingDetailView passengerDetailsView;
    BookingDetailView airlineRewardsView;

    /**
     * Result intent returned after a successful update; populateTripInfo puts the first leg's
     * confirmation number in it.
     */
    Intent returnEdited = new Intent();

    /**
     * Kept so onBackPressed can cancel it; it stays null until a validation succeeds.
     */
    GroundBook bookRequest;

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_manage_trip;
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        // The three extras identify the reservation and go unchanged to the GetReservation lookup.
        String confirmationNumber = getIntent().getStringExtra("extra_confirmation_number");
        String lastName = getIntent().getStringExtra("extra_last_name");
        String zipCode = getIntent().getStringExtra("extra_postal_code");

        setupCancelButton();

        setContinueButton(R.string.save_changes, 4);
        // Progress stays up until onEventGetReservation handles the answer to the request below.
        showProgress(true, false);

        new GetReservation(confirmationNumber, lastName, zipCode, true).execute();
    }

    @Override
    protected void initializeProperties() {
        // This may be an older editing context; onEventGetReservation replaces it once the lookup
        // succeeds.
        bookingContext = BookingManager.getInstance().getEditingContext();
        isCharter = getIntent().getBooleanExtra("extra_is_charter_trip", false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The save action is wired only after something has been edited, for example on return
        // from FlightDetailsActivity or PassengerDetailsActivity. The rows are rebuilt so their
        // edited marks appear.
        if (bookingContext != null && (bookingContext.isFirstLegEdited() || bookingContext.isSecondLegEdited() || bookingContext.isPassengerDetailsEdited())) {
            populateTripInfo();
            setContinueButton(R.string.save_changes, 2);
            setContinueClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bookingContext.getPassenger() != null) {
                        // The disability value is copied to both the editing itinerary and the
                        // main booking context's itinerary.
                        bookingContext.getItinerary().setAccessibility(bookingContext.getPassenger().getDisability());
                        BookingManager.getInstance().getBookingContext().getItinerary().setAccessibility(bookingContext.getPassenger().getDisability());
                    }

                    Reservation reservation = BookingManager.getInstance().getEditingReservation();

                    // Writes the edits into the editing reservation, which is then the object that
                    // gets validated.
                    bookingContext.updateReservation(reservation);

                    bookingContext.logToFirebase("clicked_save_changes", null);

                    // Set before the request so that onEventReservationValidation accepts its
                    // answer.
                    bookingInProgress = true;
                    showProgress(true);
                    new ReservationValidation(reservation).execute();
                }
            });
        }
    }

    /**
     * True from the save click until validation fails, the GroundBook answer arrives, or Back
     * abandons the save.
     */
    volatile boolean bookingInProgress;

    @Override
    public void onBackPressed() {
        // During a save, Back stays on the screen. It cancels the GroundBook request if one
        // exists, and clearing the flag makes a later validation answer be ignored.
        if (bookingInProgress) {
            // Abort the pending booking request instead of leaving the screen
            if (bookRequest != null) {
                bookRequest.cancel();
            }

            showProgress(false);
            bookingInProgress = false;
            return;
        }
        else if (bookingContext == null || ((!bookingContext.isFirstLegEdited()) && (!bookingContext.isSecondLegEdited()) && (!bookingContext.isPassengerDetailsEdited())))
            // If nothing edited, do a normal back
            super.onBackPressed();
        else
        {
            // Discard editing
            TrackingUtil.trackEvent(Log.DEBUG, "trip_edits_discarded");

            // Only the OK button finishes the activity; the edits are left as they are.
            Utils.UI.showConfirmationDialog(this, R.string.discard_changes, getString(R.string.discard_changes_all_msg), R.string.ok, R.string.nevermind, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    protected void setupCancelButton() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second leg may be null for one-way trips; this activity is passed as the
                // listener so onCancelStart can show progress.
                CancelTripDialog dialog = new CancelTripDialog(ManageTripActivity.this, getRootView(), bookingContext.getFirstLeg(), bookingContext.getSecondLeg(), ManageTripActivity.this);
                dialog.show();
            }
        });
    }

    protected void populateTripInfo() {
        // This runs on load and again on resume, so old rows are removed first to avoid
        // duplicates.
        detailViewContainer.removeAllViews();

        // The cancel button is only ever made visible here, never hidden.
        if (bookingContext.getFirstLeg().isCancelable() || ((bookingContext.getSecondLeg() != null) && bookingContext.getSecondLeg().isCancelable())) {
            // If either of the legs can be canceled, show cancel button.
            cancelButton.setVisibility(View.VISIBLE);
        }


        PaymentCard paymentCard = bookingContext.getPayment().getPaymentCard();
        DirectBill directBill = bookingContext.getPayment().getDirectBill();
        // The payment row is read-only: it is dimmed and has no right icon. A card shows as its
        // last four digits; otherwise the direct bill's short name is shown, or a generic
        // corporate label when it has none, and passwordEdit is made visible.
        if (paymentCard != null || directBill != null) {
            paymentDetailsView = new BookingDetailView(this);
            paymentDetailsView.setHeaderTextId(R.string.payment_details);
            paymentDetailsView.setRightIcon("");
            paymentDetailsView.setAlpha(0.5f);


            if (paymentCard != null) {
                paymentDetailsView.addDetailItem(paymentCard.getPaymentImageId(), "****" + paymentCard.getCardNumber().getLastFourDigit());
            }
            else {
                String directBillName = directBill.getCompanyShortName();
                if (directBillName == null) {
                    directBillName = getString(R.string.direct_bill_corporate);
                }
                paymentDetailsView.addDetailItem(-1, directBillName);

                passwordEdit.setVisibility(View.VISIBLE);
            }
            detailViewContainer.addView(paymentDetailsView);
        }
        // passwordEdit is added on every pass, but only the direct-bill branch above makes it
        // visible.
        detailViewContainer.addView(passwordEdit);

        BookingDetailView tripDetailsView = new BookingDetailView(this);
        tripDetailsView.setHeaderTextId(R.string.trip_details);
        tripDetailsView.setRightIcon("");
        tripDetailsView.setAlpha(0.5f);

        RouteStop from = bookingContext.getFirstLeg().getFrom();
        // A pickup is shown as "as directed" when its text is blank, contains the hourly label, or
        // is just a comma. With chartered minutes, for example 150, wholeHours is 2 and
        // leftoverMins is 30, and both go into the set_hours_minutes format.
        if (from.toString().trim().isEmpty() || from.toString().trim().contains(Utils.getString(R.string.hourly)) || from.toString().trim().contentEquals(",")) {
            int minutesCharted = bookingContext.getFirstLeg().getService().getMinutesChartered();
            if (minutesCharted != 0) {
                int wholeHours = minutesCharted / 60;
                int leftoverMins = minutesCharted % 60;

                String formattedCharteredTime = String.format(Utils.getString(R.string.set_hours_minutes),  wholeHours, leftoverMins);

                tripDetailsView.addDetailItem("s", String.format(Utils.getString(R.string.as_directed_with_length), formattedCharteredTime));
            }
            else
                tripDetailsView.addDetailItem("s", Utils.getString(R.string.as_directed));
        }
        else {
            // Flight stops and other stops get different icon codes.
            tripDetailsView.addDetailItem(from.isFlight() ? "b" : "s", from.toString());
        }

        RouteStop to = bookingContext.getFirstLeg().getTo();
        // A blank, hourly or comma-only drop-off is shown as the hourly label.
        if (to.toString().trim().isEmpty() || to.toString().trim().contains(Utils.getString(R.string.hourly)) || to.toString().trim().contentEquals(",")) {
            tripDetailsView.addDetailItem("s", Utils.getString(R.string.hourly));
        }
        else {
            tripDetailsView.addDetailItem(to.isFlight() ? "b" : "s", to.toString());
        }

        // For example, 1 passenger gives "1 " plus the passenger label, and 3 gives "3 " plus that
        // label plus "r". Round trips then add a separator and the return-trip label.
        int numPassengers = bookingContext.getItinerary().getNumPassengers();
        StringBuilder title = new StringBuilder();
        title.append(numPassengers).
                append(" ").
                append(getString(R.string.passenger));
        if (numPassengers > 1) {
            title.append("r");
        }
        if (bookingContext.getItinerary().isRoundTrip()) {
            title.append("  |  ").append(getString(R.string.include_return_trip));
        }
        tripDetailsView.addDetailItem("u", title.toString());

        detailViewContainer.addView(tripDetailsView);

        ServiceLeg firstLeg = bookingContext.getFirstLeg();

        BookingDetailView firstLegDetailView = getDetailViewForServiceLeg(firstLeg);
        // Legs whose reservation fields are all locked are dimmed and get no icon and no click
        // action.
        boolean firstLegEditable = isServiceLegEditable(false);
        if (!firstLegEditable) {
            firstLegDetailView.setAlpha(0.5f);
            firstLegDetailView.setRightIcon("");
        }
        else {
            firstLegDetailView.setRightIcon("S");
            firstLegDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ManageTripActivity.this, FlightDetailsActivity.class);
                    intent.putExtra("extra_edit_mode", true);
                    startActivity(intent);
                }
            });
        }

        // Stored for the result of a successful update; the same confirmation number is put again
        // on every pass.
        returnEdited.putExtra("ConfirmationNumberOfEdited", firstLeg.getConfirmationNumber());

        if (bookingContext.isFirstLegEdited()) {
            firstLegDetailView.showEditedText();
        }

        detailViewContainer.addView(firstLegDetailView);

        ServiceLeg secondLeg = bookingContext.getSecondLeg();
        if (secondLeg != null) {

            BookingDetailView returnLegDetailView = getDetailViewForServiceLeg(secondLeg);
            // The editor for this leg is opened with extra_round_trip so it works on the return
            // leg.
            boolean secondLegEditable = isServiceLegEditable(true);
            if (!secondLegEditable) {
                returnLegDetailView.setAlpha(0.5f);
                returnLegDetailView.setRightIcon("");
            }
            else {
                returnLegDetailView.setRightIcon("S");
                returnLegDetailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ManageTripActivity.this, FlightDetailsActivity.class);
                        intent.putExtra("extra_round_trip", true);
                        intent.putExtra("extra_edit_mode", true);
                        startActivity(intent);
                    }
                });
            }

            if (bookingContext.isSecondLegEdited()) {
                returnLegDetailView.showEditedText();
            }

            detailViewContainer.addView(returnLegDetailView);
        }

        // The passenger row is always editable. It opens PassengerDetailsActivity for a result
        // with request code 102 and the charter flag.
        passengerDetailsView = new BookingDetailView(this);
        passengerDetailsView.setRightIcon("S");
        passengerDetailsView.setHeaderTextId(R.string.passenger_details);
        refreshPassengerDetailsView();
        passengerDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ManageTripActivity.this, PassengerDetailsActivity.class);
                intent.putExtra("extra_edit_mode", true);
                intent.putExtra("extra_is_charter_trip", isCharter);
                startActivityForResult(intent, 102);
            }
        });

        if (bookingContext.isPassengerDetailsEdited()) {
            passengerDetailsView.showEditedText();
        }

        detailViewContainer.addView(passengerDetailsView);


        // The reward row appears only when the resource flag enables rewards and a reward is
        // selected, and it is read-only.
        if (getApplicationContext().getResources().getBoolean(R.bool.enableAirlineRewards)) {
            AirlineReward reward = bookingContext.getSelectedAirlineReward();
            if (reward != null) {
                airlineRewardsView = new BookingDetailView(this);
                airlineRewardsView.setHeaderTextId(R.string.airline_rewards);
                airlineRewardsView.setAlpha(0.5f);
                airlineRewardsView.setRightIcon("");

                airlineRewardsView.addDetailItem(getImageIdForRewardId(reward.getRewardId()), reward.getRewardString());
                detailViewContainer.addView(airlineRewardsView);
            }
        }
    }

    /**
     * Clears the row's items first so it can be called again. With no passenger, only the header
     * remains. A null or empty special instruction is shown as the "none" label.
     */
    protected void refreshPassengerDetailsView() {
        passengerDetailsView.clearDetailItems();
        BookingPassenger passenger = bookingContext.getPassenger();
        if (passenger != null) {
            passengerDetailsView.addDetailItem("d", passenger.getGivenName() + " " + passenger.getSurName() + "  |  " + passenger.getPhoneNumber());
            passengerDetailsView.addDetailItem("Y", passenger.getEmailAddress());

            String specialInstructions = getString(R.string.special_info);
            String special = passenger.getSpecialInstructions();
            if (special == null || special.length() == 0) {
                special = getString(R.string.none);
            }
            specialInstructions += ": " + special;
            passengerDetailsView.addDetailItem("k", specialInstructions);
        }
    }

    /**
     * Returns true when the segment has a flight and at least one listed field is mutable. Because
     * of short-circuiting, a null flight returns false before any other call. The direction
     * chooses the fields: a trip to the airport checks DepartureDateTime and the destination
     * airport code, and any other trip checks ArrivalDateTime and the origin airport code.
     */
    protected boolean isServiceLegEditable(boolean isReturnTrip) {

        Reservation reservation = BookingManager.getInstance().getEditingReservation();
        // isReturnTrip picks the second segment; otherwise the first segment is used.
        Segment segment = isReturnTrip ? reservation.getSecondSegment() : reservation.getFirstSegment();

        return (segment.getFlight() != null &&
            (segment.getFlight().isFieldMutable("IsDomestic") ||
             segment.getFlight().isFieldMutable(segment.isToAirport() ? "DepartureDateTime" : "ArrivalDateTime") ||
             segment.getTravelSchedule().getPickupItinerary().isFieldMutable("BeginDateTime") ||
             segment.getFlight().getAirline().isFieldMutable("Code") ||
             (segment.isToAirport() && segment.getFlight().getDestinationAirport().isFieldMutable("LocationCode")) ||
             (!segment.isToAirport() && segment.getFlight().getOriginAirport().isFieldMutable("LocationCode")) ||
             segment.getFlight().isFieldMutable("Number")));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetReservation(GetReservation.GetReservationEvent event) {
        // A failure or an empty response shows an error whose button finishes the activity.
        if (!event.isSuccessful() || event.getResponseData() == null) {
            showError(R.string.error_getting_trips, event.getErrorMessage(), R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        else {
            showProgress(false);
            Reservation reservation = (Reservation) event.getResponseData();
            // The reservation is converted to a booking and stored as the editing context. The
            // field is then read back so the activity and the manager share one object.
            BookingManager.getInstance().setEditingContext(reservation.toBooking());
            bookingContext = BookingManager.getInstance().getEditingContext();
            populateTripInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReservationValidation(ReservationValidation.ReservationValidationEvent event) {
        // Ignores answers that arrive after Back has abandoned the save.
        if (!bookingInProgress) {
            return;
        }

        if (!event.isSuccessful() || !event.isReservationValid())
        {
            bookingContext.logToFirebase("trip_changes_validation_failed", null);

            bookingInProgress = false;

            // Shows the validation message when a response body exists, and the request's error
            // message otherwise.
            showError(R.string.error_updating_trip, event.getResponseData() != null ? event.getValidationMessage() : event.getErrorMessage());
        }
        else
        {
            // The real booking request is sent only after a valid answer and is kept so Back can
            // cancel it.
            bookRequest = new GroundBook(bookingContext.toGroundBookRequest(), true);
            bookRequest.execute();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGroundBook(GroundBook.GroundBookEvent event) {
        // Cleared first, whatever the outcome; this handler does not check the flag before acting.
        bookingInProgress = false;

        if (!event.isSuccessful()) {
            bookingContext.logToFirebase("trip_changes_failed", null);

            showError(R.string.error_updating_trip, event.getErrorMessage());
        }
        else {
            // Tell the user the trip was updated.
            showProgress(false);
            Utils.UI.showTextDialog(ManageTripActivity.this, R.string.trip_updated, Utils.getString(R.string.trip_updated_msg), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This is a success, so finish the activity.
                    bookingContext.logToFirebase("trip_changes_success", null);
                    // returnEdited carries the first leg's confirmation number back to the caller.
                    setResult(1005, returnEdited);
                    finish();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGroundCancel(GroundCancel.GroundCancelEvent event) {
        // On success it logs the origin screen, shows a dialog, and finishes with 1005 and no data
        // once the dialog is dismissed; otherwise it shows an error.
        if (event.isSuccessful()) {
            Bundle parameters = new Bundle();
            parameters.putString("Origin", "Manage Trips");
            bookingContext.logToFirebase("trip_cancel_success", parameters);

            showProgress(false);
            Utils.UI.showTextDialog(ManageTripActivity.this, R.string.cancel_trip, getString(R.string.ride_canceled), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(1005);
                    finish();
                }
            });
        }
        else {
            showError(R.string.error_canceling_trip, event.getErrorMessage());
        }
    }

    @Override
    public void onCancelStart() {
        showProgress(true);
    }
}

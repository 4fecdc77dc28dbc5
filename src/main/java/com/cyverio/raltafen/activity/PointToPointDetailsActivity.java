/*
 * Lets the user set the pickup time for one leg of a booking, either the first or the second leg
 * as chosen by an intent extra, and checks that time against ground availability before moving on
 * in the booking flow. Picker results, availability replies, pickup-time lists, ASAP charter
 * creation and ASAP status updates all arrive as EventBus events. Each handler drops events tagged
 * for the other leg. The asapRequestInProgress and pickupTimesPending flags, together with the
 * leg's BookingPickupTime, decide the continue button's label and what a tap on it does. In edit
 * mode the screen works on the editing context and reservation, and Back offers to discard a
 * changed time.
 */
package com.cyverio.raltafen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;

import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.event.FlightDetailsEvent;
import com.cyverio.raltafen.event.GetAsapStatusEvent;
import com.cyverio.raltafen.model.Reservation;
import com.cyverio.raltafen.model.bookingcontext.AvailableService;
import com.cyverio.raltafen.model.bookingcontext.BookingItinerary;
import com.cyverio.raltafen.model.bookingcontext.BookingPickupTime;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.cyverio.raltafen.model.vtod.PickupDropoffStop;
import com.cyverio.raltafen.model.vtod.Service;
import com.cyverio.raltafen.task.CreateCharterAsapTask;
import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.util.VehicleUtil;
import com.cyverio.raltafen.webservice.GetPickupTimes;
import com.cyverio.raltafen.webservice.GroundAvail;
import com.cyverio.raltafen.webservice.request.GroundAvailRequest;
import com.cyverio.raltafen.webservice.response.GroundAvailResponse;
import com.cyverio.raltafen.widget.AnnotatedButton;
import com.cyverio.raltafen.widget.AnnotatedEditText;
import com.cyverio.raltafen.widget.DateTimePicker;
import com.cyverio.raltafen.widget.ServiceView;
import com.google.android.material.snackbar.Snackbar;
import com.raltafen.util.Debug;
import com.raltafen.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.joda.time.Period;
import org.json.JSONObject;

public class PointToPointDetailsActivity extends BookingActivity {

    /**
     * Leg being edited, taken from bookingContext in setupViews; nearly every handler reads or
     * writes its pickup time.
     */
    ServiceLeg currentLeg;
    LocalDateTime localTime;
    LocalDateTime airportTime;
    /**
     * Pickup time the leg had when edit mode began; isEdited compares against it and a discard on
     * Back restores it.
     */
    BookingPickupTime originalPickupTime;
    /**
     * Latest availability call, kept so checkAvailablePickup can cancel it before issuing a new
     * one.
     */
    GroundAvail groundAvail;

    boolean gotoFirstLeg;
    boolean useSecondLeg;
    /**
     * Copied from the service at setup; ExecuCar legs skip pickup-time fetching in edit mode, drop
     * offered end times and get their own error texts.
     */
    boolean isExecuCar;

    boolean isEditMode;

    @BindView(R.id.service_container)
    ServiceView serviceView;

    @BindView(R.id.ride_now_container)
    View rideNowContainer;

    @BindView(R.id.pickup_container)
    LinearLayout pickupContainer;

    @BindView(R.id.ride_now_icon)
    TextView rideNowIcon;

    @BindView(R.id.ride_now_text)
    TextView rideNowText;

    @BindView(R.id.pickup_time_edit)
    AnnotatedButton pickupTimeEdit;

    @BindView(R.id.vehicle_option_wrapper)
    LinearLayout vehicleOptionWrapper;

    @BindView(R.id.vehicle_request)
    AnnotatedEditText vehicleRequest;

    @BindView(R.id.cancel_asap_button)
    View cancelAsapButton;

    @BindView(R.id.pickup_details_container)
    View pickupDetailsContainer;

    @BindView(R.id.pickup_details_icon)
    TextView pickupDetailsIcon;

    @BindView(R.id.pickup_details_text)
    TextView pickupDetailsText;

    @BindView(R.id.asap_status_icon)
    TextView asapStatusIcon;

    @BindView(R.id.availability_progress)
    ImageView availabilityProgress;

    @BindView(R.id.availability_header)
    TextView availabilityHeader;

    @BindView(R.id.availability_details)
    TextView availabilityDetails;

    @BindView(R.id.book_return_trip_button)
    View bookAgainButton;

    @BindView(R.id.book_again_icon)
    TextView bookAgainIcon;

    @BindColor(R.color.colorFlightDetailErrorColor)
    int colorFlightDetailErrorColor;

    @BindColor(R.color.colorFlightDetailSuccess)
    int colorFlightDetailSuccessColor;

    @BindColor(R.color.colorFlightDetailWarning)
    int colorFlightDetailWarning;

    @BindColor(R.color.colorFlightDetailStatusBackground)
    int colorFlightDetailStatusBackeground;

    @BindColor(R.color.colorFlightDetailStatusForeground)
    int colorFlightDetailStatusForeground;

    @BindColor(R.color.colorFlightDetailAsapStatus)
    int colorFlightDetailAsapStatus;

    /**
     * Kept so cancelAsapRequest can cancel the charter creation while a request is in flight.
     */
    CreateCharterAsapTask createCharterAsapTask;

    /**
     * True from the ASAP availability check until an outcome, an error or a cancel; while true the
     * picker, the menu drawer and leaving the screen with Back are blocked.
     */
    volatile boolean asapRequestInProgress;
    /**
     * Set while an availability lookup for a newly chosen time is outstanding; onEventGroundAvail
     * clears it whether the lookup succeeded or not.
     */
    volatile boolean pickupTimesPending;

    /**
     * Stays null when the progress view's background is not an AnimationDrawable, so every start
     * call checks it first.
     */
    AnimationDrawable asapLoadingAnimation;

    @Override
    protected void setupViews() {

        // A false result stops setup before any field below is read.
        if (!checkBookingState(true)) {
            return;
        }

        gotoFirstLeg = getIntent().getBooleanExtra("extra_goto_first_leg", false);

        // Finishes this instance and opens a fresh one with no extras, so useSecondLeg reads false
        // and the first leg is shown. CLEAR_TOP with SINGLE_TOP hands the intent to an instance
        // already in the stack, whose onNewIntent does the same check; the new intent lacks the
        // flag, so this does not repeat.
        if (gotoFirstLeg) {
            finish();
            startActivity(new Intent(this, PointToPointDetailsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            return;
        }

        useSecondLeg = getIntent().getBooleanExtra("extra_round_trip", false);

        currentLeg = useSecondLeg ? bookingContext.getSecondLeg() : bookingContext.getFirstLeg();

        // Without a service the header, ride-now text and vehicle code below cannot be built, so
        // setup stops here.
        if (currentLeg.getService() == null) {
            showCriticalError();
            return;
        }

        isExecuCar = currentLeg.getService().isExecucar();

        setTitle(R.string.set_pickup_time);

        cancelAsapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelAsapConfirmation();
            }
        });

        vehicleRequest.setInputType(InputType.TYPE_CLASS_NUMBER);

        setupServiceHeader();
        setupDetailsView();

        Utils.setToUseRaltaFenFont(rideNowIcon);

        // The ride-now panel is filled in only for services that allow it; onRideNowSelected later
        // makes it visible.
        if (currentLeg.getService().isRideNowAllowed()) {


            if (currentLeg.getService().isSelfCheckIn()) {

                // The BufferType.SPANNABLE argument makes getText return a Spannable, which the
                // cast on the next line relies on.
                rideNowText.setText(String.format(getString(R.string.ride_now_sci), currentLeg.getAirportCode()), TextView.BufferType.SPANNABLE);
                Spannable s = (Spannable) rideNowText.getText();
                int start = -1;
                int finish = 0;

                // bold range depends on the localized text
                switch (String.format(getString(R.string.primaryLangID))){

                case "sv":
                    start = 65;
                    finish = 95;
                    break;
                case "fr":
                    start = 0;
                    finish = 20;
                    break;
                case "es":
                    start = 61;
                    finish = 92;
                    break;

                default:
                    start = 63;
                    finish = 78;
                }

                if (start != 0  && finish != 0) {
                    try {
                        // Offsets past the end of a translated string would throw, so the bold
                        // style is skipped instead of crashing setup.
                        s.setSpan(new StyleSpan(Typeface.BOLD), start, finish, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                rideNowText.setText(String.format(getString(R.string.ride_now_no_sci), currentLeg.getAirportCode()));
            }

            rideNowIcon.setText(VehicleUtil.getVehicleCharForCode(currentLeg.getService().getServiceCode()));
        }

        // Captured once at setup; onRideNowSelected stamps this moment, not the moment of the tap,
        // as the flight time.
        localTime = LocalDateTime.now();

        // Needs currentLeg and isExecuCar, both set above.
        if (isEditMode) {
            setupEditMode();
        }

        populateViews();
        setupPickupTimeEditButton();

        bookAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingUtil.trackEvent(useSecondLeg ? "leg_2_asap_start_new_booking_button_clicked" : "leg_1_asap_start_new_booking_button_clicked");
                // Clears the current booking and restarts at the map as a new task, so no earlier
                // booking screens remain to return to.
                BookingManager.getInstance().resetBookingContext();
                Intent intent = new Intent(PointToPointDetailsActivity.this, MapActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // Together with the numeric input type, limits the vehicle request to at most four digits;
        // continueBookingFlow stores it as the favorite car.
        vehicleRequest.setMaxLength(4);
    }

    @Override
    protected void initializeProperties() {
        // Decides which context every later call works on: the editing context of an existing
        // reservation, or the new-booking context.
        isEditMode = getIntent().getBooleanExtra("extra_edit_mode", false);
        bookingContext = isEditMode ? BookingManager.getInstance().getEditingContext() : BookingManager.getInstance().getBookingContext();
    }

    @Override
    protected boolean getEventsInBackground() {
        return true;
    }

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_point_to_point_details;
    }

    /**
     * Saves the original time for isEdited, then either locks the picker when the reservation
     * forbids changing BeginDateTime, or fetches the allowed pickup times; the reply is handled in
     * onEventGetPickupTimes.
     */
    protected void setupEditMode() {

        originalPickupTime = currentLeg.getPickupTime();
        Reservation reservation = BookingManager.getInstance().getEditingReservation();

        if (!(useSecondLeg ? reservation.getSecondSegment() : reservation.getFirstSegment()).getTravelSchedule().getPickupItinerary().isFieldMutable("BeginDateTime")) {
            pickupTimeEdit.setEnabled(false);
        } else if (!isExecuCar) { // ECAR pickup time cannot change
            pickupTimeEdit.showProgress(true, true);
            new GetPickupTimes(bookingContext.getItinerary().toGroundAvailRequest(), useSecondLeg).execute();
        }
    }

    protected void setupServiceHeader() {
        try {
            serviceView.setService(currentLeg.getService());
        } catch (Exception e) {
            Debug.error(e.getMessage());
            e.printStackTrace();
        }
    }

    protected void populateViews() {

        // Ride-now is restored only for new bookings; in edit mode the stored pickup time is shown
        // instead.
        if (currentLeg.isRideNow() && !isEditMode) {
            onRideNowSelected();
        } else {

            updateContinueButtonText();

            LocalDateTime pickupTime = currentLeg.getPickupDateTime();

            if (pickupTime != null) {
                pickupContainer.setVisibility(View.VISIBLE);
                pickupTimeEdit.setMainText(Utils.Date.dateToString(pickupTime, Utils.DATE_FORMAT_DISPLAY));
            }
        }
    }

    protected void setupDetailsView() {

        setupPickupTimeEditButton();

        // If the background is not an AnimationDrawable the cast throws, and a static frame is
        // shown instead.
        try {
            asapLoadingAnimation = (AnimationDrawable) availabilityProgress.getBackground();
        } catch (Exception e) {
            availabilityProgress.setBackgroundResource(R.drawable.load_01);
        }

        Utils.setToUseRaltaFenFont(asapStatusIcon);
        Utils.setToUseRaltaFenFont(pickupDetailsIcon);
        Utils.setToUseRaltaFenFont(bookAgainIcon);

        pickupTimeEdit.setEnabled(true);

        setupContinueButton();
    }

    protected void setupContinueButton() {

        updateContinueButtonText();

        setContinueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueClicked();
            }
        });
    }

    /**
     * Checks are ordered: ride-now wins, then any pending lookup, running ASAP request or denied
     * ASAP, then an ASAP still awaiting approval, which asks the user to check availability. A
     * normal time reads Update in edit mode and Continue otherwise.
     */
    protected void updateContinueButtonText() {

        if (currentLeg.isRideNow()) {
            setContinueButton(R.string.action_continue, 0);
        } else if (pickupTimesPending || asapRequestInProgress || (currentLeg.getPickupTime() != null && currentLeg.getPickupTime().isAsap() && currentLeg.getPickupTime().isAsapDenied())) {
            setContinueButton(R.string.action_continue, 4);
        } else if (currentLeg.getPickupTime() != null && currentLeg.getPickupTime().isAsap() && !currentLeg.getPickupTime().isAsapApproved()) {
            setContinueButton(R.string.check_availability, 2);
        } else {
            setContinueButton(isEditMode ? R.string.update : R.string.action_continue, isEditMode ? 2 : 0);
        }
    }

    /**
     * Acts as the gate for the booking flow. Only ride-now or a non-ASAP or approved ASAP time
     * reaches continueBookingFlow. A missing time or a denied ASAP stops here, and an unapproved
     * ASAP time starts the availability request instead.
     */
    protected void continueClicked() {

        if (currentLeg.isRideNow()) {
            // Ride-now gets a pickup time that starts and ends now and is not flagged ASAP.
            currentLeg.setPickupTime(new BookingPickupTime(new LocalDateTime(), new LocalDateTime(), false, false));
        } else if (currentLeg.getPickupTime() == null) {
            if (pickupTimesPending) {
                Utils.UI.showSnackbar(getRootView(), R.string.pickup_times_wait_msg);
            }
            return;
        } else if (currentLeg.getPickupTime().isAsap() && currentLeg.getPickupTime().isAsapDenied()) {
            return;
        } else if (currentLeg.getPickupTime().isAsap() && !currentLeg.getPickupTime().isAsapApproved()) {

            if (asapRequestInProgress) {
                Utils.UI.showSnackbar(getRootView(), R.string.pickup_times_wait_msg);
            } else {

                Utils.UI.showSnackbar(getRootView(), R.string.check_availability_wait_msg);
                setContinueButton(R.string.check_availability, 4);

                TrackingUtil.trackEvent(useSecondLeg ? "leg_2_asap_check_availability_button_clicked" : "leg_1_asap_check_availability_button_clicked");

                setAsapRequestInProgress(true);

                // On success, onEventCreateCharterAsap starts status polling, and the outcome
                // comes back through onEventGetAsapStatus.
                createCharterAsapTask = new CreateCharterAsapTask(bookingContext.getItinerary().getNumPassengers(), bookingContext.getItinerary().isAccessibility(), currentLeg, useSecondLeg);
                createCharterAsapTask.execute(new HashMap[]{});
            }

            return;
        }

        continueBookingFlow();
    }

    protected void continueBookingFlow() {

        // In edit mode nothing is submitted here; the leg is only marked edited when its time
        // differs from the original, and the screen closes.
        if (isEditMode) {
            if (isEdited()) {

                if (useSecondLeg) {
                    bookingContext.setSecondLegEdited(true);
                } else {
                    bookingContext.setFirstLegEdited(true);
                }

            }

            finish();
        } else {

            if (!vehicleRequest.getMainText().isEmpty()) {
                JSONObject data = new JSONObject();
                try {
                    data.put("Vehicle Number", vehicleRequest.getMainText());
                } catch (Exception e) {
                }
                bookingContext.getItinerary().setFavoriteCar(vehicleRequest.getMainText());
            }

            // The first leg of a round trip goes on to service selection for the return leg; any
            // other leg goes to the booking review.
            if (bookingContext.getItinerary().isRoundTrip() && !useSecondLeg) {
                Intent intent = new Intent(PointToPointDetailsActivity.this, ServiceListActivity.class);
                intent.putExtra("extra_round_trip", true);
                startActivity(intent);
            } else {
                startActivity(new Intent(PointToPointDetailsActivity.this, BookingReviewActivity.class));
            }
        }
    }

    /**
     * Only meaningful in edit mode, where setupEditMode has set originalPickupTime.
     */
    protected boolean isEdited() {
        return !originalPickupTime.getStartTime().equals(currentLeg.getPickupDateTime());
    }

    protected void setupPickupTimeEditButton() {

        pickupTimeEdit.setMainTextSize(16);

        pickupTimeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickupTimeEdit.isEnabled()) {
                    showPickupTimePickerDialog();
                }
            }
        });

        // The button is registered with the base activity by addSaveableView.
        addSaveableView(pickupTimeEdit);
    }

    /**
     * The earliest pickup offered is four hours from now and the latest 269 days from now. Request
     * code 200 is the one onEventDateTimeSelected acts on.
     */
    protected void showPickupTimePickerDialog() {

        DateTime minTime = new DateTime(DateTime.now());

        DateTime maxTime = DateTime.now().plusDays(269);
        new DateTimePicker(this, currentLeg.getPickupDateTime(), 200, minTime.plusHours((4)).getMillis(), maxTime.getMillis(), useSecondLeg).show(true, currentLeg.getService().isRideNowAllowed(), currentLeg.isRideNow());
    }

    /**
     * Edit mode never enters the ASAP request state, so the flag stays false there.
     */
    protected void setAsapRequestInProgress(boolean inProgress) {

        if (isEditMode) return;

        asapRequestInProgress = inProgress;
        setMenuDrawerEnabled(!asapRequestInProgress);
        pickupTimeEdit.setEnabled(!asapRequestInProgress);
        availabilityProgress.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        cancelAsapButton.setVisibility(inProgress ? View.VISIBLE : View.GONE);

        if (inProgress) {

            availabilityHeader.setText(R.string.checking_availability);
            availabilityDetails.setText(R.string.response_time);

            if (asapLoadingAnimation != null) {
                asapLoadingAnimation.start();
            }

            updateContinueButtonText();
        }
    }

    /**
     * Hides the status panel and, if a request is running, cancels both the creation task and
     * BookingManager's status polling before clearing the in-progress state.
     */
    protected void cancelAsapRequest() {

        asapStatusIcon.setVisibility(View.GONE);
        showAsapBookingStatus(false, null, null, -1, -1, false);

        if (asapRequestInProgress) {
            if (createCharterAsapTask != null) {
                createCharterAsapTask.cancel(true);
            }

            BookingManager.getInstance().cancelAsapStatusPolling(true);
        }

        setAsapRequestInProgress(false);
    }

    /**
     * Sends the chosen time to the availability service. It shows the time at once through
     * onPickupTimeSelected and lets onEventGroundAvail replace it with the first time the service
     * offers.
     */
    protected void checkAvailablePickup(BookingPickupTime pickupTime) {
        if (isEditMode) {
            Reservation reservation = BookingManager.getInstance().getEditingReservation();

            // A reservation that forbids changing BeginDateTime keeps its time, so no lookup is
            // made.
            if (!(useSecondLeg ? reservation.getSecondSegment() : reservation.getFirstSegment()).getTravelSchedule().getPickupItinerary().isFieldMutable("BeginDateTime")) {
                return;
            }
        }

        // Set before updateContinueButtonText below, so the button reflects the pending lookup
        // straight away.
        pickupTimesPending = true;
        cancelAsapRequest();
        pickupTimeEdit.showProgress(true);

        BookingItinerary itinerary = bookingContext.getItinerary();

        LocalDateTime pickupDateTime = new LocalDateTime(pickupTime.getStartTime());

        // The request is built from the itinerary but carries the chosen pickup time, formatted
        // with the US date helper.
        GroundAvailRequest request = itinerary.toGroundAvailRequest();
        Service service = request.getService();

        PickupDropoffStop pickup = service.getPickup();
        pickup.setDateTime(Utils.Date.dateToStringUS(pickupDateTime, Utils.DATE_FORMAT_LONG));

        service.setPickup(pickup);
        request.setService(service);

        updateContinueButtonText();

        // An earlier lookup still running is cancelled, so the latest choice is the one being
        // checked.
        if (groundAvail != null) {
            groundAvail.cancel();
        }

        pickupTimeEdit.setMainText(Utils.Date.dateToString(pickupDateTime, Utils.DATE_FORMAT_DISPLAY));
        onPickupTimeSelected(pickupTime);
        pickupTimeEdit.setHintText(Utils.Date.dateToString(pickupDateTime, Utils.DATE_FORMAT_DISPLAY));

        groundAvail = new GroundAvail(request, useSecondLeg);
        groundAvail.execute();
    }

    /**
     * Shows or hides the check-availability prompt. A warning icon is shown and the option is
     * tracked only when showing.
     */
    protected void showAsapBookingFlow(boolean show) {

        availabilityHeader.setText(R.string.check_availability);
        availabilityHeader.setVisibility(show ? View.VISIBLE : View.GONE);

        availabilityDetails.setText(R.string.check_availability_msg);
        availabilityDetails.setVisibility(show ? View.VISIBLE : View.GONE);

        if (show) {

            asapStatusIcon.setVisibility(View.VISIBLE);
            asapStatusIcon.setText("7");
            asapStatusIcon.setTextColor(colorFlightDetailWarning);
            TrackingUtil.trackEvent(useSecondLeg ? "return_trip_asap_option_loaded" : "trip_asap_option_loaded");
        }

        updateContinueButtonText();
    }

    /**
     * Ends the in-flight state, shows a failure banner and offers starting a new booking; used for
     * errors, denials and timeouts.
     */
    protected void showAsapBookingError() {

        setAsapRequestInProgress(false);
        showAsapBookingStatus(true, "C", getString(R.string.check_availability_failed_from), colorFlightDetailStatusForeground, colorFlightDetailErrorColor, false);
        bookAgainButton.setVisibility(View.VISIBLE);
    }

    protected void showAsapBookingStatus(boolean show, String iconText, String mainText, int foregroundColor, int backgroundColor, boolean checked) {

        // The prompt is always hidden first, so at most one of the prompt and the status banner is
        // visible.
        showAsapBookingFlow(false);

        if (show) {
            pickupDetailsIcon.setText(iconText);
            pickupDetailsIcon.setTextColor(foregroundColor);

            pickupDetailsText.setText(mainText);
            pickupDetailsText.setTextColor(foregroundColor);

            pickupDetailsContainer.setBackgroundColor(backgroundColor);

            if (checked) {
                asapStatusIcon.setText("B");
                asapStatusIcon.setTextColor(colorFlightDetailAsapStatus);
            } else {
                asapStatusIcon.setText("7");
                asapStatusIcon.setTextColor(colorFlightDetailStatusBackeground);
            }
        } else {
            bookAgainButton.setVisibility(View.GONE);
        }

        pickupDetailsContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Marks the leg as ride-now and drops any ASAP request, since ride-now needs no availability
     * check.
     */
    protected void onRideNowSelected() {
        currentLeg.getFlight().setFlightTime(localTime);
        currentLeg.setRideNow(true);

        if (!isEditMode) {
            rideNowContainer.setVisibility(View.VISIBLE);
        }

        cancelAsapRequest();

        updateContinueButtonText();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCreateCharterAsap(CreateCharterAsapTask.CreateCharterAsapEvent event) {

        // Screens for both legs can be subscribed at once, so each event is handled only when its
        // leg flag matches useSecondLeg; the other handlers use the same test.
        if ((event.isSecondLeg() && !useSecondLeg) || (!event.isSecondLeg() && useSecondLeg)) {
            return;
        }

        if (!event.isSuccessful()) {
            showAsapBookingError();
        } else {
            // Status updates from polling arrive through onEventGetAsapStatus.
            BookingManager.getInstance().startAsapStatusPolling(event.getResultId(), useSecondLeg);
        }
    }

    /**
     * Reply to the pickup-time fetch started in edit mode; it fills the leg's offered times.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetPickupTimes(GetPickupTimes.GetPickupTimesEvent event) {

        if ((event.isSecondLeg() && !useSecondLeg) || (!event.isSecondLeg() && useSecondLeg)) {
            return;
        }

        pickupTimeEdit.showProgress(false);

        if (event.isSuccessful()) {
            // The service is looked up by the leg's reference id; if the reply lacks it, the
            // pickup time cannot be changed, so the button is disabled.
            AvailableService service = event.getResponseData().getService(currentLeg.getReferenceId(), false);

            if (service != null) {
                currentLeg.setOfferedPickupTimes(service.getPickupTimes());
            } else {
                pickupTimeEdit.setEnabled(false);
            }

        } else {
            // The Retry action issues the same fetch again for this leg.
            Utils.UI.showSnackbar(getRootView(), event.getErrorMessage(), Snackbar.LENGTH_INDEFINITE, R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideError();
                    pickupTimeEdit.showProgress(true, true);
                    new GetPickupTimes(bookingContext.getItinerary().toGroundAvailRequest(), useSecondLeg).execute();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFlightDetails(FlightDetailsEvent event) {
    }

    /**
     * Falls back to the current time whenever airportTime is null.
     */
    protected LocalDateTime getAirportTime() {
        Period period = new Period(LocalDateTime.now(), LocalDateTime.now());
        return airportTime != null ? airportTime.plus(period) : LocalDateTime.now();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDateTimeSelected(DateTimePicker.DateTimeSelectedEvent event) {

        if ((event.isSecondLeg() && !useSecondLeg) || (!event.isSecondLeg() && useSecondLeg)) {
            return;
        }

        LocalDateTime localDateTime = event.getResult();

        if (event.getRequestCode() == 200) {
            // Ride-now is chosen when allowed and either picked directly or the picked time is
            // under 30 minutes away. For example, at 10:00 a choice of 10:20 falls before 10:30
            // and becomes ride-now.
            if (currentLeg.getService().isRideNowAllowed() && (event.isRideNowSelected() || localDateTime.isBefore(getAirportTime().plusMinutes(30)))) {
                onRideNowSelected();
            } else {
                currentLeg.setRideNow(false);
                // A null result from the picker is treated as the current time.
                BookingPickupTime pickupTime = localDateTime == null ? new BookingPickupTime(LocalDateTime.now(), null, false, false) : new BookingPickupTime(localDateTime, null, false, false);
                cancelAsapRequest();
                checkAvailablePickup(pickupTime);
            }
        }
    }

    /**
     * Handles each polled ASAP status: failures clear the pickup time, denials and timeouts show
     * the error banner, approvals store the reference id and the AOR flag, and the status is then
     * logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetAsapStatus(GetAsapStatusEvent event) {

        if ((event.isSecondLeg() && !useSecondLeg) || (!event.isSecondLeg() && useSecondLeg)) {
            return;
        }

        if (!event.isSuccessful()) {
            resetPickupTime();
            cancelAsapRequest();
            showError(R.string.error_general, getString(R.string.error_booking_general), R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideError();
                }
            });
        } else {

            String asapOutcome = null;
            switch (event.getStatus()) {
                // An Unknown status is only recorded; the banner and the in-progress state stay as
                // they are.
                case "Unknown":

                    currentLeg.getPickupTime().setAsapStatus("Unknown");
                    break;
                case "PickupDenied":
                    currentLeg.getPickupTime().setAsapStatus("PickupDenied");
                    asapOutcome = "Pick-up denied";
                    showAsapBookingError();
                    break;
                case "Timeout":
                    // A timeout is stored with the same status string as a denial.
                    currentLeg.getPickupTime().setAsapStatus("PickupDenied");
                    asapOutcome = "Timeout";
                    showAsapBookingError();
                    break;
                case "OriginalPickupTimeApproved":
                    asapOutcome = "Original pick-up time approved";
                    currentLeg.setAsapRefId(event.getAsapRefId());
                    currentLeg.getPickupTime().setEndTime(null);
                    currentLeg.getPickupTime().setAsapStatus("OriginalPickupTimeApproved");
                    currentLeg.getPickupTime().setIsAOR(event.isAOR());

                    setAsapRequestInProgress(false);
                    showAsapBookingStatus(true, "B", getString(R.string.check_availability_success), colorFlightDetailStatusBackeground, colorFlightDetailSuccessColor, true);
                    break;
                case "NewPickupTimeApproved":
                    asapOutcome = "New pick-up time approved";
                    currentLeg.setAsapRefId(event.getAsapRefId());
                    currentLeg.getPickupTime().setAsapStatus("NewPickupTimeApproved");
                    currentLeg.getPickupTime().setIsAOR(event.isAOR());

                    setAsapRequestInProgress(false);

                    LocalDateTime dt = event.getApprovedPickupTime();

                    String approvedTimeText = Utils.Date.dateToString(dt, Utils.DATE_FORMAT_TIME_ONLY);
                    // Both texts are taken before the start time is overwritten below; in the
                    // other order both would show the new time.
                    String originalTimeText = Utils.Date.dateToString(currentLeg.getPickupTime().getStartTime(), Utils.DATE_FORMAT_TIME_ONLY);

                    currentLeg.getPickupTime().setStartTime(dt);
                    currentLeg.getPickupTime().setEndTime(null);

                    pickupTimeEdit.setMainText(Utils.Date.dateToString(dt, Utils.DATE_FORMAT_DISPLAY));
                    pickupTimeEdit.setHintText(Utils.Date.dateToString(dt, Utils.DATE_FORMAT_DISPLAY));

                    // With AOR set, the new-time message shows both the approved and the original
                    // time in a warning color; otherwise only the approved time is shown, in the
                    // success color.
                    if (event.isAOR()) {
                        showAsapBookingStatus(true, "7", String.format(isExecuCar ? getString(R.string.check_availability_success_newtime_ecar) : getString(R.string.check_availability_success_newtime), approvedTimeText, originalTimeText), colorFlightDetailStatusBackeground, colorFlightDetailWarning, true);
                    } else {
                        showAsapBookingStatus(true, "B", String.format(getString(R.string.check_availability_success_alttime), approvedTimeText), colorFlightDetailStatusBackeground, colorFlightDetailSuccessColor, true);
                    }
                    break;
                default:
            }

            // Analytics: point-to-point legs use the Hourly keys, other legs use per-leg keys.
            // Statuses with no outcome log AOR as false and an empty outcome.
            Bundle bundle = new Bundle();
            String leg2AorKey = "Leg 2 ASAP AOR";
            try {
                if (asapOutcome != null) {
                    if (currentLeg.getIsPointToPoint()) {
                        bundle.putBoolean("Hourly ASAP AOR", event.isAOR());
                        bundle.putString("Hourly ASAP Outcome", asapOutcome);
                    } else {
                        bundle.putBoolean(useSecondLeg ? leg2AorKey : "Leg 1 ASAP AOR", event.isAOR());
                        bundle.putString(useSecondLeg ? "Leg 2 ASAP Outcome" : "Leg 1 ASAP Outcome", asapOutcome);
                    }
                } else {
                    if (currentLeg.getIsPointToPoint()) {
                        bundle.putBoolean("Hourly ASAP AOR", false);
                    } else {
                        bundle.putBoolean(useSecondLeg ? leg2AorKey : "Leg 1 ASAP AOR", false);
                    }
                    bundle.putString("ASAP Outcome", "");
                }
            } catch (Exception e) {

            }
            bookingContext.logToFirebase(useSecondLeg ? "return_trip_asap_outcome_loaded" : "trip_asap_outcome_loaded", bundle);
        }
    }

    /**
     * Back first offers to cancel a running ASAP request, then in edit mode offers to discard a
     * changed time, restoring the original and clearing the dirty flag.
     */
    @Override
    public void onBackPressed() {
        if (asapRequestInProgress) {
            showCancelAsapConfirmation();
        } else if (isEditMode && isEdited()) {
            Utils.UI.showConfirmationDialog(this, R.string.discard_changes, getString(R.string.discard_changes_flight), R.string.ok, R.string.nevermind, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    currentLeg.setPickupTime(originalPickupTime);
                    currentLeg.setPickupTimeDirty(false);
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Confirming cancels the request and shows the check-availability prompt again, so the user
     * can retry.
     */
    protected void showCancelAsapConfirmation() {
        Utils.UI.showConfirmationDialog(this, R.string.cancel_request, getString(R.string.cancel_request_msg), R.string.yes, R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                TrackingUtil.trackEvent(useSecondLeg ? "return_trip_asap_cancel_clicked" : "trip_asap_cancel_clicked");
                cancelAsapRequest();
                showAsapBookingFlow(true);
            }
        });
    }

    /**
     * Clears the time, the ASAP reference and the shown text, so continueClicked returns early
     * until a new time is chosen.
     */
    protected void resetPickupTime() {
        currentLeg.setPickupTime(null);
        currentLeg.setAsapRefId(null);
        pickupTimeEdit.setMainText(null);
    }

    /**
     * Maps the service's pickup status code to a title and message. Unrecognized codes get the
     * general texts, and an expired pickup has separate ExecuCar texts.
     */
    protected void showPickupTimeError(String status) {

        int msgId = R.string.error_pickup_time_msg;
        int titleId = R.string.error_pickup_time_service;

        switch (status) {
            case "PickupExpired":
                titleId = isExecuCar ? R.string.error_pickup_time_expired : R.string.error_pickup_time_flight;
                msgId = isExecuCar ? R.string.error_pickup_time_expired_ecar_msg : R.string.error_pickup_time_expired_msg;
                break;
            case "OutsideCollectionSchedule":
            case "OutboundClosed":
            case "SlotClosed":
                msgId = R.string.error_pickup_time_msg;
                break;
            case "Unknown":
            default:
                titleId = R.string.error_pickup_time_general;
                msgId = R.string.error_pickup_time_general_msg;
        }

        showError(titleId, getString(msgId));
    }

    /**
     * Applies a chosen time to the leg, or rejects it for hourly itineraries starting too soon.
     */
    protected void onPickupTimeSelected(BookingPickupTime selectedPickupTime) {

        DateTime now = DateTime.now();
        long timeDiffMillis = selectedPickupTime.getStartTime().toDateTime().getMillis() - now.getMillis();
        // Integer division rounds down to whole hours: a pickup 3 h 59 min away gives 14,340,000
        // ms divided by 3,600,000, which is 3, and is rejected, while exactly 4 hours passes. A
        // time in the past gives a negative value and is rejected too.
        int hoursUntilPickup = (int) (timeDiffMillis / (60 * 60 * 1000));
        long minutesUntilPickup = timeDiffMillis / (60 * 1000);

        if (bookingContext.getItinerary().getCatagoryValue().contains("Hourly") && hoursUntilPickup < 4) {

            currentLeg.setPickupTime(null);
            pickupTimeEdit.setMainText(null);
            Utils.UI.showSnackbar(getRootView(), Utils.getString(R.string.error_point_to_point_asap));

        } else {
            if (selectedPickupTime == null) {
                selectedPickupTime.setStartTime(LocalDateTime.now().plusMinutes(2));
            }

            // The status banner is cleared as the new time is applied; an ASAP time then shows the
            // prompt, and other times are stored with isAsap false.
            currentLeg.setPickupTime(selectedPickupTime);
            asapStatusIcon.setVisibility(View.GONE);
            showAsapBookingStatus(false, null, null, -1, -1, false);

            if (selectedPickupTime.isAsap()) {
                // ASAP times cannot be used when editing a reservation, so the time is cleared and
                // an error shown.
                if (isEditMode) {
                    resetPickupTime();
                    showError(R.string.error_pickup_time_general, getString(R.string.error_booking_time));
                    return;
                } else {
                    showAsapBookingFlow(true);
                }
            } else {
                currentLeg.getPickupTime().setIsAsap(false);
            }

            pickupTimeEdit.setMainText(Utils.Date.dateToString(selectedPickupTime.getStartTime(), Utils.DATE_FORMAT_DISPLAY));
        }
    }

    /**
     * Reply to checkAvailablePickup: on success, takes the service's discount and offered times
     * and replaces the shown time with the first offered one. Any reply clears the pending flag
     * and refreshes the button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGroundAvail(GroundAvail.GroundAvailEvent event) {

        if ((event.isSecondLeg() && !useSecondLeg) || (!event.isSecondLeg() && useSecondLeg)) {
            return;
        }

        pickupTimeEdit.showProgress(false);

        if (event.isSuccessful()) {

            GroundAvailResponse response = event.getResponseData();
            // As in onEventGetPickupTimes, the service is found by the leg's reference id; if it
            // is missing, the general pickup error is shown.
            AvailableService service = response.getService(currentLeg.getReferenceId(), false);

            if (service != null) {

                // A discount is announced in a snackbar and the header's discount area is hidden;
                // the description is then stored on the leg's service, whether it is null or not.
                if (service.getDiscountDescription() != null) {
                    Utils.UI.showSnackbar(getRootView(), service.getDiscountDescription());
                    serviceView.hideDiscountContainer();
                }
                currentLeg.getService().setDiscountDescription(service.getDiscountDescription());

                currentLeg.setOfferedPickupTimes(service.getPickupTimes());

                final ArrayList<BookingPickupTime> offeredPickupTimes = service.getPickupTimes();
                // The first offered time wins. ExecuCar legs never keep an end time, and the ASAP
                // and display-end flags come from the offer.
                if (offeredPickupTimes != null && offeredPickupTimes.size() > 0 && offeredPickupTimes.get(0).getStartTime() != null) {
                    onPickupTimeSelected(new BookingPickupTime(offeredPickupTimes.get(0).getStartTime(), isExecuCar ? null : offeredPickupTimes.get(0).getEndTime(), offeredPickupTimes.get(0).isAsap(), offeredPickupTimes.get(0).isDisplayEndTime()));
                } else if (service.isPickupExpired() && isExecuCar && offeredPickupTimes != null && !offeredPickupTimes.isEmpty() && offeredPickupTimes.get(0).getStartTime() != null) {
                    onPickupTimeSelected(new BookingPickupTime(offeredPickupTimes.get(0).getStartTime(), null, true, false));
                } else if (!isExecuCar) {
                    showPickupTimeError(service.getPickupStatusCode());
                }
            } else {
                showPickupTimeError("Unknown");
            }

        } else {
            Utils.UI.showSnackbar(getRootView(), event.getErrorMessage(), Snackbar.LENGTH_INDEFINITE, R.string.retry, new  View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideError();
                }
            });
        }

        pickupTimesPending = false;
        updateContinueButtonText();
    }

    /**
     * Receives the restart intent when this activity is already on top; the first-leg switch works
     * as in setupViews.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        boolean gotoFirstLeg = intent.getBooleanExtra("extra_goto_first_leg", false);

        if (gotoFirstLeg) {
            Intent i = new Intent(this, PointToPointDetailsActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            this.finish();
        }
    }
}

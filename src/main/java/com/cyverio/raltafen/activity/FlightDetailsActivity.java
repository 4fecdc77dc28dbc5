/*
 * Runs the flight-and-pickup step of a booking for one leg of the trip, chosen by the round-trip
 * extra. The rider sets the flight time, domestic or international type, airline, flight number
 * and connecting airport. The screen then fetches pickup times and, when the chosen time is ASAP,
 * runs an availability check. Background tasks and web calls report back as event-bus events on
 * the main thread, and every handler except the airport-time one drops events tagged for the other
 * leg. Handlers share currentLeg and the pickupTimesPending and asapRequestInProgress flags, which
 * updateContinueButtonText reads to choose the button label. Choosing a flight time cancels any
 * ASAP check and, unless edit mode locks the pickup time, clears the pickup time and requests new
 * ones.
 */
package com.cyverio.raltafen.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import butterknife.BindColor;
import butterknife.BindView;

import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.event.FlightDetailsEvent;
import com.cyverio.raltafen.event.GetAsapStatusEvent;
import com.cyverio.raltafen.list.SimpleHeaderListAdapter;
import com.cyverio.raltafen.model.Reservation;
import com.cyverio.raltafen.model.Segment;
import com.cyverio.raltafen.model.bookingcontext.AvailableService;
import com.cyverio.raltafen.model.bookingcontext.BookingFlight;
import com.cyverio.raltafen.model.bookingcontext.BookingPickupTime;
import com.cyverio.raltafen.model.bookingcontext.FlightGroup;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.cyverio.raltafen.model.vtod.Airline;
import com.cyverio.raltafen.model.vtod.AirlineFlight;
import com.cyverio.raltafen.task.CreateAsapTask;
import com.cyverio.raltafen.task.FlightDetailsTask;
import com.cyverio.raltafen.task.GetLocalAirportTimeTask;
import com.cyverio.raltafen.task.ValidatePickupTimeTask;
import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.util.VehicleUtil;
import com.cyverio.raltafen.webservice.GetAirlinesByAirport;
import com.cyverio.raltafen.webservice.GetPickupTimes;
import com.cyverio.raltafen.webservice.GroundAvail;
import com.cyverio.raltafen.webservice.response.GetAirlinesByAirportResponse;
import com.cyverio.raltafen.webservice.response.GroundAvailResponse;
import com.cyverio.raltafen.widget.AnnotatedButton;
import com.cyverio.raltafen.widget.AnnotatedEditText;
import com.cyverio.raltafen.widget.DateTimePicker;
import com.cyverio.raltafen.widget.ServiceView;
import com.google.android.material.snackbar.Snackbar;
import com.raltafen.list.ArrayListAdapter;
import com.raltafen.list.ExpandableListViewAdapter;
import com.raltafen.list.ListAdapterItem;
import com.raltafen.util.AppVarianceUtil;
import com.raltafen.util.Debug;
import com.raltafen.util.Utils;
import com.raltafen.widget.SearchableList;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.joda.time.Period;

/**
 * Overrides hooks of BookingActivity; bookingContext, showError, showProgress, the continue-button
 * helpers and addSaveableView come from that base class.
 */
public class FlightDetailsActivity extends BookingActivity {
    /**
     * Shown once a usable pickup time exists (chosen, auto-selected or ASAP-approved); hidden
     * while pickup times are being requested, after a failed lookup and for ride now.
     */
    @BindView(R.id.flight_container) LinearLayout flightContainer;

    @BindView(R.id.service_container) ServiceView serviceView;

    @BindView(R.id.pickup_container) LinearLayout pickupContainer;

    /**
     * Visible only after ride now is chosen outside edit mode; picking a later flight time hides
     * it again.
     */
    @BindView(R.id.ride_now_container) View rideNowContainer;
    @BindView(R.id.ride_now_icon) TextView rideNowIcon;
    @BindView(R.id.ride_now_text) TextView rideNowText;

    @BindView(R.id.flight_info_msg_container) LinearLayout flightInfoMsgContainer;
    @BindView(R.id.vehicle_icon_left) TextView vehicleIconLeft;
    @BindView(R.id.vehicle_icon_right) TextView vehicleIconRight;
    @BindView(R.id.flight_info_image) ImageView flightInfoImage;
    @BindView(R.id.flight_info_msg) TextView flightInfoMessage;
    @BindView(R.id.flight_info_text) TextView flightInfoText;

    /**
     * Two copies of the domestic/international choice exist, and AppVarianceUtil.isDoorToGate
     * decides which one is used, so each place that shows, enables or reads a group checks that
     * flag and touches the matching group and buttons.
     */
    @BindView(R.id.domestic_international_radio_group) RadioGroup domesticInternationalRadioGroup;
    @BindView(R.id.domestic_international_radio_group2) RadioGroup domesticInternationalRadioGroup2;
    @BindView(R.id.international_radio_button) RadioButton internationalRadioButton;
    @BindView(R.id.international_radio_button2) RadioButton internationalRadioButton2;
    @BindView(R.id.domestic_radio_button) RadioButton domesticRadioButton;
    @BindView(R.id.domestic_radio_button2) RadioButton domesticRadioButton2;

    @BindView(R.id.flight_time_edit) AnnotatedButton flightTimeEdit;
    @BindView(R.id.pickup_time_edit) AnnotatedButton pickupTimeEdit;
    @BindView(R.id.info_button) Button infoButton;

    @BindView(R.id.airline_edit) AnnotatedButton airlineEdit;
    @BindView(R.id.destination_origin_edit) AnnotatedEditText flightDestOriginEdit;
    @BindView(R.id.flight_number_edit) AnnotatedEditText flightNumberEdit;

    /**
     * Hidden until an airline is known, either from the airline picker or from the saved airline
     * code matched in onEventGetAirlinesByAirport.
     */
    @BindView(R.id.flight_details_container) View flightDetailsContainer;

    @BindView(R.id.pickup_details_container) View pickupDetailsContainer;
    @BindView(R.id.pickup_details_icon) TextView pickupDetailsIcon;
    @BindView(R.id.pickup_details_text) TextView pickupDetailsText;

    @BindView(R.id.asap_status_icon) TextView asapStatusIcon;

    /**
     * These views make up the ASAP check area: the header and details text switch between the
     * "check availability" prompt and the "checking" state, and the progress image carries the
     * loading animation.
     */
    @BindView(R.id.availability_header) TextView availabilityHeader;
    @BindView(R.id.availability_progress) ImageView availabilityProgress;
    @BindView(R.id.availability_details) TextView availabilityDetails;
    @BindView(R.id.book_return_trip_button) View bookAgainButton;
    @BindView(R.id.cancel_asap_button) View cancelAsapButton;
    @BindView(R.id.book_again_icon) TextView bookAgainIcon;

    @BindView(R.id.flight_help) View flightHelp;

    /**
     * showAsapBookingStatus takes its text and background colors as arguments, so each caller
     * picks its own pair from these.
     */
    @BindColor(R.color.colorFlightDetailAsapStatus) int colorFlightDetailAsapStatus;
    @BindColor(R.color.colorFlightDetailStatusForeground) int colorFlightDetailStatusForeground;
    @BindColor(R.color.colorFlightDetailStatusBackground) int colorFlightDetailStatusBackeground;
    @BindColor(R.color.colorFlightDetailErrorColor) int colorFlightDetailErrorColor;
    @BindColor(R.color.colorFlightDetailWarning) int colorFlightDetailWarning;
    @BindColor(R.color.colorFlightDetailSuccess) int colorFlightDetailSuccessColor;

    /**
     * The leg this screen edits, taken from bookingContext, so every flight and pickup change is
     * written straight into the shared booking context.
     */
    ServiceLeg currentLeg;

    boolean gotoFirstLeg;
    boolean isToAirport;
    boolean isExecuCar;
    boolean isEditMode;
    /**
     * Also passed to every task and web call, which tag their events with it so the leg filter in
     * each handler can match them.
     */
    boolean useSecondLeg;
    /**
     * Set by setupEditMode when the reservation locks the flight type, airline, connecting airport
     * or flight number; getFlightDetails then returns at once, so the flight finder never appears.
     */
    boolean hideFlightFinder;

    /**
     * airportTime is the airport's local clock as last reported, and airportTimeRetrievalLocal is
     * the device clock when that report arrived. getAirportTime adds the device time elapsed since
     * then. Both start at device time in setupViews so the clock works before the airport reply.
     */
    LocalDateTime airportTime;
    LocalDateTime airportTimeRetrievalLocal;
    /**
     * Set when a flight is picked from the flight finder, cleared when a new flight time is
     * chosen, and copied onto the flight in continueClicked.
     */
    LocalDateTime selectedFlightMultiLegDateTime;

    /**
     * pickupTimesPending runs from getPickupTimes until onEventGroundAvail handles the reply.
     * asapRequestInProgress runs from the start of an ASAP check until it is approved, denied,
     * failed or cancelled. Both steer updateContinueButtonText and continueClicked.
     */
    volatile boolean pickupTimesPending;
    volatile boolean asapRequestInProgress;

    /**
     * Snapshots taken by setupEditMode; isEdited compares against them and onBackPressed puts them
     * back on discard. Outside edit mode both stay null.
     */
    BookingPickupTime originalPickupTime;
    BookingFlight originalFlight;

    /**
     * The latest ground availability request, kept so the next one can cancel it before starting.
     */
    GroundAvail groundAvail;
    /**
     * Kept so cancelAsapRequest can cancel a check that has not yet reported back.
     */
    CreateAsapTask createAsapTask;
    ArrayList<Airline> airlineList = new ArrayList<Airline>();
    ArrayList<FlightGroup> flightHelpList = new ArrayList<FlightGroup>();
    /**
     * Shared by the flight finder and the airline picker; each returns early while this dialog is
     * showing, so the two never stack.
     */
    AlertDialog pickerDialog;
    AnimationDrawable asapLoadingAnimation;
    /**
     * Counts failed airline lookups that were retried; this class only increments it.
     */
    int airlineRequestRetryCount = 0;

    @Override
    protected boolean getEventsInBackground() {
        return true;
    }

    @Override
    protected void initializeProperties() {
        // Edit mode works on the editing context rather than the booking context, so changes stay
        // there until the edit flow applies them.
        isEditMode = getIntent().getBooleanExtra("extra_edit_mode", false);
        bookingContext = isEditMode ? BookingManager.getInstance().getEditingContext() :
                BookingManager.getInstance().getBookingContext();
    }

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_flight_details;
    }

    @Override
    protected void setupViews() {
        // Stops setup before any view wiring when checkBookingState fails, leaving currentLeg
        // unset.
        if (!checkBookingState(true)) {
            return;
        }

        gotoFirstLeg = getIntent().getBooleanExtra("extra_goto_first_leg", false);
        // Finishes this instance and relaunches the activity with CLEAR_TOP and SINGLE_TOP, which
        // removes activities above an existing instance and hands it the new intent. The new
        // intent has no extras, so it opens the first leg and does not trigger this branch again.
        if (gotoFirstLeg) {
            finish();
            startActivity(new Intent(this, FlightDetailsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP));
            return;
        }

        useSecondLeg = getIntent().getBooleanExtra("extra_round_trip", false);
        // A missing service on the leg is treated as fatal, and isToAirport and isExecuCar are
        // read only after that check, so later code may rely on getService() not being null.
        currentLeg = useSecondLeg ? bookingContext.getSecondLeg() : bookingContext.getFirstLeg();

        if (currentLeg.getService() == null) {
            showCriticalError();
            return;
        } else {
            isToAirport = currentLeg.isToAirport();
            isExecuCar = currentLeg.getService().isExecucar();
        }

        setTitle(isToAirport ? R.string.departure_flight_details : R.string.arrival_flight_details);

        // Book Again Click
        bookAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingUtil.trackEvent(useSecondLeg ?
                        "leg_2_asap_start_new_booking_button_clicked" : "leg_1_asap_start_new_booking_button_clicked");

                // Discards the whole booking and opens MapActivity as the root of a new, cleared
                // task, so Back cannot return into the old booking.
                BookingManager.getInstance().resetBookingContext();
                Intent intent = new Intent(FlightDetailsActivity.this, MapActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // Cancel ASAP click
        cancelAsapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelAsapConfirmation();
            }
        });

        infoButton.setOnClickListener(infoButtonClick());
        setupServiceHeader();
        setupFlightInfoMsgContainer();
        setupDetailsView();

        Utils.setToUseRaltaFenFont(rideNowIcon);
        Utils.setToUseRaltaFenFont(infoButton);

        // The ride-now banner is prepared only for legs leaving the airport whose service allows
        // ride now; onRideNowSelected decides later whether it is shown.
        if (!currentLeg.isToAirport() && currentLeg.getService().isRideNowAllowed()) {
            if (currentLeg.getService().isSelfCheckIn()) {
                String text = String.format(getString(R.string.ride_now_sci), currentLeg.getAirportCode());
                // SPANNABLE makes getText return a Spannable, which the cast relies on.
                rideNowText.setText(text, TextView.BufferType.SPANNABLE);


                Spannable str = (Spannable) rideNowText.getText();
                String languageCode = String.format(getString(R.string.primaryLangID));
                int  boldStart, boldEnd;
                // The bold range is a pair of character offsets into the formatted text, one pair
                // per language code read from primaryLangID, with a default pair for the rest.
                // When either offset is zero no span is set, as with fr. setSpan throws if an
                // offset is past the end of the text, and the catch then leaves the text plain.
                switch (languageCode) {
                    case "sv":
                        boldStart=65;boldEnd=95;
                        break;
                    case "es":
                        boldStart=61;boldEnd=92;
                        break;
                    case "fr":
                        boldStart=0;boldEnd=20;
                        break;
                    default:
                        boldStart=63;boldEnd=78;

                }
                if (boldStart != 0 && boldEnd != 0)
                try{

                    str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                            boldStart, boldEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                rideNowText.setText(String.format(getString(R.string.ride_now_no_sci), currentLeg.getAirportCode()));
            }
            rideNowIcon.setText(VehicleUtil.getVehicleCharForCode(currentLeg.getService().getServiceCode()));
        }

        // Seeds the airport clock with device time so getAirportTime returns something before
        // onEventGetLocalAirportTime replaces it.
        airportTime = LocalDateTime.now();
        airportTimeRetrievalLocal = LocalDateTime.now();
        new GetLocalAirportTimeTask(currentLeg.getAirportCode()).execute();

        getAirlinesForSelectedAirport();

        // Runs before populateViews so that disabled fields and hideFlightFinder are already set
        // when populateViews may call getFlightDetails or onFlightDateTimeSelected.
        if (isEditMode) {
            setupEditMode();
        }

        populateViews();

        // New radio groups
        if (AppVarianceUtil.isDoorToGate()) {
            domesticInternationalRadioGroup.setVisibility(View.GONE);
            domesticInternationalRadioGroup2.setVisibility(View.VISIBLE);
        } else {
            domesticInternationalRadioGroup.setVisibility(View.VISIBLE);
            domesticInternationalRadioGroup2.setVisibility(View.GONE);
        }

        // Listeners are attached last, so the checked state set earlier by
        // setupDomesticIntlCheckBox does not start a ground availability request.
        domesticInternationalRadioGroup.setOnCheckedChangeListener(domesticInternationalOnCheckedChangeListener);
        domesticInternationalRadioGroup2.setOnCheckedChangeListener(domesticInternationalOnCheckedChangeListener);

    }

    /**
     * Snapshots the flight and pickup time, then reads per-field mutability from the reservation
     * segment being edited and disables the control for each locked field. Locking the flight
     * type, airline code, connecting airport or flight number also sets hideFlightFinder.
     */
    protected void setupEditMode() {
        originalPickupTime = currentLeg.getPickupTime();
        originalFlight = currentLeg.getFlight().copy();

        Reservation reservation = BookingManager.getInstance().getEditingReservation();
        Segment segment = useSecondLeg ? reservation.getSecondSegment() : reservation.getFirstSegment();

        // Only the radio group in use for this variant is disabled.
        if (!segment.getFlight().isFieldMutable("IsDomestic")) {
            if (AppVarianceUtil.isDoorToGate()) {
                domesticInternationalRadioGroup2.setEnabled(false);
            } else {
                domesticInternationalRadioGroup.setEnabled(false);
            }

            hideFlightFinder = true;
        }

        // The locked time field depends on direction: departure for trips to the airport, arrival
        // for trips from it.
        String timeFieldName = isToAirport ? "DepartureDateTime" : "ArrivalDateTime";
        if (!segment.getFlight().isFieldMutable(timeFieldName)) {
            flightTimeEdit.setEnabled(false);
        }

        // When the pickup start is editable, non-ExecuCar legs load the offered pickup times now
        // for the list picker; onEventGetPickupTimes stores them. ExecuCar uses a free date-time
        // picker and needs no list.
        if (!segment.getTravelSchedule().getPickupItinerary().isFieldMutable("BeginDateTime")) {
            pickupTimeEdit.setEnabled(false);
        } else if (!isExecuCar) {
            pickupTimeEdit.showProgress(true, true);
            (new GetPickupTimes(bookingContext.getItinerary().toGroundAvailRequest(), useSecondLeg)).execute();
        }

        if (!segment.getFlight().getAirline().isFieldMutable("Code")) {
            airlineEdit.setEnabled(false);
            hideFlightFinder = true;
        }

        // The airport checked is the flight's destination for trips to the airport and its origin
        // for trips from it, the same code flightDestOriginEdit holds.
        if (isToAirport) {
            if (!segment.getFlight().getDestinationAirport().isFieldMutable("LocationCode")) {
                flightDestOriginEdit.setEnabled(false);
                hideFlightFinder = true;
            }
        } else {
            if (!segment.getFlight().getOriginAirport().isFieldMutable("LocationCode")) {
                flightDestOriginEdit.setEnabled(false);
                hideFlightFinder = true;
            }
        }

        if (!segment.getFlight().isFieldMutable("Number")) {
            flightNumberEdit.setEnabled(false);
            hideFlightFinder = true;
        }
    }

    /**
     * A failure to fill the service header is logged, and setup continues without it.
     */
    protected void setupServiceHeader() {
        try {
            serviceView.setService(currentLeg.getService());
        } catch (Exception e) {
            Debug.error(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Both icons show the service's vehicle glyph. Trips to the airport keep only the left icon
     * and trips from it keep only the right, next to the matching direction image.
     */
    protected void setupFlightInfoMsgContainer() {
        Utils.setToUseRaltaFenFont(vehicleIconLeft);
        Utils.setToUseRaltaFenFont(vehicleIconRight);

        String vehicleCode = VehicleUtil.getVehicleCharForCode(currentLeg.getService().getServiceCode());
        vehicleIconLeft.setText(vehicleCode);
        vehicleIconRight.setText(vehicleCode);

        if (currentLeg.isToAirport()) {
            flightInfoMessage.setText(R.string.departure_flight_info_msg);
            flightInfoImage.setImageResource(R.drawable.ride_now_to);
            vehicleIconRight.setVisibility(View.GONE);
        } else {
            flightInfoMessage.setText(R.string.arrival_flight_info_msg);
            flightInfoImage.setImageResource(R.drawable.ride_now_from);
            vehicleIconLeft.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the screen from what the leg already holds. A ride-now leg outside edit mode goes
     * straight to the ride-now layout. With no flight time the fields keep their hints. A flight
     * time without a pickup time re-runs onFlightDateTimeSelected, which requests pickup times; a
     * leg with both is redrawn and only flight help is requested again.
     */
    protected void populateViews() {
        LocalDateTime flightTime = currentLeg.getFlight() != null ? currentLeg.getFlight().getFlightTime() : null;

        if (currentLeg.isRideNow() && !isEditMode) {
            onRideNowSelected();
            return;
        }

        if (flightTime != null) {
            flightTimeEdit.setMainText(Utils.getDirectionalFullDateTime(
                    flightTime, Utils.getString(isToAirport ? R.string.departing : R.string.arriving_at)));
            updateContinueButtonText();
            flightInfoMsgContainer.setVisibility(View.GONE);

            // Calling onFlightDateTimeSelected here would clear the saved pickup time, so a leg
            // that already has one is redrawn without it.
            LocalDateTime pickupTime = currentLeg.getPickupDateTime();
            if (pickupTime == null) {
                onFlightDateTimeSelected(flightTime);
                return;
            } else {
                pickupContainer.setVisibility(View.VISIBLE);
                pickupTimeEdit.setMainText(Utils.Date.dateToString(pickupTime, Utils.DATE_FORMAT_DISPLAY));
                flightContainer.setVisibility(View.VISIBLE);
                if (AppVarianceUtil.isDoorToGate()) {
                    domesticInternationalRadioGroup2.setVisibility(View.VISIBLE);
                } else {
                    domesticInternationalRadioGroup.setVisibility(View.VISIBLE);
                }

                getFlightDetails();
            }
        }
    }

    /**
     * Wires the flight, pickup and airline controls. The airline and flight-number fields are set
     * up only when the booking's first leg is not point-to-point.
     */
    protected void setupDetailsView() {
        setupDomesticIntlCheckBox();
        setupFlightTimeEditButton();
        setupPickupTimeEditButton();

        if (!bookingContext.getFirstLeg().getIsPointToPoint()) {
            setupAirlineEditButton();
            setupFlightDetails();
        }

        try {
            // If the background is not an AnimationDrawable the cast throws, a static frame is
            // used instead and asapLoadingAnimation stays null, which setAsapRequestInProgress
            // checks before starting it.
            asapLoadingAnimation = (AnimationDrawable) availabilityProgress.getBackground();
        } catch (Exception e) {
            availabilityProgress.setBackgroundResource(R.drawable.load_01);
        }

        Utils.setToUseRaltaFenFont(asapStatusIcon);
        Utils.setToUseRaltaFenFont(pickupDetailsIcon);
        Utils.setToUseRaltaFenFont(bookAgainIcon);
        Utils.setToUseRaltaFenFont((TextView) flightHelp.findViewById(R.id.find_flight_icon));

        flightHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showFlightPickerDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // For trips from the airport the rider never picks a pickup time: onEventGroundAvail takes
        // the first offered time, so the pickup header and button are hidden. ExecuCar also hides
        // the flight info header.
        if (!isToAirport) {
            if (isExecuCar) {
                findViewById(R.id.flight_info_header).setVisibility(View.GONE);
            }

            flightInfoText.setText(R.string.arrival_flight_information);
            findViewById(R.id.pickup_time_header).setVisibility(View.GONE);
            pickupTimeEdit.setVisibility(View.GONE);
        }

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
     * Used only for ExecuCar trips from the airport, and stops at the first problem: a missing
     * airline raises an indefinite snackbar, the other two set a field error. The connecting
     * airport field allows at most 3 characters, so passing needs exactly 3; the flight number
     * must be non-empty.
     */
    protected boolean validateFlightDetails() {
        if (currentLeg.getFlight().getAirlineCode() == null) {
            Utils.UI.showSnackbar(getRootView(), R.string.error_select_airline, Snackbar.LENGTH_INDEFINITE, null);
            return false;
        }

        String origin = flightDestOriginEdit.getMainText();
        if (origin == null || origin.length() < 3) {
            flightDestOriginEdit.setError(getString(R.string.error_enter_origin));
            return false;
        }

        String flightNumber = flightNumberEdit.getMainText();
        if (flightNumber == null || flightNumber.length() == 0) {
            flightNumberEdit.setError(getString(R.string.error_enter_flight_number));
            return false;
        }

        return true;
    }

    /**
     * Picks the continue label in priority order. No flight time yet asks for one. A pending
     * pickup lookup, a running ASAP check or a denied ASAP time shows continue with second
     * argument 4. An unapproved ASAP time asks to check availability. Otherwise it shows update in
     * edit mode, else continue. A ride-now leg from the airport always shows continue.
     */
    protected void updateContinueButtonText() {
        if (isToAirport || (!currentLeg.isRideNow())) {
            if (currentLeg.getFlight() != null && currentLeg.getFlight().getFlightTime() == null) {
                setContinueButton(isToAirport ? R.string.select_departure_time : R.string.select_arrival_time, 0);
            } else if (pickupTimesPending ||
                    asapRequestInProgress ||
                    (currentLeg.getPickupTime() != null && currentLeg.getPickupTime().isAsap() && currentLeg.getPickupTime().isAsapDenied())) {
                setContinueButton(R.string.action_continue, 4);
            } else if (currentLeg.getPickupTime() != null && currentLeg.getPickupTime().isAsap() && !currentLeg.getPickupTime().isAsapApproved()) {
                setContinueButton(R.string.check_availability, 2);
            } else {
                if (isEditMode) {
                    setContinueButton(R.string.update, 2);
                } else {
                    setContinueButton(R.string.action_continue, 0);
                }
            }
        } else {
            setContinueButton(R.string.action_continue, 0);
        }
    }

    /**
     * Each branch either fills a missing step and returns, or falls through to save the flight
     * fields and move on. The checks run in order: flight time, door-to-gate flight type, pickup
     * time, denied or unapproved ASAP, ExecuCar arrival details.
     */
    protected void continueClicked() {
        // A ride-now leg from the airport skips every check and stamps both the pickup and the
        // flight time with the device clock, not getAirportTime.
        if (currentLeg.isRideNow() && !isToAirport) {
            currentLeg.setPickupTime(new BookingPickupTime(new LocalDateTime(), new LocalDateTime(), false, false));
            currentLeg.getFlight().setFlightTime(new LocalDateTime());

        } else if (currentLeg.getFlight().getFlightTime() == null) {
            showFlightTimePickerDialog();
            return;
        } else if (AppVarianceUtil.isDoorToGate() && domesticInternationalRadioGroup2.getCheckedRadioButtonId() == -1) {
            Utils.UI.showSnackbar(getRootView(), R.string.domestic_international_radio_group_checked_error);
            return;
        } else if (currentLeg.getPickupTime() == null) {
            if (pickupTimesPending) {
                Utils.UI.showSnackbar(getRootView(), R.string.pickup_times_wait_msg);
            } else if (isToAirport) {
                showPickupTimePickerDialog();
            }
            return;
        } else if (currentLeg.getPickupTime().isAsap() && currentLeg.getPickupTime().isAsapDenied()) {
            return;
        } else if (currentLeg.getPickupTime().isAsap() && !currentLeg.getPickupTime().isAsapApproved()) {
            if (asapRequestInProgress) {
                Utils.UI.showSnackbar(getRootView(), R.string.pickup_times_wait_msg);
            } else {
                Utils.UI.showSnackbar(getRootView(), R.string.check_availability_wait_msg);
                setContinueButton(R.string.check_availability, Button.INVISIBLE);

                TrackingUtil.trackEvent(useSecondLeg ?
                        "leg_2_asap_check_availability_button_clicked" : "leg_1_asap_check_availability_button_clicked");

                setAsapRequestInProgress(true);
                createAsapTask = new CreateAsapTask(
                        bookingContext.getItinerary().getNumPassengers(),
                        bookingContext.getItinerary().isAccessibility(),
                        currentLeg, useSecondLeg);
                createAsapTask.execute();
            }
            return;
        } else if (!isToAirport && isExecuCar && !validateFlightDetails()) {
            return;
        }

        // The typed flight number and airport are saved here for every leg type, but they are
        // checked only on the ExecuCar arrival path above.
        currentLeg.getFlight().setFlightNumber(flightNumberEdit.getMainText());
        currentLeg.getFlight().setConnectingAirportCode(flightDestOriginEdit.getMainText());
        currentLeg.getFlight().setMultiLegDateTime(selectedFlightMultiLegDateTime);

        // additional step for ExecuCar before Pickup booking for TO airport trips.
        if (isExecuCar && isToAirport && (!currentLeg.getPickupTime().isAsap() || !currentLeg.getPickupTime().isAsapApproved())) {
            showProgress(true);
            (new ValidatePickupTimeTask(currentLeg.getPickupDateTime(), currentLeg.getReferenceId(), isToAirport, useSecondLeg)).execute();
        } else {
            if (AppVarianceUtil.isDoorToGate()) {
                if (domesticInternationalRadioGroup2.isSelected()) {
                    internationalRadioButton2.setError(Utils.getString(R.string.error_please_select_your_flight_type));
                    return;
                }
            } else {
                if (domesticInternationalRadioGroup.isSelected()) {
                    internationalRadioButton.setError(Utils.getString(R.string.error_please_select_your_flight_type));
                    return;
                }
            }

            continueBookingFlow();
        }
    }

    /**
     * In edit mode the leg is marked edited only when isEdited finds a change, and the screen
     * finishes back to its caller. Otherwise it logs the step and moves on: the first leg of a
     * round trip goes to ServiceListActivity with the round-trip extra, and every other case goes
     * to BookingReviewActivity.
     */
    protected void continueBookingFlow() {
        if (isEditMode) {
            if (isEdited()) {
                if (useSecondLeg) {
                    bookingContext.setSecondLegEdited(true);
                } else {
                    bookingContext.setFirstLegEdited(true);
                }
            }

            finish();
            return;
        }

        String storyEvent = useSecondLeg ? "return_trip_details_entered" : "trip_details_entered";
        bookingContext.logToFirebase(storyEvent, null);

        if (bookingContext.getItinerary().isRoundTrip() && !useSecondLeg) {
            Intent intent = new Intent(FlightDetailsActivity.this, ServiceListActivity.class);
            intent.putExtra("extra_round_trip", true);
            startActivity(intent);
        } else {
            startActivity(new Intent(FlightDetailsActivity.this, BookingReviewActivity.class));
        }
    }

    /**
     * Requires setupEditMode to have run, since both snapshots are null otherwise. A leg counts as
     * changed when the flight no longer equals the copied original or the pickup start time
     * differs.
     */
    protected boolean isEdited() {
        return
                !originalFlight.equals(currentLeg.getFlight()) ||
                        !originalPickupTime.getStartTime().equals(currentLeg.getPickupDateTime());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventValidatePickupTime(ValidatePickupTimeTask.ValidatePickupTimeEvent event) {
        // Events for both legs travel on the same bus. This test drops any event whose second-leg
        // flag differs from useSecondLeg, and each handler below except the airport-time one
        // repeats it.
        if ((event.isSecondLeg() && !useSecondLeg) || (!event.isSecondLeg() && useSecondLeg)) {
            return;
        }

        // Only a successful call that also finds the time valid lets the booking continue; other
        // outcomes keep the rider here.
        if (event.isSuccessful() && event.isPickupTimeValid()) {
            showProgress(false);
            continueBookingFlow();
        } else if (event.isAsapPickup()) {
            if (isEditMode) {
                showError(R.string.error_pickup_time_general, getString(R.string.error_booking_time));
            } else {
                currentLeg.getPickupTime().setIsAsap(true);
                showProgress(false);
                showAsapBookingFlow(true);
            }
            return;
        } else {
            showPickupTimeError(event.getResult());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetPickupTimes(GetPickupTimes.GetPickupTimesEvent event) {
        if ((event.isSecondLeg() && !useSecondLeg) || (!event.isSecondLeg() && useSecondLeg)) {
            return;
        }

        // On failure, the retry repeats the same request and turns the button's progress back on.
        pickupTimeEdit.showProgress(false);

        if (!event.isSuccessful()) {
            Utils.UI.showSnackbar(getRootView(), event.getErrorMessage(), Snackbar.LENGTH_INDEFINITE, R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideError();
                    pickupTimeEdit.showProgress(true, true);
                    (new GetPickupTimes(bookingContext.getItinerary().toGroundAvailRequest(), useSecondLeg)).execute();
                }
            });

            return;
        }

        GroundAvailResponse resp = (GroundAvailResponse) event.getResponseData();
        // The matching service is found by the leg's reference id and direction.
        AvailableService svc = resp.getService(currentLeg.getReferenceId(), currentLeg.isToAirport());

        if (svc != null) {
            currentLeg.setOfferedPickupTimes(svc.getPickupTimes());
        } else {
            pickupTimeEdit.setEnabled(false);
        }
    }

    // Shows the pickup error and flips the flight type selection without triggering the radio listener
    private void  resetRadioGroupStateOnError(){
        // Shows the general error for the Unknown code, then swaps the checked flight type. From
        // International it checks Domestic and calls onFlightTypeSelected(true), which for a trip
        // to the airport with a flight time asks for pickup times again. From Domestic it checks
        // International and sets the type without a new request. Traced: International expires,
        // Domestic is tried, Domestic expires, the buttons settle on International. Any other type
        // only shows the error.
        showPickupTimeError("Unknown");

        if (currentLeg.getFlight().getFlightType().equalsIgnoreCase("International")){
            if (AppVarianceUtil.isDoorToGate()){
                domesticInternationalRadioGroup2.setOnCheckedChangeListener(null);
                internationalRadioButton2.setChecked(false);
                domesticRadioButton2.setChecked(true);
                domesticInternationalRadioGroup2.setOnCheckedChangeListener(domesticInternationalOnCheckedChangeListener);
            }else{
                domesticInternationalRadioGroup.setOnCheckedChangeListener(null);
                internationalRadioButton.setChecked(false);
                domesticRadioButton.setChecked(true);
                domesticInternationalRadioGroup.setOnCheckedChangeListener(domesticInternationalOnCheckedChangeListener);
            }
            onFlightTypeSelected(true);
        }else if (currentLeg.getFlight().getFlightType().equalsIgnoreCase("Domestic")){
            if (AppVarianceUtil.isDoorToGate()){
                domesticInternationalRadioGroup2.setOnCheckedChangeListener(null);
                internationalRadioButton2.setChecked(true);
                domesticRadioButton2.setChecked(false);
                domesticInternationalRadioGroup2.setOnCheckedChangeListener(domesticInternationalOnCheckedChangeListener);
            }else{
                domesticInternationalRadioGroup.setOnCheckedChangeListener(null);
                internationalRadioButton.setChecked(true);
                domesticRadioButton.setChecked(false);
                domesticInternationalRadioGroup.setOnCheckedChangeListener(domesticInternationalOnCheckedChangeListener);
            }
            // An international pickup comes earlier still, so its times are not asked for: asking
            // would flip back and forth for as long as both have passed.
            currentLeg.getFlight().setFlightType("International");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGroundAvail(GroundAvail.GroundAvailEvent event) {
        // Runs before the leg filter, so the progress overlay shown by the radio listener is
        // cleared even by an event for the other leg.
        showProgress(false);
        if ((event.isSecondLeg() && !useSecondLeg) || (!event.isSecondLeg() && useSecondLeg)) {
            return;
        }

        pickupTimeEdit.showProgress(false);

        // Re-enables the radio group that getPickupTimes disabled.
        if (AppVarianceUtil.isDoorToGate()) {
            domesticInternationalRadioGroup2.setEnabled(true);
        } else {
            domesticInternationalRadioGroup.setEnabled(true);
        }

        // On failure the retry goes through getPickupTimes, which clears the pickup time again.
        // pickupTimesPending is cleared now so the button stops waiting.
        if (!event.isSuccessful()) {
            Utils.UI.showSnackbar(getRootView(), event.getErrorMessage(), Snackbar.LENGTH_INDEFINITE, R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideError();
                    getPickupTimes();
                }
            });

            pickupTimesPending = false;
            updateContinueButtonText();
            return;
        }

        GroundAvailResponse resp = (GroundAvailResponse) event.getResponseData();
        AvailableService svc = resp.getService(currentLeg.getReferenceId(), currentLeg.isToAirport());
        // No service for this leg: the flight time is cleared, so the rider has to choose it
        // again, and the general error is shown.
        if (svc == null) {
            resetFlightTime();
            showPickupTimeError("Unknown");
        } else {
            if (svc.getDiscountDescription() != null) {
                Utils.UI.showSnackbar(getRootView(), svc.getDiscountDescription());
                serviceView.hideDiscountContainer();
            }

            currentLeg.getService().setDiscountDescription(svc.getDiscountDescription());

            ArrayList<BookingPickupTime> times = svc.getPickupTimes();
            // The first offered time is selected automatically when it has a start time. ExecuCar
            // drops the end time: an offer of 08:00-08:30 becomes 08:00 with no end for ExecuCar
            // and stays 08:00-08:30 otherwise.
            if (times != null && times.size() > 0 && times.get(0).getStartTime() != null) {
                onPickupTimeSelected(new BookingPickupTime(times.get(0).getStartTime(), isExecuCar ? null : times.get(0).getEndTime(), times.get(0).isAsap(), times.get(0).isDisplayEndTime()));
            } else if (svc.isPickupExpired() && isExecuCar && isToAirport) {
                resetRadioGroupStateOnError();
            }
            else if (isExecuCar && isToAirport){
                // no error shown for ExecuCar trips to the airport
            } else if (svc.isPickupExpired()) {
                resetRadioGroupStateOnError();
            } else {
                showPickupTimeError(svc.getPickupStatusCode());
            }
        }

        // Reached by every outcome that passes the leg filter, so the continue label always leaves
        // the waiting state once a reply arrives.
        pickupTimesPending = false;
        updateContinueButtonText();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFlightDetails(FlightDetailsEvent event) {
        if ((event.isSecondLeg() && !useSecondLeg) || (!event.isSecondLeg() && useSecondLeg)) {
            return;
        }

        // The finder list and its button appear only on success; getFlightDetails hid the button
        // before the request, so a failure leaves it hidden.
        if (event.isSuccessful()) {
            flightHelpList = event.getResult();
            flightHelp.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetAirlinesByAirport(GetAirlinesByAirport.GetAirlinesByAirportEvent event) {
        if ((event.isSecondLeg() && !useSecondLeg) || (!event.isSecondLeg() && useSecondLeg)) {
            return;
        }

        // Once the list arrives, a saved airline code is matched against it to show the airline's
        // name and open the flight fields. A code not in the list is cleared, so
        // validateFlightDetails will ask for an airline. A reply with no list or no saved code
        // only stops the progress.
        airlineEdit.showProgress(false);

        if (event.isSuccessful()) {
            GetAirlinesByAirportResponse resp = (GetAirlinesByAirportResponse) event.getResponseData();
            airlineList = resp.getAirlines();
            BookingFlight flight = currentLeg.getFlight();

            if (airlineList != null && flight.getAirlineCode() != null) {
                boolean found = false;

                for (Airline airline : airlineList) {
                    if (airline.getCode().equals(flight.getAirlineCode())) {
                        airlineEdit.setMainText(airline.toString());
                        flightDetailsContainer.setVisibility(View.VISIBLE);
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    flight.setAirlineDetails(null, null);
                }

                return;
            }
        } else {
            // Failures retry until three retries have run: the first three failures raise the
            // count to 1, 2 and 3 and request again, and the fourth gives up. Trips from the
            // airport then get an error dialog, and trips to the airport hide the airline button.
            if (airlineRequestRetryCount >= 3) {
                if (!isToAirport) {
                    showError(R.string.error_general, event.getErrorMessage(), R.string.ok, null);
                } else {
                    airlineEdit.setVisibility(View.GONE);
                }
            } else {
                airlineRequestRetryCount++;
                getAirlinesForSelectedAirport();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDateTimeSelected(DateTimePicker.DateTimeSelectedEvent event) {
        if ((event.isSecondLeg() && !useSecondLeg) || (!event.isSecondLeg() && useSecondLeg)) {
            return;
        }

        LocalDateTime flightTime = event.getResult();

        // Request code 100 comes from the flight time picker and 200 from the ExecuCar pickup
        // picker. A flight time under 30 minutes past airport time counts as ride now when the
        // service allows it: with airport time 14:00, a 14:20 flight becomes ride now and a 14:30
        // flight does not.
        if (event.getRequestCode() == 100) {
            if (currentLeg.getService().isRideNowAllowed() &&
                    (event.isRideNowSelected() ||
                            flightTime.isBefore(getAirportTime().plusMinutes(30))))
            {
                onRideNowSelected();
            } else {
                rideNowContainer.setVisibility(View.GONE);
                currentLeg.setRideNow(false);
                onFlightDateTimeSelected(flightTime);
            }
        } else if (event.getRequestCode() == 200) {
            // An ExecuCar pickup chosen in the picker has no end time and is never ASAP.
            onPickupTimeSelected(new BookingPickupTime(flightTime, null, false, false));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCreateAsap(CreateAsapTask.CreateAsapEvent event) {
        if ((event.isSecondLeg() && !useSecondLeg) || (!event.isSecondLeg() && useSecondLeg)) {
            return;
        }

        if (!event.isSuccessful()) {
            showAsapBookingError();
        } else {
            BookingManager.getInstance().startAsapStatusPolling(event.getResultId(), useSecondLeg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetAsapStatus(GetAsapStatusEvent event) {
        if ((event.isSecondLeg() && !useSecondLeg) || (!event.isSecondLeg() && useSecondLeg)) {
            return;
        }

        // A failed status call clears the pickup time, cancels the check and its polling, and
        // shows a general error, so the rider has to choose a pickup time again.
        if (!event.isSuccessful()) {
            resetPickupTime();
            cancelAsapRequest();
            showError(R.string.error_general, getString(R.string.error_booking_general), R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideError();
                }
            });
            return;
        }

        // Local codes for the status strings; only the mapping below uses them.
        final int STATUS_UNKNOWN = 0;
        final int STATUS_PICKUP_DENIED = 1;
        final int STATUS_TIMEOUT = 2;
        final int STATUS_NEW_PICKUP_TIME = 3;
        final int STATUS_ORIGINAL_PICKUP_TIME_APPROVED = 4;

        // The "Timeout" default is the outcome only for the timeout branch; every other branch
        // sets its own outcome or null.
        String outcome = "Timeout";

        // Statuses not listed below stay at -1 and are logged without an outcome
        int status = -1;
        String statusStr = event.getStatus();

        // event.getStatus() must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (statusStr) {
            case "PickupDenied":
                status = STATUS_PICKUP_DENIED;
                break;
            case "Timeout":
                status = STATUS_TIMEOUT;
                break;
            case "NewPickupTimeApproved":
                status = STATUS_NEW_PICKUP_TIME;
                break;
            case "OriginalPickupTimeApproved":
                status = STATUS_ORIGINAL_PICKUP_TIME_APPROVED;
                break;

            case "Unknown":
                status = STATUS_UNKNOWN;
                break;
        }

        if (status != STATUS_UNKNOWN) {
            // A denial and a timeout both mark the pickup "PickupDenied" and show the error strip
            // with book-again; only the logged outcome differs.
            if (status == STATUS_PICKUP_DENIED) {
                currentLeg.getPickupTime().setAsapStatus("PickupDenied");
                showAsapBookingError();
                outcome = "Pick-up denied";

            } else if (status == STATUS_TIMEOUT) {
                currentLeg.getPickupTime().setAsapStatus("PickupDenied");
                showAsapBookingError();

            } else if (status == STATUS_NEW_PICKUP_TIME) {
                // A new time was approved: the reference id and AOR flag are stored, the start
                // time becomes the approved time, the end time is dropped, and the check stops.
                currentLeg.setAsapRefId(event.getAsapRefId());
                currentLeg.getPickupTime().setAsapStatus("NewPickupTimeApproved");
                currentLeg.getPickupTime().setIsAOR(event.isAOR());

                setAsapRequestInProgress(false);

                LocalDateTime approvedTime = event.getApprovedPickupTime();
                String approvedTimeString = Utils.Date.dateToString(approvedTime, Utils.DATE_FORMAT_TIME_ONLY);
                // The requested time is formatted before setStartTime overwrites it, since the
                // message shows both times.
                String requestedTimeString = Utils.Date.dateToString(currentLeg.getPickupTime().getStartTime(), Utils.DATE_FORMAT_TIME_ONLY);

                currentLeg.getPickupTime().setStartTime(approvedTime);
                currentLeg.getPickupTime().setEndTime(null);
                pickupTimeEdit.setMainText(Utils.Date.dateToString(approvedTime, Utils.DATE_FORMAT_DISPLAY));
                flightContainer.setVisibility(View.VISIBLE);

                String successIcon;
                String successMsg;
                int successColor;

                // AOR on a trip to the airport uses the warning color and names both times, as in
                // a 10:00 request approved for 10:20. Other cases use the success color and name
                // only the approved time.
                if (event.isAOR() && isToAirport) {
                    String successMsgFormatString = isExecuCar ? getString(R.string.check_availability_success_newtime_ecar) :
                            getString(R.string.check_availability_success_newtime);

                    successMsg = String.format(successMsgFormatString, approvedTimeString, requestedTimeString);
                    successIcon = "7";
                    successColor = colorFlightDetailWarning;
                } else {
                    successMsg = String.format(getString(R.string.check_availability_success_alttime), approvedTimeString);
                    successIcon = "B";
                    successColor = colorFlightDetailSuccessColor;
                }

                showAsapBookingStatus(true, successIcon, successMsg, colorFlightDetailStatusBackeground, successColor, true);

                outcome = "New pick-up time approved";
            } else if (status == STATUS_ORIGINAL_PICKUP_TIME_APPROVED) {
                // The original time stands: only the reference id, status and AOR flag change, and
                // the end time is dropped as in the new-time branch.
                currentLeg.setAsapRefId(event.getAsapRefId());
                currentLeg.getPickupTime().setEndTime(null);
                currentLeg.getPickupTime().setAsapStatus("OriginalPickupTimeApproved");
                currentLeg.getPickupTime().setIsAOR(event.isAOR());

                setAsapRequestInProgress(false);

                String successMsg = getString(R.string.check_availability_success);
                int successColor = colorFlightDetailSuccessColor;

                showAsapBookingStatus(true, "B", successMsg, colorFlightDetailStatusBackeground, successColor, true);
                flightContainer.setVisibility(View.VISIBLE);

                outcome = "Original pick-up time approved";
            } else {
                outcome = null;
            }
        } else {
            currentLeg.getPickupTime().setAsapStatus("Unknown");
            outcome = null;
        }

        // Analytics keys depend on the trip: point-to-point uses the Hourly keys, otherwise the
        // leg number. Without an outcome, AOR is logged as false and the outcome as an empty
        // string.
        Bundle b = new Bundle();
        try {
            if (outcome != null) {

                if (currentLeg.getIsPointToPoint()) {
                    b.putBoolean("Hourly ASAP AOR", event.isAOR());
                    b.putString("Hourly ASAP Outcome", outcome);
                } else {
                    b.putBoolean(!useSecondLeg ? "Leg 1 ASAP AOR" : "Leg 2 ASAP AOR", event.isAOR());
                    b.putString(useSecondLeg ? "Leg 2 ASAP Outcome" : "Leg 1 ASAP Outcome", outcome);
                }

            } else {

                if (currentLeg.getIsPointToPoint()) {
                    b.putBoolean("Hourly ASAP AOR", false);
                } else {
                    b.putBoolean(!useSecondLeg ? "Leg 1 ASAP AOR" : "Leg 2 ASAP AOR", false);
                }

                b.putString("ASAP Outcome", "");
            }

        } catch (Exception e) {

        }

        String storyEvent = useSecondLeg ? "return_trip_asap_outcome_loaded" : "trip_asap_outcome_loaded";
        bookingContext.logToFirebase(storyEvent, b);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetLocalAirportTime(GetLocalAirportTimeTask.GetLocalAirportTimeEvent event) {
        // Not filtered by leg, so any airport-time event updates this screen's clock. The reply is
        // read as airport-local time in the shown pattern and paired with the device time of
        // arrival. On a parse failure the previous pair is kept.
        if (event.isSuccessful()) {
            try {
                airportTime = Utils.Date.stringToDateLocal(event.getResult(), "yyyy-MM-dd'T'HH:mm:ss");
                airportTimeRetrievalLocal = LocalDateTime.now();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A running ASAP check must be cancelled before leaving. An edit with changes asks before
        // discarding and then restores both snapshots and clears the pickup-time dirty flag.
        // Anything else goes back normally.
        if (asapRequestInProgress) {
            showCancelAsapConfirmation();
        } else if (isEditMode && isEdited()) {
            Utils.UI.showConfirmationDialog(
                    this, R.string.discard_changes, getString(R.string.discard_changes_flight),
                    R.string.ok, R.string.nevermind, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            currentLeg.setPickupTime(originalPickupTime);
                            currentLeg.setPickupTimeDirty(false);
                            currentLeg.setFlight(originalFlight);
                            finish();
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    protected void showCancelAsapConfirmation() {
        // Confirming cancels the check and shows the check-availability prompt again, so the same
        // ASAP time can be re-checked.
        Utils.UI.showConfirmationDialog(this, R.string.cancel_request, getString(R.string.cancel_request_msg), R.string.yes, R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String storyEvent = useSecondLeg ? "return_trip_asap_cancel_clicked" : "trip_asap_cancel_clicked";
                bookingContext.logToFirebase(storyEvent, null);

                cancelAsapRequest();
                showAsapBookingFlow(true);
            }
        });
    }

    // region Flight Details

    protected void setupDomesticIntlCheckBox() {
        // Only the non door-to-gate group is pre-checked from the leg. The door-to-gate group
        // starts with nothing checked, which continueClicked rejects until the rider chooses.
        if (!AppVarianceUtil.isDoorToGate()) {
            internationalRadioButton.setChecked(!currentLeg.isDomestic());
            domesticRadioButton.setChecked(currentLeg.isDomestic());
        }
    }

    protected void setupFlightTimeEditButton() {
        flightTimeEdit.setHintText(isToAirport ? R.string.select_departure_time : R.string.select_arrival_time);
        flightTimeEdit.setMainTextSize(16);

        flightTimeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing while the button is disabled, whether by an edit-mode lock or
                // by a running ASAP check.
                if (flightTimeEdit.isEnabled()) {
                    showFlightTimePickerDialog();
                }
            }
        });

        addSaveableView(flightTimeEdit);
    }

    protected void setupPickupTimeEditButton() {
        pickupTimeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickupTimeEdit.isEnabled()) {
                    showPickupTimePickerDialog();
                }
            }
        });

        addSaveableView(pickupTimeEdit);
    }

    protected void setupAirlineEditButton() {
        airlineEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAirlinePickerDialog();
            }
        });

        addSaveableView(airlineEdit);
    }

    protected void setupFlightDetails() {
        // Airport codes are typed in capitals and capped at 3 characters, and flight numbers are
        // digits only, up to 5; saved values from the leg prefill both fields.
        flightDestOriginEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        flightDestOriginEdit.setMaxLength(3);
        flightDestOriginEdit.setHintText(isToAirport ? R.string.flight_destination : R.string.flight_origin);
        addSaveableView(flightDestOriginEdit);

        String origin = currentLeg.getFlight().getConnectingAirportCode();
        if (origin != null) {
            flightDestOriginEdit.setMainText(origin);
        }

        flightNumberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        flightNumberEdit.setMaxLength(5);
        addSaveableView(flightNumberEdit);

        String flightNumber = currentLeg.getFlight().getFlightNumber();
        if (flightNumber != null) {
            flightNumberEdit.setMainText(flightNumber);
        }
    }

    /**
     * Builds the flight finder from flightHelpList, which is filled only by a successful flight
     * details event, and opens its last group. Picking a flight fills the airport and number
     * fields and keeps its multi-leg time. Picking the row with no code, which populateChildView
     * shows as not listed, runs continueClicked instead.
     */
    public void showFlightPickerDialog() {
        if (pickerDialog != null && pickerDialog.isShowing()) {
            return;
        }

        pickerDialog = new AlertDialog.Builder(this).create();

        final FlightInfoAdapter adapter = new FlightInfoAdapter(this, flightHelpList);
        ExpandableListView listView = new ExpandableListView(this);

        listView.setAdapter(adapter);
        listView.expandGroup(listView.getExpandableListAdapter().getGroupCount() - 1);

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                pickerDialog.dismiss();
                FlightGroup group = adapter.getGroup(groupPosition);
                AirlineFlight flight = adapter.getChild(groupPosition, childPosition);

                // The dialog is dismissed before either branch, so continueClicked can open its
                // own dialogs.
                if (flight.getCode() != null) {
                    flightDestOriginEdit.setMainText(group.getAirportCode());
                    flightNumberEdit.setMainText(flight.getFlightNumber());
                    selectedFlightMultiLegDateTime = flight.getMultiLegDateTime();
                } else {
                    continueClicked();
                }

                return false;
            }
        });

        pickerDialog.setView(listView);
        pickerDialog.show();
    }

    protected void showPickupTimePickerDialog() {
        // ExecuCar gets a free date-time picker with request code 200. Other services get a list
        // of the leg's offered pickup times. With no offered list the general pickup error is
        // shown.
        if (currentLeg.getService().isExecucar()) {
            // The range runs from January 1 of the current year at midnight to 269 days after now,
            // the same window as the flight time picker.
            DateTime minDateTime = new DateTime(DateTime.now().getYear(), 1, 1, 0, 0);
            DateTime maxDateTime = DateTime.now().plusDays(269);

            DateTimePicker dialog = new DateTimePicker(
                    this, currentLeg.getPickupDateTime(), 200,
                    minDateTime.getMillis(), maxDateTime.getMillis(), useSecondLeg);
            dialog.show(true, false, false);
        } else if (currentLeg.getOfferedPickupTimes() != null) {
            final PickupTimeAdapter adapter = new PickupTimeAdapter(this, currentLeg.getOfferedPickupTimes());

            Utils.UI.showPickerDialog(this, adapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BookingPickupTime item = adapter.getItem(position);
                    // A new BookingPickupTime is built from the chosen offer instead of passing
                    // the list item itself.
                    onPickupTimeSelected(new BookingPickupTime(item.getStartTime(), item.getEndTime(), item.isAsap(), item.isDisplayEndTime()));
                    Utils.UI.dismissDialog();
                }
            });
        } else {
            showPickupTimeError("Unknown");
        }
    }

    protected void showFlightTimePickerDialog() {
        DateTime minDateTime = new DateTime(DateTime.now().getYear(), 1, 1, 0, 0);
        DateTime maxDateTime = DateTime.now().plusDays(269);

        DateTimePicker dialog = new DateTimePicker(
                this, currentLeg.getFlight().getFlightTime(), 100,
                minDateTime.getMillis(), maxDateTime.getMillis(), useSecondLeg);
        // The picker's ride-now option follows the service's permission and the leg's current
        // ride-now state; its result returns with request code 100.
        dialog.show(true, currentLeg.getService().isRideNowAllowed(), currentLeg.isRideNow());
    }

    protected void showAirlinePickerDialog() {
        if (pickerDialog != null && pickerDialog.isShowing()) {
            return;
        }

        pickerDialog =  new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar)).create();

        // The list has two sections: airlines marked common under the top-airlines header, then
        // all others under the second header. Header rows carry a null object.
        ArrayList<ListAdapterItem> items = new ArrayList<ListAdapterItem>();

        // Add the common airport airlines
        String title = String.format(Utils.getString(R.string.top_airlines), currentLeg.getAirportCode());
        items.add(new ListAdapterItem(null, title));

        for (Airline airline : airlineList) {
            if (airline.isCommon()) {
                items.add(new ListAdapterItem(airline, null));
            }
        }

        title = String.format(Utils.getString(R.string.other_airlines), currentLeg.getAirportCode());
        items.add(new ListAdapterItem(null, title));

        for (Airline airline : airlineList) {
            if (!airline.isCommon()) {
                items.add(new ListAdapterItem(airline, null));
            }
        }

        final SimpleHeaderListAdapter airlineAdapter = new SimpleHeaderListAdapter(this, items);
        SearchableList searchableList = new SearchableList(this, pickerDialog, false);
        ListView listView = new ListView(this);
        listView.setAdapter(airlineAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on header rows return a null airline and are ignored, leaving the dialog
                // open.
                Airline airline = (Airline) airlineAdapter.getItem(position).getObject();
                if (airline != null) {
                    pickerDialog.dismiss();
                    onAirlineSelected(airline);
                }
            }
        });

        searchableList.setListView(listView);
        pickerDialog.setView(searchableList);
        pickerDialog.show();
    }

    /**
     * Does nothing in edit mode. Otherwise it locks or unlocks the flight time, pickup time,
     * flight type, flight finder and side menu together, and shows the progress image and cancel
     * button only while a check runs.
     */
    protected void setAsapRequestInProgress(boolean progress) {
        if (isEditMode) {
            return;
        }

        asapRequestInProgress = progress;
        setMenuDrawerEnabled(!progress);
        flightTimeEdit.setEnabled(!progress);
        pickupTimeEdit.setEnabled(!progress);

        if (AppVarianceUtil.isDoorToGate()) {
            domesticInternationalRadioGroup2.setEnabled(!progress);
        } else {
            domesticInternationalRadioGroup.setEnabled(!progress);
        }

        flightHelp.setEnabled(!progress);
        availabilityProgress.setVisibility(progress ? View.VISIBLE : View.GONE);
        cancelAsapButton.setVisibility(progress ? View.VISIBLE : View.GONE);

        // Only the start of a check sets the checking texts, starts the animation and relabels the
        // button. When a check ends, callers restore those views through showAsapBookingStatus or
        // showAsapBookingFlow.
        if (progress) {
            availabilityHeader.setText(R.string.checking_availability);
            availabilityDetails.setText(R.string.response_time);

            if (asapLoadingAnimation != null) {
                asapLoadingAnimation.start();
            }

            updateContinueButtonText();
        }
    }

    /**
     * Always hides the status icon and strip and clears the in-progress flag. The task and the
     * status polling are cancelled only when a check was running, so calling this with no check
     * running is harmless.
     */
    protected void cancelAsapRequest() {
        asapStatusIcon.setVisibility(View.GONE);
        showAsapBookingStatus(false, null, null, -1, -1, false);

        if (asapRequestInProgress) {
            if (createAsapTask != null) {
                createAsapTask.cancel(true);
            }

            BookingManager.getInstance().cancelAsapStatusPolling(true);
        }

        setAsapRequestInProgress(false);
    }

    /**
     * Shows or hides the check-availability prompt. When shown, the ASAP status icon appears only
     * for trips to the airport, and the option is logged.
     */
    protected void showAsapBookingFlow(boolean show) {
        availabilityHeader.setText(R.string.check_availability);
        availabilityHeader.setVisibility(show ? View.VISIBLE : View.GONE);

        availabilityDetails.setText(R.string.check_availability_msg);
        availabilityDetails.setVisibility(show ? View.VISIBLE : View.GONE);

        if (show) {
            asapStatusIcon.setVisibility(isToAirport ? View.VISIBLE : View.GONE);
            asapStatusIcon.setText("7");
            asapStatusIcon.setTextColor(colorFlightDetailWarning);

            String storyEvent = useSecondLeg ? "return_trip_asap_option_loaded" : "trip_asap_option_loaded";
            bookingContext.logToFirebase(storyEvent, null);
        }


        updateContinueButtonText();
    }

    /**
     * Ends the check and shows the failure strip with the book-again button. For trips to the
     * airport the message names the pickup time.
     */
    protected void showAsapBookingError() {
        setAsapRequestInProgress(false);
        String str;
        if (currentLeg.isToAirport()) {
            String dateString = Utils.Date.dateToString(currentLeg.getPickupDateTime(), Utils.DATE_FORMAT_TIME_ONLY);
            str = String.format(getString(R.string.check_availability_failed_to), dateString);
        } else {
            str = getString(R.string.check_availability_failed_from);
        }

        showAsapBookingStatus(true, "C", str, colorFlightDetailStatusForeground, colorFlightDetailErrorColor, false);
        bookAgainButton.setVisibility(View.VISIBLE);
    }

    /**
     * Always hides the check-availability prompt first, which also relabels the continue button.
     * When hiding the strip, it also hides the book-again button.
     */
    protected void showAsapBookingStatus(
            boolean show,
            String icon,
            String msg,
            int textColor,
            int bgColor,
            boolean isAsapApproved) {
        showAsapBookingFlow(false);

        if (show) {
            pickupDetailsIcon.setText(icon);
            pickupDetailsIcon.setTextColor(textColor);
            pickupDetailsText.setText(msg);
            pickupDetailsText.setTextColor(textColor);
            pickupDetailsContainer.setBackgroundColor(bgColor);

            // The small status icon uses the approved glyph and color only for approved results;
            // otherwise it keeps the warning glyph.
            if (isAsapApproved) {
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
     * Estimates the current airport time from the last report plus the device time since then. If
     * the airport reported 10:00 when the device read 09:58 and the device now reads 10:03, this
     * returns 10:05.
     */
    protected LocalDateTime getAirportTime() {
        Period period = new Period(airportTimeRetrievalLocal, LocalDateTime.now());
        return airportTime.plus(period);
    }

    /**
     * Ride now uses the airport's current time as the flight time, hides the flight, flight-type
     * and info sections, and cancels any ASAP check. The ride-now banner is kept out of edit mode.
     */
    protected void onRideNowSelected() {
        currentLeg.getFlight().setFlightTime(getAirportTime());
        currentLeg.setRideNow(true);
        flightTimeEdit.setMainText(R.string.now);
        flightContainer.setVisibility(View.GONE);
        flightInfoMsgContainer.setVisibility(View.GONE);

        if (AppVarianceUtil.isDoorToGate()) {
            domesticInternationalRadioGroup2.setVisibility(View.GONE);
        } else {
            domesticInternationalRadioGroup.setVisibility(View.GONE);
        }

        if (!isEditMode) {
            rideNowContainer.setVisibility(View.VISIBLE);
        }

        cancelAsapRequest();
        updateContinueButtonText();
    }

    /**
     * The type is always stored, but only a trip to the airport that has a flight time asks for
     * new pickup times; for trips from the airport the type does not change the lookup here.
     */
    protected void onFlightTypeSelected(boolean domestic) {
        currentLeg.getFlight().setFlightType(domestic ? "Domestic" : "International");

        if (currentLeg.isToAirport() && currentLeg.getFlight().getFlightTime() != null) {
            getPickupTimes();
        }
    }

    /**
     * The order matters: the flight time is stored before the lookups read it, the multi-leg time
     * from an earlier finder pick is dropped, and the ASAP check is cancelled before pickup times
     * are requested. The flight finder runs last.
     */
    protected void onFlightDateTimeSelected(LocalDateTime flightTime) {
        currentLeg.getFlight().setFlightTime(flightTime);
        flightTimeEdit.setMainText(Utils.getDirectionalFullDateTime(flightTime, Utils.getString(isToAirport ? R.string.departing_at : R.string.arriving_at)));
        selectedFlightMultiLegDateTime = null;

        pickupContainer.setVisibility(View.VISIBLE);

        if (AppVarianceUtil.isDoorToGate()) {
            domesticInternationalRadioGroup2.setVisibility(View.VISIBLE);
            domesticInternationalRadioGroup.setVisibility(View.GONE);
        } else {
            domesticInternationalRadioGroup2.setVisibility(View.GONE);
            domesticInternationalRadioGroup.setVisibility(View.VISIBLE);
        }

        flightInfoMsgContainer.setVisibility(View.GONE);

        cancelAsapRequest();
        getPickupTimes();
        getFlightDetails();
    }

    /**
     * The reply arrives in onEventGetAirlinesByAirport, which stops the progress and may retry.
     */
    protected void getAirlinesForSelectedAirport() {
        airlineEdit.showProgress(true);
        (new GetAirlinesByAirport(currentLeg.getAirportCode(), useSecondLeg)).execute();
    }

    protected void getPickupTimes() {
        // In edit mode a locked pickup start returns before anything is cleared, so the saved
        // pickup time stays.
        if (isEditMode) {
            Reservation reservation = BookingManager.getInstance().getEditingReservation();
            Segment segment = useSecondLeg ? reservation.getSecondSegment() : reservation.getFirstSegment();

            if (!segment.getTravelSchedule().getPickupItinerary()
                    .isFieldMutable("BeginDateTime"))
            {
                return;
            }
        }

        // Marks the lookup pending, clears the pickup time and ASAP reference, cancels any check,
        // and locks the flight type and flight fields until onEventGroundAvail undoes these steps.
        pickupTimesPending = true;
        resetPickupTime();
        cancelAsapRequest();
        pickupTimeEdit.showProgress(true);

        if (AppVarianceUtil.isDoorToGate()) {
            domesticInternationalRadioGroup2.setEnabled(false);
        } else {
            domesticInternationalRadioGroup.setEnabled(false);
        }

        flightContainer.setVisibility(View.GONE);

        updateContinueButtonText();

        // Cancels any earlier request before starting the new one; the reply arrives in
        // onEventGroundAvail.
        if (groundAvail != null) {
            groundAvail.cancel();
        }

        groundAvail = new GroundAvail(bookingContext.getItinerary().toGroundAvailRequest(), useSecondLeg);
        groundAvail.execute();
    }

    /**
     * Clears the flight time and hides the pickup and flight sections, so the rider starts again
     * from the flight time.
     */
    protected void resetFlightTime() {
        currentLeg.getFlight().setFlightTime(null);
        pickupContainer.setVisibility(View.GONE);
        flightContainer.setVisibility(View.GONE);
        flightTimeEdit.setMainText(null);
    }

    /**
     * Also clears the ASAP reference id, so an earlier approval cannot carry over to a new time.
     */
    protected void resetPickupTime() {
        currentLeg.setPickupTime(null);
        currentLeg.setAsapRefId(null);
        pickupTimeEdit.setMainText(null);
    }

    /**
     * Maps the status code to a title and message. SlotClosed on a trip to the airport gets the
     * slot title with the default message. OutboundClosed and OutsideCollectionSchedule keep the
     * service title and default message. Unknown and any unlisted code get the general pair.
     * statusCode must not be null, because a switch on a null String throws NullPointerException.
     */
    protected void showPickupTimeError(String statusCode) {
        int statusCodeInt;
        switch (statusCode) {
            case "PickupExpired":
                statusCodeInt = 0;
                break;
            case "SlotClosed":
                statusCodeInt = 1;
                break;
            case "OutboundClosed":
                statusCodeInt = 2;
                break;
            case "OutsideCollectionSchedule":
                statusCodeInt = 3;
                break;
            case "Unknown":
                statusCodeInt = 4;
                break;
            default:
                statusCodeInt = -1;
                break;
        }

        int errorMsgId = R.string.error_pickup_time_msg;
        int errorTitleId = R.string.error_pickup_time_service;

        // PickupExpired has its own title and message for ExecuCar trips to the airport and a
        // flight-related pair for everything else.
        switch (statusCodeInt) {
            case 0:
                errorTitleId = isExecuCar && isToAirport ?
                        R.string.error_pickup_time_expired : R.string.error_pickup_time_flight;

                errorMsgId = isExecuCar && isToAirport ?
                        R.string.error_pickup_time_expired_ecar_msg : R.string.error_pickup_time_expired_msg;

                break;
            case 1:
                if (isToAirport) {
                    errorTitleId = R.string.error_pickup_time_slot;
                }

                break;
            case 2:
                break;  // no text change here
            case 3:
                break;  // no text change here
            default:
                errorTitleId = R.string.error_pickup_time_general;
                errorMsgId = R.string.error_pickup_time_general_msg;
                break;
        }

        showError(errorTitleId, getString(errorMsgId));
    }

    /**
     * Stores the time on the leg and hides any earlier ASAP status. A non-ASAP time, or any time
     * on an ExecuCar trip to the airport, is stored as non-ASAP and opens the flight fields. An
     * ASAP time in edit mode is rejected and cleared. Otherwise the check-availability prompt is
     * shown.
     */
    protected void onPickupTimeSelected(BookingPickupTime pickupTime) {
        currentLeg.setPickupTime(pickupTime);
        asapStatusIcon.setVisibility(View.GONE);
        showAsapBookingStatus(false, null, null, -1, -1, false);

        if (!pickupTime.isAsap() || (isExecuCar && isToAirport)) {
            currentLeg.getPickupTime().setIsAsap(false);
            flightContainer.setVisibility(View.VISIBLE);
        } else if (isEditMode) {
            // Returns before the button text is set, so the rejected time never appears on the
            // button.
            resetPickupTime();
            showError(R.string.error_pickup_time_general, getString(R.string.error_booking_time));
            return;
        } else {
            showAsapBookingFlow(true);
        }

        pickupTimeEdit.setMainText(Utils.Date.dateToString(pickupTime.getStartTime(), Utils.DATE_FORMAT_DISPLAY));
    }

    /**
     * Stores the airline's code and short name and requests the flight finder with the new
     * airline.
     */
    protected void onAirlineSelected(Airline airline) {
        currentLeg.getFlight().setAirlineDetails(airline.getCode(), airline.getCompanyShortName());

        // Choosing the airline on the first leg also sets it on the second leg, if there is one.
        if (!useSecondLeg && bookingContext.getSecondLeg() != null) {
            bookingContext.getSecondLeg().getFlight().setAirlineDetails(airline.getCode(), airline.getCompanyShortName());
        }

        airlineEdit.setMainText(airline.toString());
        flightDetailsContainer.setVisibility(View.VISIBLE);
        getFlightDetails();
    }

    /**
     * Hides the finder until a fresh result arrives. A request is made only when the flight has a
     * time and a non-empty airline code; otherwise the finder stays hidden.
     */
    protected void getFlightDetails() {
        if (hideFlightFinder) {
            return;
        }

        flightHelp.setVisibility(View.GONE);

        if (currentLeg.getFlight().getFlightTime() != null &&
                currentLeg.getFlight().getAirlineCode() != null &&
                currentLeg.getFlight().getAirlineCode().length() > 0) {
            (new FlightDetailsTask(
                    currentLeg.getAirportCode(),
                    currentLeg.getFlight().getAirlineCode(),
                    currentLeg.getFlight().getFlightTime(),
                    currentLeg.isToAirport(),
                    useSecondLeg)).execute();
        }
    }

    /**
     * Shared by both radio groups. It clears the error mark, stores the chosen type and shows the
     * progress overlay that onEventGroundAvail removes.
     */
    private RadioGroup.OnCheckedChangeListener domesticInternationalOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            if (AppVarianceUtil.isDoorToGate()) {
                internationalRadioButton2.setError(null);
            } else {
                internationalRadioButton.setError(null);
            }

            // For a trip to the airport with a flight time, onFlightTypeSelected has already
            // started a request through getPickupTimes; the lines below cancel that request and
            // start their own.
            switch (checkedId) {
                case R.id.domestic_radio_button2:
                    onFlightTypeSelected(true);
                    break;
                case R.id.international_radio_button2:
                    onFlightTypeSelected(false);
                    break;
                case R.id.domestic_radio_button:
                    onFlightTypeSelected(true);
                    break;
                case R.id.international_radio_button:
                    onFlightTypeSelected(false);
                    break;
            }

            showProgress(true);
            if (groundAvail != null) {
                groundAvail.cancel();
            }

            groundAvail = new GroundAvail(bookingContext.getItinerary().toGroundAvailRequest(), useSecondLeg);
            groundAvail.execute();
        }
    };

    // endregion

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles the return-to-first-leg extra when this instance receives a new intent: it
        // relaunches without extras, then finishes.
        super.onNewIntent(intent);

        if (intent.getBooleanExtra("extra_goto_first_leg", false)) {
            Intent i = new Intent(this, FlightDetailsActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            finish();
        }
    }

    //region Inner Classes

    public class FlightInfoAdapter extends ExpandableListViewAdapter<FlightGroup, AirlineFlight> {
        /**
         * Uses a header layout, a group layout and a child layout over the flight groups from the
         * flight details event.
         */
        public FlightInfoAdapter(Context context, ArrayList<FlightGroup> groups) {
            super(context, R.layout.flight_list_header, R.layout.flight_list_group, R.layout.flight_list_child, groups);
        }

        @Override
        protected void populateGroupView(FlightGroup flightGroup, View view) {
            // A group marked as a header shows its header text; other groups show their airport.
            TextView text = (TextView) view.findViewById(R.id.text);
            if (flightGroup.isHeader()) {
                text.setText(flightGroup.getHeaderText());
            } else {
                text.setText(flightGroup.getAirportString());
            }
        }

        @Override
        protected void populateChildView(AirlineFlight flight, View view) {
            TextView text = (TextView) view.findViewById(R.id.text);
            String ref;
            // A flight with no code is the not-listed row, drawn in the error color; choosing it
            // in the finder runs continueClicked.
            if (flight.getCode() == null) {
                ref = FlightDetailsActivity.this.getString(R.string.flight_info_not_listed);
                text.setTextColor(colorFlightDetailErrorColor);
            } else {
                ref = flight.getCode() + " | #" + flight.getFlightNumber() + " | " + flight.getFlightDateTimeDisplayString(isToAirport);
                text.setTextColor(colorFlightDetailStatusBackeground);
            }

            text.setText(ref);
        }
    }

    public class PickupTimeAdapter extends ArrayListAdapter<BookingPickupTime> {
        public PickupTimeAdapter(Context context, ArrayList<BookingPickupTime> items) {
            super(context, R.layout.list_item_simple, items);
        }

        /**
         * Only the start time of each offer is shown.
         */
        @Override
        protected void populateView(int position, BookingPickupTime item, View view) {
            TextView text = (TextView) view.findViewById(R.id.text);
            text.setText(Utils.Date.dateToString(item.getStartTime(), Utils.DATE_FORMAT_DISPLAY));
        }
    }

    //endregion
    private View.OnClickListener infoButtonClick() {
        // The pickup time help is HTML text; the OK button does nothing beyond closing the dialog.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(FlightDetailsActivity.this)
                        .setPositiveButton(Utils.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create();

                dialog.setTitle(Utils.getString(R.string.pickup_time));
                dialog.setMessage(Html.fromHtml(Utils.getString(R.string.pickup_time_dialog_message)));
                dialog.show();
            }
        };
    }
}

/*
 * Collects and edits the timing details of one booking leg: the flight time, the flight's airline,
 * number, connecting airport and domestic or international type, and the pickup time. It then
 * either hands the leg on to the next booking screen or closes after an edit. The leg comes from
 * the booking context, or from the editing context in edit mode, and extra_round_trip selects the
 * second leg; almost every method reads and writes that shared currentLeg. setupViews wires the
 * views and calls populateViews, which picks the first panel and sets currentDisplayMode, and
 * continueClicked then moves through the modes until continueBookingFlow. Network lookups and the
 * airport clock run as tasks whose results return as EventBus events on the main thread, and most
 * handlers first drop events meant for the other leg.
 */
package com.cyverio.raltafen.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindColor;
import butterknife.BindView;

import com.google.android.material.snackbar.Snackbar;
import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.event.FlightDetailsEvent;
import com.cyverio.raltafen.event.GetAsapStatusEvent;
import com.cyverio.raltafen.event.LegSpecificEvent;
import com.cyverio.raltafen.list.AirportHeaderListAdapter;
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
import com.cyverio.raltafen.model.vtod.UpcomingTrip;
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
import com.cyverio.raltafen.widget.ServiceView;
import com.raltafen.list.ArrayListAdapter;
import com.raltafen.list.ListAdapterItem;
import com.raltafen.util.AppVarianceUtil;
import com.raltafen.util.Debug;
import com.raltafen.util.Utils;
import com.raltafen.widget.SearchableList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.joda.time.Period;

/**
 * Implements both picker listener interfaces; the matching callbacks near the end rebuild dateTime
 * from the pickers and refresh dateText.
 */
public class FlightDetailsDialogActivity extends BookingActivity implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    @BindView(R.id.airline_edit)
    EditText airlineEdit;
    /**
     * Airlines serving the leg's airport, replaced on each successful GetAirlinesByAirport reply
     * and read by showAirlinePickerDialog to build its "top" and "other" sections.
     */
    ArrayList<Airline> airlineList = new ArrayList<>();
    /**
     * Candidate flights returned by FlightDetailsTask, replaced by onEventFlightDetails and passed
     * to showFlightPickerDialog.
     */
    ArrayList<FlightGroup> flightHelpList = new ArrayList<>();
    @BindView(R.id.airline_flight_details_container)
    LinearLayout airlineFlightDetailsContainer;
    @BindView(R.id.flight_details_container)
    LinearLayout flightDetailsContainer;
    @BindView(R.id.ride_now_datetime_container)
    LinearLayout rideNowContainer;
    @BindView(R.id.ride_now_icon)
    TextView rideNowIcon;
    @BindView(R.id.ride_now_datetime_checkbox)
    CheckBox rideNowCheck;
    @BindView(R.id.ride_now_datetime_text)
    TextView rideNowText;
    @BindView(R.id.service_container)
    ServiceView serviceView;
    @BindView(R.id.flight_info_msg)
    TextView flightInfoMessage;
    @BindView(R.id.flight_info_msg_container)
    LinearLayout flightInfoMsgContainer;
    @BindView(R.id.flight_info_image)
    ImageView flightInfoImage;
    @BindView(R.id.flight_info_text)
    TextView flightInfoText;
    @BindView(R.id.vehicle_icon_left)
    TextView vehicleIconLeft;
    @BindView(R.id.vehicle_icon_right)
    TextView vehicleIconRight;
    @BindView(R.id.flight_container)
    LinearLayout flightContainer;
    @BindView(R.id.pickup_time_edit)
    AnnotatedButton pickupTimeEdit;
    @BindView(R.id.pickup_container)
    LinearLayout pickupContainer;
    @BindView(R.id.domestic_flight_button)
    Button domesticFlightButton;
    @BindView(R.id.international_flight_button)
    Button internationalFlightButton;
    @BindView(R.id.asap_status_icon)
    TextView asapStatusIcon;
    @BindView(R.id.pickup_details_icon)
    TextView pickupDetailsIcon;
    @BindView(R.id.pickup_details_text)
    TextView pickupDetailsText;
    @BindView(R.id.book_again_icon)
    TextView bookAgainIcon;
    @BindView(R.id.pickup_details_container)
    View pickupDetailsContainer;
    @BindView(R.id.book_return_trip_button)
    View bookAgainButton;
    @BindView(R.id.cancel_asap_button)
    View cancelAsapButton;
    @BindView(R.id.availability_progress)
    ImageView availabilityProgress;
    @BindView(R.id.availability_header)
    TextView availabilityHeader;
    @BindView(R.id.availability_details)
    TextView availabilityDetails;
    @BindView(R.id.flight_help)
    View flightHelp;
    @BindView(R.id.destination_origin_edit)
    AnnotatedEditText flightDestOriginEdit;
    @BindView(R.id.flight_number_edit)
    AnnotatedEditText flightNumberEdit;
    // edit for flight time
    @BindView(R.id.flight_time_edit)
    AnnotatedButton flightTimeEdit;

    @BindView(R.id.flight_time_header)
    TextView flightTimeHeader;
    /**
     * The selected trip from BookingManager; a port type of 0 switches headers and edit-mode
     * button labels to their "flight" wording.
     */
    UpcomingTrip trip;
    @BindView(R.id.date_picker)
    DatePicker datePicker;
    @BindView(R.id.date_text)
    TextView dateText;
    @BindView(R.id.date_picker_label)
    TextView datePickerLabel;
    @BindView(R.id.time_picker)
    TimePicker timePicker;
    @BindView(R.id.date_time_set)
    Button dateTimeSet;
    /**
     * Last date and time read from the inline pickers by updateDateTime, with hour and minute
     * forced to 0 when showTime is false; this is the value posted in DateTimeSelectedEvent.
     */
    LocalDateTime dateTime;
    /**
     * Seed value for the inline pickers, set by the picker-opening methods just before
     * setupDateTime, which replaces it with the current time when it is null or ride now is on.
     */
    LocalDateTime initialDateTime;
    /**
     * Tags which picker produced a choice: 100 for the flight time and 200 for the pickup time,
     * echoed back through DateTimeSelectedEvent.
     */
    int requestCode;
    boolean showTime;
    @BindView(R.id.departure_flight_time_container)
    LinearLayout departureFlightTimeContainer;
    @BindView(R.id.domestic_international_radio_group2)
    RadioGroup domesticInternationalRadioGroup2;
    @BindView(R.id.domestic_radio_button2)
    RadioButton domesticRadioButton2;
    @BindView(R.id.international_radio_button2)
    RadioButton internationalRadioButton2;

    @BindView(R.id.info_button)
    Button infoButton;
    @BindView(R.id.root_container)
    LinearLayout rootContainer;

    /**
     * The airline or flight picker dialog last opened; while it is showing, a second picker
     * request returns without opening another.
     */
    AlertDialog pickerDialog;
    boolean isEditFlight, isEditMode, gotoFirstLeg;
    /**
     * Set by checkMutableFiled when the airline, airport, number or domestic flag of the reserved
     * flight cannot be changed; getFlightDetails then skips the flight lookup.
     */
    boolean hideFlightFinder;
    /**
     * Chooses which leg this screen works on and is compared with each leg-specific event so
     * replies for the other leg are ignored.
     */
    boolean useSecondLeg;
    /**
     * Leg flag copied into DateTimeSelectedEvent; showFlightTimePickerDialog sets it from
     * useSecondLeg so the picker's own event passes the leg filter.
     */
    boolean isSecondLeg;
    ServiceLeg currentLeg;
    CreateAsapTask createAsapTask;
    GroundAvail groundAvail;
    /**
     * Counts consecutive failed airline lookups; onEventGetAirlinesByAirport retries while it is
     * below 3, so at most four requests are made before giving up.
     */
    int airlineRequestRetryCount = 0;
    /**
     * Written from event handlers and read when building the continue button; it is only switched
     * outside edit mode, through setAsapRequestInProgress.
     */
    volatile boolean asapRequestInProgress;
    /**
     * Raised by getPickupTimes and lowered at the end of onEventGroundAvail; while raised, the
     * continue button is hidden and Continue shows a wait message instead of a picker.
     */
    volatile boolean pickupTimesPending;
    boolean isToAirport, isExecuCar, isPointToPoint;
    boolean isAsap;
    AnimationDrawable asapLoadingAnimation;
    /**
     * Pickup time as it was when the screen opened; populateViews restores it onto the leg,
     * isEdited compares against it and a discarded edit puts it back.
     */
    BookingPickupTime originalPickupTime;
    /**
     * Copy of the flight taken in setupEditMode, used by isEdited and restored onto the leg when
     * the user discards changes.
     */
    BookingFlight originalFlight;
    boolean isFlightDomestic = true;
    Context context;

    int currentDisplayMode = 0; // 0 for flightime , 1 for flight Details, 2 for pickuptime

    /**
     * Pair used by the ride-now checkbox: checking it schedules closeTask on closeTimer to submit
     * the current time after a short delay, and unchecking cancels it.
     */
    TimerTask closeTask;
    Timer closeTimer;
    /**
     * airportTime is the clock at the leg's airport, seeded with the device time and replaced when
     * GetLocalAirportTimeTask answers; selectedFlightMultiLegDateTime holds the multi-leg time of
     * a flight picked from the list until the flight time changes.
     */
    LocalDateTime airportTime, selectedFlightMultiLegDateTime;
    /**
     * Device time at the moment airportTime was captured, so getAirportTime can advance the
     * airport clock by the time elapsed since then.
     */
    LocalDateTime airportTimeRetrievalLocal;

    @BindColor(R.color.colorFlightDetailErrorColor)
    int colorFlightDetailErrorColor;
    @BindColor(R.color.colorFlightDetailSuccess)
    int colorFlightDetailSuccessColor;
    @BindColor(R.color.colorFlightDetailWarning)
    int colorFlightDetailWarning;
    @BindColor(R.color.colorFlightDetailAsapStatus)
    int colorFlightDetailAsapStatus;
    @BindColor(R.color.colorFlightDetailStatusForeground)
    int colorFlightDetailStatusForeground;
    @BindColor(R.color.colorFlightDetailStatusBackground)
    int colorFlightDetailStatusBackground;

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_flight_details_dialog;
    }

    @Override
    protected boolean getEventsInBackground() {
        return true;
    }

    @Override
    protected boolean useDrawerMenu() {
        return false;
    }

    @Override
    protected boolean useScrollingContainer() {
        return false;
    }

    @Override
    protected void initializeProperties() {
        // Edit mode decides which booking context the rest of the screen reads legs from: the
        // editing context for an existing reservation, the normal booking context otherwise.
        isEditMode = getIntent().getBooleanExtra("extra_edit_mode", false);
        bookingContext = isEditMode ? BookingManager.getInstance().getEditingContext() : BookingManager.getInstance().getBookingContext();
    }

    @Override
    protected void setupViews() {
        // When the base booking-state check fails, nothing below is wired and the screen stays
        // empty.
        if (!checkBookingState(true)) {
            return;
        }


        trip = BookingManager.getInstance().getSelectedTrip();


        isEditFlight = getIntent().getBooleanExtra("extra_edit_flight", false);
        gotoFirstLeg = getIntent().getBooleanExtra("extra_goto_first_leg", false);
        dateTimeSet.setVisibility(View.GONE);
        // The first-leg request closes this screen and brings FlightDetailsActivity forward; with
        // CLEAR_TOP and SINGLE_TOP an existing instance is reused and activities above it are
        // cleared instead of stacking a new copy.
        if(gotoFirstLeg){
            finish();
            startActivity(new Intent(this, FlightDetailsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }else{
            useSecondLeg = getIntent().getBooleanExtra("extra_round_trip", false);
            // The second leg is used only for a round trip's return screen; every later lookup and
            // event filter follows this choice.
            currentLeg = useSecondLeg ? bookingContext.getSecondLeg() : bookingContext.getFirstLeg();
            bookingContext.setEditMode(true);

            // A leg without a service cannot be shown, so the error path skips all the setup
            // below.
            if (currentLeg == null || currentLeg.getService() == null) {
                showCriticalError();
            } else {
                // Captured before populateViews or any picker can change the leg's pickup time, so
                // it reflects the state on entry.
                originalPickupTime = currentLeg.getPickupTime();
                isToAirport = currentLeg.isToAirport();
                isExecuCar = currentLeg.getService().isExecucar();
                isPointToPoint = currentLeg.getIsPointToPoint();

                setTitle(R.string.trip_details);
                bookAgainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starting a new booking resets the shared booking context and relaunches
                        // the map screen with NEW_TASK and CLEAR_TASK, which empties the back
                        // stack so the abandoned booking screens cannot be returned to.
                        TrackingUtil.trackEvent(useSecondLeg ? "leg_2_asap_start_new_booking_button_clicked" : "leg_1_asap_start_new_booking_button_clicked");
                        BookingManager.getInstance().resetBookingContext();
                        Intent intent = new Intent(FlightDetailsDialogActivity.this, MapActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });

                cancelAsapButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showCancelAsapConfirmation();
                    }
                });
                infoButton.setOnClickListener(infoButtonClick());
                setupServiceHeader();
                setupFlightInfoMsgContainer();
                setupDetailsView();
                Utils.setToUseRaltaFenFont(rideNowIcon);
                Utils.setToUseRaltaFenFont(infoButton);

                // The ride-now message is shown only for legs leaving the airport whose service
                // allows ride now; its wording depends on whether the service is self check-in.
                if (!currentLeg.isToAirport() && currentLeg.getService().isRideNowAllowed()) {

                    if (currentLeg.getService().isSelfCheckIn()) {

                        rideNowText.setText(String.format(getString(R.string.ride_now_sci), currentLeg.getAirportCode()), TextView.BufferType.SPANNABLE);

                        // The cast works because the text was set with BufferType.SPANNABLE just
                        // above, which makes the TextView keep a Spannable.
                        Spannable wordtoSpan = (Spannable) rideNowText.getText();

                        // Bold range of the ride now text depends on the display language
                        int start = 0;
                        int end = 0;

                        // The start and end values are character offsets into the translated
                        // ride_now_sci string, one pair per language; for example the default pair
                        // bolds characters 63 up to but not including 78.
                        switch (String.format(getString(R.string.primaryLangID))){
                            case "fr":
                                start = 0;
                                end = 20;
                                break;
                            case "es":
                                start = 61;
                                end = 92;
                                break;
                            case "sv":
                                start = 65;
                                end = 95;
                                break;
                            default:
                                start = 63;
                                end = 78;
                                break;
                        }


                        if (start != 0 && end != 0) {
                            // setSpan throws when an offset runs past the end of the string, for
                            // instance after a shorter translation; catching it leaves the text
                            // unbolded instead of failing the screen.
                            try {
                                wordtoSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        rideNowText.setText(String.format(getString(R.string.ride_now_no_sci), currentLeg.getAirportCode()));
                    }
                    // The same vehicle glyph is drawn in the custom font set on rideNowIcon above.
                    rideNowIcon.setText(VehicleUtil.getVehicleCharForCode(currentLeg.getService().getServiceCode()));
                }

                // Airport legs with a flight seed both airport clocks with the device time so
                // getAirportTime works at once; the task's reply in onEventGetLocalAirportTime
                // replaces them with the airport's own time.
                if(!isPointToPoint && currentLeg.getFlight()!=null) {
                    airportTime = LocalDateTime.now();
                    airportTimeRetrievalLocal = LocalDateTime.now();

                    airlineEdit.setTextSize(13);

                    new GetLocalAirportTimeTask(currentLeg.getAirportCode()).execute();

                    // The airline summary is filled only when an airline code exists; its style
                    // depends on the app variant and on whether an airline name is known.
                    if (currentLeg.getFlight().getAirlineCode() != null &&
                            !currentLeg.getFlight().getAirlineCode().equalsIgnoreCase("")) {

                        if (AppVarianceUtil.isExecuCar() && currentLeg.getFlight().getAirlineName() != null) {
                            airlineEdit.setBackground(getResources().getDrawable(R.drawable.linked_background_on));
                            airlineEdit.setTextColor(getResources().getColor(R.color.colorWhite));
                        } else {
                            airlineEdit.setBackground(getResources().getDrawable(R.drawable.rounded_background_with_border));
                            airlineEdit.setTextColor(getResources().getColor(R.color.colorGray));
                        }
                        airlineEdit.setText(getFlightDetailsText());

                    }
                }

                // Runs before populateViews so originalFlight is captured and locked fields are
                // disabled before any picker opens.
                if (isEditMode) {
                    setupEditMode();
                }

                populateViews();
            }
        }
    }




    /**
     * Applies the reservation's field locks to this leg: when editing the flight, or for any
     * departure, it copies the flight as originalFlight and disables locked flight fields. A
     * locked BeginDateTime disables the pickup button; otherwise non-isExecuCar point-to-point or
     * departure legs request offered pickup times, which arrive in onEventGetPickupTimes.
     */
    protected void setupEditMode() {
        Reservation currentReservation = BookingManager.getInstance().getEditingReservation();
        Segment segment = useSecondLeg ? currentReservation.getSecondSegment() : currentReservation.getFirstSegment();

        if (isEditFlight) {
            originalFlight = currentLeg.getFlight().copy();
            // disable fields depending on mutable field
            checkMutableFiled(segment);
        } else if (isToAirport) {
            originalFlight = currentLeg.getFlight().copy();
            checkMutableFiled(segment);
        }

        // If field is not mutable disable pickupTimeEdit button for modification

        if (!segment.getTravelSchedule().getPickupItinerary().isFieldMutable("BeginDateTime")) {
            pickupTimeEdit.setEnabled(false);
        } else if(!isExecuCar && (isPointToPoint || isToAirport)) {
            new GetPickupTimes(bookingContext.getItinerary().toGroundAvailRequest(), useSecondLeg).execute();
        }
    }

    /**
     * The time field checked depends on direction: DepartureDateTime for legs to the airport,
     * ArrivalDateTime otherwise, and likewise the destination or origin airport. A locked time
     * only disables the time button, while a locked airline, airport, number or IsDomestic also
     * sets hideFlightFinder.
     */
    protected void checkMutableFiled(Segment segment) {
        if (isToAirport) {
            if (!segment.getFlight().isFieldMutable("DepartureDateTime")) {
                flightTimeEdit.setEnabled(false);
            }
        } else {
            if (!segment.getFlight().isFieldMutable("ArrivalDateTime")) {
                flightTimeEdit.setEnabled(false);
            }
        }
        if (!segment.getFlight().getAirline().isFieldMutable("Code")) {
            airlineEdit.setEnabled(false);
            hideFlightFinder = true;
        }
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
        if (!segment.getFlight().isFieldMutable("IsDomestic")) {
            hideFlightFinder = true;
        }
    }

    /**
     * A failure while filling the service header is logged and swallowed so setupViews still
     * reaches the rest of its setup.
     */
    protected void setupServiceHeader() {
        try {
            serviceView.setService(currentLeg.getService());
        } catch (Exception ex) {
            Debug.error(ex.getMessage());
            ex.printStackTrace();
        }
    }

    protected void setupFlightInfoMsgContainer() {

        Utils.setToUseRaltaFenFont(vehicleIconLeft);
        Utils.setToUseRaltaFenFont(vehicleIconRight);

        String vehicleIcon = VehicleUtil.getVehicleCharForCode(currentLeg.getService().getServiceCode());
        vehicleIconLeft.setText(vehicleIcon);
        vehicleIconRight.setText(vehicleIcon);

        // Departures keep only the left vehicle icon and arrivals only the right one, next to a
        // direction-specific image and message.
        if (currentLeg.isToAirport()) {
            // departure
            flightInfoMessage.setText(R.string.departure_flight_info_msg);
            flightInfoImage.setImageResource(R.drawable.ride_now_to);
            vehicleIconRight.setVisibility(View.GONE);
        } else {
            // arrival
            flightInfoMessage.setText(R.string.arrival_flight_info_msg);
            flightInfoImage.setImageResource(R.drawable.ride_now_from);
            vehicleIconLeft.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the first panel: a new ride-now arrival goes straight to the ride-now state; a leg
     * with a flight time shows its times and opens the picker for the current mode; a
     * point-to-point leg with no flight time opens the pickup picker.
     */
    protected void populateViews() {
        LocalDateTime existingFlightTime = currentLeg.getFlight() != null ? currentLeg.getFlight().getFlightTime() : null;

        if (currentLeg.isRideNow() && !isEditMode) {
            onRideNowSelected();
        } else if (existingFlightTime != null) {
            flightTimeEdit.setMainText(Utils.getDirectionalFullDateTime(existingFlightTime, Utils.getString(isToAirport ? R.string.departing : R.string.arriving_at)));
            flightInfoMsgContainer.setVisibility(View.GONE);
            LocalDateTime pickupDateTime = currentLeg.getPickupDateTime();

            // An existing original pickup time takes precedence over the one on the booking context
            if (originalPickupTime != null) {
                pickupDateTime = originalPickupTime.getStartTime();
                currentLeg.setPickupTime(originalPickupTime);
            }

            // With no pickup time yet, the existing flight time is re-applied, which shows the
            // pickup row and cancels any pending availability check.
            if (pickupDateTime == null) {
                onFlightDateTimeSelected(existingFlightTime);
            } else {
                pickupContainer.setVisibility(View.VISIBLE);
                pickupTimeEdit.setMainText(Utils.Date.dateToString(pickupDateTime, Utils.DATE_FORMAT_DISPLAY));
            }

            domesticFlightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    domesticFlightButtonSelected(true);
                }
            });

            internationalFlightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    internationalFlightButtonSelected(true);
                }
            });

            dateText.setVisibility(View.GONE);

                // Initial mode per leg type: editing the flight opens the pickup picker for
                // point-to-point legs and the flight-time picker otherwise; an arrival opens the
                // flight-time picker in mode 0. Reaching the third test means the leg is a
                // departure or point-to-point, so it catches non-isExecuCar departures, which get
                // mode 2 with every panel hidden; isExecuCar departures and point-to-point legs
                // fall to the last branch and open the pickup picker.
                if(isEditFlight){
                    if(isPointToPoint){ // for point to point ride
                        currentDisplayMode = 2;
                        showPickupTimePickerDialog();
                    }else{
                        currentDisplayMode = 0;
                        showFlightTimePickerDialog();
                    }

                    displayFlightTimeView();
                }
                else if(!isPointToPoint && !isToAirport){ //For arrival
                    currentDisplayMode = 0;
                    showFlightTimePickerDialog();
                    displayFlightTimeView();
                }else if(!isPointToPoint && (!isExecuCar || !isToAirport)){ // for airport edit time
                    currentDisplayMode = 2;
                    displayPickupTimeView(true);
                }else{ // for ecar departure and point to point, show the pickup time picker on load
                    currentDisplayMode = 2;
                    displayFlightTimeView();
                    showPickupTimePickerDialog();
                }
                // Called after the mode is set, since the edit-mode button label depends on
                // currentDisplayMode.
                updateContinueButtonText();


        } else if(isPointToPoint) {
            // Point-to-point legs without a flight time only need a pickup time, so mode 2 is used
            // and the pickup picker opens directly.
            dateText.setVisibility(View.GONE);
            LocalDateTime pickupDateTime = currentLeg.getPickupDateTime();
            currentDisplayMode = 2;
            showPickupTimePickerDialog();
        }


    }

    protected void setupDetailsView() {

        // Flight-related widgets are wired only for airport legs; the continue button is set up
        // for every leg.
        if(!isPointToPoint) {
            setupAirlineEditButton();
            setupFlightDetails();
            setupDomesticIntlCheckBox();
            setupFlightTimeEditButton();

            try {
                // The cast fails when the progress view's background is not an animation; the
                // static frame is then used and asapLoadingAnimation stays null, which
                // setAsapRequestInProgress checks before starting it.
                asapLoadingAnimation = (AnimationDrawable) availabilityProgress.getBackground();
            } catch (Exception ex) {
                availabilityProgress.setBackgroundResource(R.drawable.load_01);
            }

            Utils.setToUseRaltaFenFont(asapStatusIcon);
            Utils.setToUseRaltaFenFont(pickupDetailsIcon);
            Utils.setToUseRaltaFenFont(bookAgainIcon);
            Utils.setToUseRaltaFenFont(((TextView) flightHelp.findViewById(R.id.find_flight_icon)));


            flightHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // The flight info header is hidden for isExecuCar arrivals.
            if (!isToAirport && isExecuCar) {
                findViewById(R.id.flight_info_header).setVisibility(View.GONE);
            }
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
     * Applies only to legs whose flight is on the origin side, that is arrivals. A missing flight
     * number or airline code returns false after flashing a warning style on the airline field;
     * otherwise returns true.
     */
    protected boolean validateFlightDetails() {
        if (currentLeg.getFlight() != null && currentLeg.getFrom().isFlight()) {
            if (currentLeg.getFlight().getFlightNumber() == null || currentLeg.getFlight().getFlightNumber().isEmpty() || currentLeg.getFlight().getAirlineCode() == null || currentLeg.getFlight().getAirlineCode().isEmpty()) {


                if (currentLeg.getFlight().getAirlineName() != null) {
                    if (AppVarianceUtil.isExecuCar()) {
                        airlineEdit.setBackground(getResources().getDrawable(R.drawable.button_warning_border_with_background));
                    } else {
                        airlineEdit.setBackground(getResources().getDrawable(R.drawable.button_warning_border_with_background_unrounded));
                    }
                    airlineEdit.setTextColor(getResources().getColor(R.color.colorWhite));
                } else {
                    airlineEdit.setBackground(getResources().getDrawable(R.drawable.button_warning_border));
                    airlineEdit.setTextColor(getResources().getColor(R.color.colorBlack));
                }

                // The Handler is created on the main thread, so the runnable restores the airline
                // field's normal style there 1500 ms after the warning flash, choosing the style
                // by whether an airline name is now known.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentLeg.getFlight().getAirlineName() != null) {
                            airlineEdit.setBackground(getResources().getDrawable(R.drawable.linked_background_on));
                            airlineEdit.setTextColor(getResources().getColor(R.color.colorWhite));

                        } else {
                            airlineEdit.setBackground(getResources().getDrawable(R.drawable.rounded_background_with_border));
                            airlineEdit.setTextColor(getResources().getColor(R.color.colorBlack));
                        }
                    }
                }, 1500);

                return false;
            }
        }

        return true;
    }

    /**
     * In edit mode the label comes from direction, display mode and port type, and mode 2 or
     * point-to-point legs get the update-pickup label. Outside edit mode the first matching case
     * wins: ride-now arrival shows Continue; a flight without a time asks for one; a pending
     * lookup, running availability check or denied ASAP pickup hides the button; an unapproved
     * ASAP pickup asks to check availability. If no case matches, the button keeps its previous
     * label.
     */
    protected void updateContinueButtonText() {


        if (isEditMode) {
            if(!isPointToPoint && isToAirport && currentDisplayMode == 0){
                if(trip.getPortType() == 0){
                    setContinueButton(getResources().getString(R.string.update_departure_flight_time),0);
                }else {
                    setContinueButton(getResources().getString(R.string.update_departure_time),0);
                }
            }else if(!isPointToPoint && !isToAirport && currentDisplayMode == 0){
                if(trip.getPortType() == 0){
                    setContinueButton(getResources().getString(R.string.update_arrival_flight_time),0);
                }else {
                    setContinueButton(getResources().getString(R.string.update_arrival_time),0);
                }
            }else if(!isPointToPoint && isToAirport && currentDisplayMode == 1){
                setContinueButton(getResources().getString(R.string.update_departure_flight_details),0);
            }else if(!isPointToPoint && !isToAirport && currentDisplayMode == 1){
                setContinueButton(getResources().getString(R.string.update_arrival_flight_details),0);
            }else {
                setContinueButton(getResources().getString(R.string.update_pickup_time),0);
            }
        } else if (!isToAirport && currentLeg.isRideNow()) {
            setContinueButton(R.string.action_continue, View.VISIBLE);
        } else if (currentLeg.getFlight() != null && currentLeg.getFlight().getFlightTime() == null) {
            setContinueButton(isToAirport ? R.string.select_departure_time : R.string.select_arrival_time, View.VISIBLE);
        } else if (pickupTimesPending || asapRequestInProgress
                || (currentLeg.getPickupTime() != null && currentLeg.getPickupTime().isAsap() && currentLeg.getPickupTime().isAsapDenied())) {
            setContinueButton(R.string.action_continue, View.INVISIBLE);
        } else if (currentLeg.getPickupTime() != null && currentLeg.getPickupTime().isAsap() && !currentLeg.getPickupTime().isAsapApproved()) {
            setContinueButton(R.string.check_availability, 2);
        }
    }

    /**
     * Mode 1 panel: flight details visible, inline time pickers hidden.
     */
    private void displayFlightDetailsView(){

        departureFlightTimeContainer.setVisibility(View.GONE);
        airlineFlightDetailsContainer.setVisibility(View.VISIBLE);
        flightContainer.setVisibility(View.VISIBLE);
        flightInfoMsgContainer.setVisibility(View.VISIBLE);

        updateContinueButtonText();
    }

    /**
     * Mode 0 panel, also reused for inline pickup pickers: only the date and time picker container
     * is visible.
     */
    private void displayFlightTimeView(){
            departureFlightTimeContainer.setVisibility(View.VISIBLE);
            airlineFlightDetailsContainer.setVisibility(View.GONE);
            flightContainer.setVisibility(View.GONE);
            flightInfoMsgContainer.setVisibility(View.GONE);
            updateContinueButtonText();
    }

    /**
     * Mode 2 panel without inline pickers; hideAllViews chooses between an empty panel and the
     * flight details.
     */
    private void displayPickupTimeView(boolean hideAllViews){
        departureFlightTimeContainer.setVisibility(View.GONE);
        if(hideAllViews){
            airlineFlightDetailsContainer.setVisibility(View.GONE);
            flightContainer.setVisibility(View.GONE);
            flightInfoMsgContainer.setVisibility(View.GONE);
        }else{
            airlineFlightDetailsContainer.setVisibility(View.VISIBLE);
            flightContainer.setVisibility(View.VISIBLE);
            flightInfoMsgContainer.setVisibility(View.VISIBLE);
        }
        updateContinueButtonText();

    }

    /**
     * Handles Continue in three ways. Edit mode in mode 0 saves the picker value as the flight
     * time and picks the next step. Edit mode in mode 2 for point-to-point or isExecuCar
     * departures saves the picker value as the pickup time and finishes. Every other case walks
     * the new-booking checks below, stopping at the first missing piece.
     */
    protected void continueClicked() {
        try {


            if (isEditMode && currentDisplayMode == 0) {
                TrackingUtil.trackEvent(Log.DEBUG, "trip_flight_details_updated");

                // DatePicker months start at 0, hence the +1 for Joda; without a time picker the
                // hour and minute are 0.
                LocalDateTime selectedDate = new LocalDateTime(datePicker.getYear(),
                        datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth(),
                        showTime ? timePicker.getCurrentHour() : 0,
                        showTime ? timePicker.getCurrentMinute() : 0);
                onFlightDateTimeSelected(selectedDate);
                // New pickup times are requested right after the flight time changes; their reply
                // is handled by onEventGroundAvail.
                getPickupTimes();

                // Flight-type trips move on to the flight details panel; non-isExecuCar departures
                // that are not ASAP open the offered pickup list; anything else finishes the edit.
                if(trip.getPortType() == 0){
                    currentDisplayMode = 1;
                    displayFlightDetailsView();
                }else if(!isPointToPoint && isToAirport && !isExecuCar && !currentLeg.getPickupTime().isAsap()){
                    currentDisplayMode = 2;
                    showPickupTimePickerDialog();
                } else{
                    continueBookingFlow();
                }

            } else if (isEditMode && ((isPointToPoint) || (isExecuCar && isToAirport)) && currentDisplayMode == 2) {
                TrackingUtil.trackEvent(Log.DEBUG, "trip_pickup_time_updated");
                LocalDateTime pickupDateTime = new LocalDateTime(datePicker.getYear(),
                        datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth(),
                        showTime ? timePicker.getCurrentHour() : 0,
                        showTime ? timePicker.getCurrentMinute() : 0);
                // A manually chosen pickup has no end time and is not ASAP.
                BookingPickupTime pickupTime = new BookingPickupTime(pickupDateTime, null, false, false);
                currentLeg.setPickupTime(pickupTime);

                continueBookingFlow();
            } else {

                // A ride-now arrival takes the device time for both pickup and flight time, so the
                // checks below are skipped.
                if (currentLeg.isRideNow() && !isToAirport) {
                    currentLeg.setPickupTime(new BookingPickupTime(new LocalDateTime(), new LocalDateTime(), false, false));
                    currentLeg.getFlight().setFlightTime(new LocalDateTime());
                } else if (currentLeg.getFlight().getFlightTime() == null) {
                    // Without a flight time the picker is reopened and nothing advances.
                    showFlightTimePickerDialog();
                    return;
                } else if (currentLeg.getPickupTime() == null) {
                    // While pickup times are still loading only a wait message is shown; once
                    // loaded, departures get the offered list, while arrivals stay on this screen.
                    if (pickupTimesPending) {
                        Utils.UI.showSnackbar(getRootView(), R.string.pickup_times_wait_msg);
                    } else{
                        if(isToAirport){
                            showPickupTimePickerDialog();
                        }
                    }

                    return;
                } else if (currentLeg.getPickupTime().isAsap() && currentLeg.getPickupTime().isAsapDenied()) {
                    return;
                } else if (currentLeg.getPickupTime().isAsap() && !currentLeg.getPickupTime().isAsapApproved()) {
                    // An unapproved ASAP pickup starts the availability check here: the button is
                    // hidden, the check is marked in progress and CreateAsapTask runs; its reply
                    // arrives in onEventCreateAsap.
                    if (asapRequestInProgress) {
                        Utils.UI.showSnackbar(getRootView(), R.string.pickup_times_wait_msg);
                    } else {
                        if (!isEditMode) {
                            Utils.UI.showSnackbar(getRootView(), R.string.check_availability_wait_msg);

                        }
                        setContinueButton(R.string.check_availability, View.INVISIBLE);
                        TrackingUtil.trackEvent(useSecondLeg ? "leg_2_asap_check_availability_button_clicked" : "leg_1_asap_check_availability_button_clicked");


                        setAsapRequestInProgress(true);
                        createAsapTask = new CreateAsapTask(bookingContext.getItinerary().getNumPassengers(), bookingContext.getItinerary().isAccessibility(), currentLeg, useSecondLeg);
                        createAsapTask.execute();
                    }
                    return;
                } else if (isToAirport || validateFlightDetails()) {
                    // Departures skip flight validation; the typed number, connecting airport and
                    // picked multi-leg time are copied onto the flight before moving on.
                    currentLeg.getFlight().setFlightNumber(flightNumberEdit.getMainText());
                    currentLeg.getFlight().setConnectingAirportCode(flightDestOriginEdit.getMainText());
                    currentLeg.getFlight().setMultiLegDateTime(selectedFlightMultiLegDateTime);

                    // ExecuCar departures validate the pickup time before continuing
                    if (isExecuCar && isToAirport && (!currentLeg.getPickupTime().isAsap() || !currentLeg.getPickupTime().isAsapApproved())) {
                        // The progress indicator stays on until onEventValidatePickupTime decides
                        // whether the booking continues.
                        showProgress(true);
                        new ValidatePickupTimeTask(currentLeg.getPickupDateTime(), currentLeg.getReferenceId(), isToAirport, useSecondLeg).execute();
                    } else {
                        continueBookingFlow();
                    }
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
            // Any exception in the steps above still moves the booking forward rather than leaving
            // the user stuck on this screen.
            continueBookingFlow();

        }
    }

    /**
     * In edit mode the leg is flagged as edited and the screen closes. Otherwise the entry is
     * logged and the flow goes to the review screen for one-way trips or after the return leg, or
     * to the service list with extra_round_trip to choose the return leg's service.
     */
    protected void continueBookingFlow() {
        if (isEditMode) {
            if (useSecondLeg) {
                bookingContext.setSecondLegEdited(true);
            } else {
                bookingContext.setFirstLegEdited(true);
            }
            finish();
        } else {
            String event = useSecondLeg ? "return_trip_details_entered" : "trip_details_entered";
            bookingContext.logToFirebase(event, null);

            if (!bookingContext.getItinerary().isRoundTrip() || useSecondLeg) {
                startActivity(new Intent(this, BookingReviewActivity.class));
            } else {
                Intent intent = new Intent(this, ServiceListActivity.class);
                intent.putExtra("extra_round_trip", true);
                startActivity(intent);
            }
        }
    }

    /**
     * The flight is compared first when a copy exists; otherwise the pickup start times are
     * compared, and false is returned when neither comparison applies.
     */
    protected boolean isEdited() {
        if (originalFlight != null && currentLeg.getFlight() != null) {
            return !originalFlight.equals(currentLeg.getFlight());
        } else if (originalPickupTime.getStartTime() != null && currentLeg.getPickupDateTime() != null) {
            return !originalPickupTime.getStartTime().equals(currentLeg.getPickupDateTime());
        }

        return false;
    }

    /**
     * Both branches pass true, so selecting the initial button during setup also starts a
     * GroundAvail request.
     */
    protected void setupDomesticIntlCheckBox() {
        if (currentLeg.isDomestic()) {
            domesticFlightButtonSelected(true);

        } else if (!currentLeg.isDomestic()) {
           internationalFlightButtonSelected(true);
        }
    }

    /**
     * Marks the domestic button selected, records the type and lets onFlightTypeSelected refresh
     * pickup times. When asked, it cancels the previous GroundAvail request object and starts a
     * new one; for a departure with a flight time this replaces the request getPickupTimes just
     * started.
     */
    private void domesticFlightButtonSelected(boolean shouldGetGroundAvail) {

        domesticFlightButton.setSelected(true);
        internationalFlightButton.setSelected(false);

        domesticFlightButton.setBackgroundResource(R.drawable.linked_background_left_on);
        domesticFlightButton.setTextColor(Utils.UI.getColor(R.attr.textColorPrimary));
        internationalFlightButton.setBackgroundResource(R.drawable.linked_background_right_off);
        internationalFlightButton.setTextColor(Utils.UI.getColor(R.attr.textColorSecondary));

        isFlightDomestic = true;
        onFlightTypeSelected(isFlightDomestic);

        if (shouldGetGroundAvail) {
            showProgress(true);

            if (groundAvail != null) {
                groundAvail.cancel();
            }

            groundAvail = new GroundAvail(bookingContext.getItinerary().toGroundAvailRequest(),useSecondLeg);
            groundAvail.execute();
        }
    }

    /**
     * Mirror of domesticFlightButtonSelected for international flights, with an extra tracking
     * event.
     */
    private void internationalFlightButtonSelected(boolean shouldGetGroundAvail) {
        TrackingUtil.trackEvent(Log.DEBUG, "trip_domestic_edited");
        domesticFlightButton.setSelected(false);
        internationalFlightButton.setSelected(true);

        domesticFlightButton.setBackgroundResource(R.drawable.linked_background_left_off);
        domesticFlightButton.setTextColor(Utils.UI.getColor(R.attr.textColorSecondary));
        internationalFlightButton.setBackgroundResource(R.drawable.linked_background_right_on);
        internationalFlightButton.setTextColor(Utils.UI.getColor(R.attr.textColorPrimary));

        isFlightDomestic = false;
        onFlightTypeSelected(isFlightDomestic);
        if (shouldGetGroundAvail) {
            showProgress(true);

            if (groundAvail != null) {
                groundAvail.cancel();
            }

            groundAvail = new GroundAvail(bookingContext.getItinerary().toGroundAvailRequest(),useSecondLeg);
            groundAvail.execute();
        }
    }

    protected void setupAirlineEditButton() {
        // Tapping the airline field requests the airport's airline list; the reply in
        // onEventGetAirlinesByAirport opens the airline picker.
        airlineEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Tracking Event
                TrackingUtil.trackEvent(Log.DEBUG, "clicked_airlines_edit");
                getAirlinesForSelectedAirport();
            }
        });
    }

    /**
     * The connecting airport field takes up to 3 capital letters and the flight number field up to
     * 5 digits; both are prefilled from the leg's flight when values exist.
     */
    protected void setupFlightDetails() {
        flightDestOriginEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        flightDestOriginEdit.setMaxLength(3);
        flightDestOriginEdit.setHintText(isToAirport ? R.string.flight_destination : R.string.flight_origin);
        addSaveableView(flightDestOriginEdit);

        if(currentLeg !=null){
            if(currentLeg.getFlight().getConnectingAirportCode() !=null && !currentLeg.getFlight().getConnectingAirportCode().equalsIgnoreCase("")) {
                String flightOriginCode = currentLeg.getFlight().getConnectingAirportCode();
                if (flightOriginCode != null) {
                    flightDestOriginEdit.setMainText(flightOriginCode);
                }
            }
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
     * Point-to-point and isExecuCar legs pick the pickup time on the inline pickers with request
     * code 200; other legs choose from the offered pickup list, and choosing one ends the screen
     * at once.
     */
    protected void showPickupTimePickerDialog() {
        flightTimeHeader.setText(getResources().getString(R.string.pickup_time));
        if(currentLeg.getIsPointToPoint() || currentLeg.getService().isExecucar())
        {
            displayFlightTimeView();
            initialDateTime = currentLeg.getPickupDateTime();
            isSecondLeg = isSecondLeg;
            // For isExecuCar departures the lower bound depends on the branch: the airport clock
            // when the app variant also reports isExecuCar, or 9 hours before the flight
            // otherwise, so a 14:00 flight allows pickups from 05:00. In the last branch the
            // flight time itself is the upper bound.
            if(!isPointToPoint && isToAirport && isExecuCar){
                long maxDate ,miniDate;
                if(AppVarianceUtil.isExecuCar() && isToAirport){

                    if(airportTime != null){
                        miniDate = airportTime.toDateTime().getMillis();
                        maxDate = airportTime.toDateTime().plusDays(330).getMillis();

                    }else{
                        miniDate = DateTime.now().plusMinutes(5).getMillis();
                        maxDate = DateTime.now().plusDays(330).getMillis();
                    }

                }else if((!isEditFlight) && currentLeg.isToAirport() && isExecuCar) {
                    miniDate = currentLeg.getFlight().getFlightTime().minusHours(9).toDateTime().getMillis();
                    maxDate = DateTime.now().plusDays(330).getMillis();
                }else{
                    miniDate = currentLeg.getFlight().getFlightTime().minusHours(9).toDateTime().getMillis();
                    maxDate = currentLeg.getFlight().getFlightTime().toDateTime().getMillis();
                }
                setupDateTime(miniDate, maxDate, 200, true, false, false);
            }else{
                // Point-to-point legs and other inline cases allow pickups from 5 minutes from now
                // up to 330 days ahead.
                long maxDate = DateTime.now().plusDays(330).getMillis();
                setupDateTime(DateTime.now().plusMinutes(5).getMillis(), maxDate, 200, true, false, false);
            }
        }
        else{
            // Without offered times the general pickup error is shown, since "Unknown" maps to no
            // specific message.
            if(currentLeg.getOfferedPickupTimes() != null) {
                // The screen's own content and continue button are hidden so only the list dialog
                // is visible.
                showContinueButton(false);
                rootContainer.setVisibility(View.GONE);
                final PickupTimeAdapter adapter = new PickupTimeAdapter(this, currentLeg.getOfferedPickupTimes());
                Utils.UI.showPickerDialog(this, adapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TrackingUtil.trackEvent(Log.DEBUG, "trip_pickup_time_updated");
                        onPickupTimeSelected(new BookingPickupTime(adapter.getItem(position).getStartTime(), adapter.getItem(position).getEndTime(),adapter.getItem(position).isAsap(),adapter.getItem(position).isDisplayEndTime()));
                        Utils.UI.dismissDialog();
                        continueBookingFlow();
                    }
                }, false);
            }else{
                showPickupTimeError("Unknown");
            }
        }
    }

    /**
     * The flight time may range from the airport clock, or 5 minutes from the device time before
     * it is known, up to 330 days later; request code 100 routes the choice back to the
     * flight-time handling, with the ride-now option offered when the service allows it.
     */
    protected void showFlightTimePickerDialog() {

        long maxDate ,miniDate;
        if(airportTime != null){
            miniDate = airportTime.toDateTime().getMillis();
            maxDate = airportTime.toDateTime().plusDays(330).getMillis();

        }else{
            miniDate = DateTime.now().plusMinutes(5).getMillis();
            maxDate = DateTime.now().plusDays(330).getMillis();
        }

        initialDateTime = currentLeg.getFlight().getFlightTime();
        isSecondLeg = useSecondLeg;
        setupDateTime(miniDate, maxDate, 100, true, currentLeg.getService().isRideNowAllowed(), currentLeg.isRideNow());
    }

    /**
     * Lists common airlines under one header and the rest under another, both naming the leg's
     * airport. Header rows carry no airline object, so tapping one is ignored by the null check in
     * the click handler.
     */
    protected void showAirlinePickerDialog() {

        if (pickerDialog != null && pickerDialog.isShowing()) {
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AirlineDialog).create();
        View titleView = getLayoutInflater().inflate(R.layout.dialog_title_view, null);
        TextView title = titleView.findViewById(R.id.title);
        title.setText(Utils.getString(R.string.flight_info));


        dialog.setCustomTitle(titleView);
        pickerDialog = dialog;

        ArrayList<ListAdapterItem> items = new ArrayList<>();
        String commonAirlineHeader = String.format(Utils.getString(R.string.top_airlines), currentLeg.getAirportCode());
        items.add(new ListAdapterItem(null, commonAirlineHeader));

        for (Airline airline : airlineList) {
            if (airline.isCommon()) {
                items.add(new ListAdapterItem(airline, null));
            }
        }

        String otherAirlineHeader = String.format(Utils.getString(R.string.other_airlines), currentLeg.getAirportCode());
        items.add(new ListAdapterItem(null, otherAirlineHeader));

        for (Airline airline : airlineList) {
            if (!airline.isCommon()) {
                items.add(new ListAdapterItem(airline, null));
            }
        }

        final SimpleHeaderListAdapter airlineAdapter = new SimpleHeaderListAdapter(this, items);

        //Setup SearchableList
        SearchableList searchableList = new SearchableList(this, dialog, false);
        // SearchableList wraps this ListView; a chosen airline closes the dialog and is applied
        // through onAirlineSelected.
        ListView listView = new ListView(this);
        listView.setAdapter(airlineAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TrackingUtil.trackEvent(Log.DEBUG, "trip_airline_edited");
                Airline selectedAirline = (Airline) airlineAdapter.getItem(position).getObject();
                if (selectedAirline != null) {
                    dialog.dismiss();
                    onAirlineSelected(selectedAirline);
                }
            }
        });
        searchableList.setListView(listView);

        dialog.setView(searchableList);
        dialog.show();
    }

    /**
     * Shows the flights found for the chosen airline above a manual entry form. Each group's
     * airport code is copied onto its flights so a picked flight knows its connecting airport.
     */
    public void showFlightPickerDialog(final ArrayList<FlightGroup> flightHelpList) {

        if (pickerDialog != null && pickerDialog.isShowing()) {
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AirlineDialog).create();
        View titleView = getLayoutInflater().inflate(R.layout.dialog_title_view, null);
        TextView title = titleView.findViewById(R.id.title);
        title.setText(Utils.getString(R.string.flight_info));


        dialog.setCustomTitle(titleView);
        pickerDialog = dialog;

        ArrayList<ListAdapterItem> items = new ArrayList<>();
        for (FlightGroup flightGroup : flightHelpList) {
            for (AirlineFlight flight : flightGroup.getChildren()) {
                flight.setAirportCode(flightGroup.getAirportCode());
                // Each label reads code, number, direction word, airport and time; for example
                // airline AB, flight 123 to XYZ becomes "AB | #123 | to XYZ | " followed by the
                // formatted time.
                items.add(new ListAdapterItem(flight, flight.getCode() + " | #" + flight.getFlightNumber() + " | " + (currentLeg.isToAirport() ? getString(R.string.to) : getString(R.string.from)) + " " +
                        flightGroup.getAirportCode() + " | "
                        + flight.getFlightDateTimeDisplayString(currentLeg.isToAirport())));
            }
        }

        final AirportHeaderListAdapter flightAdapter = new AirportHeaderListAdapter(this, items);

        ListView listView = new ListView(this);
        listView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
        View flightDetailsView = getLayoutInflater().inflate(R.layout.dialog_flight_detail, getRootView(), false);
        Button flightCancelButton = flightDetailsView.findViewById(R.id.cancel_button);
        Button flightOkButton = flightDetailsView.findViewById(R.id.apply_Button);

        final AnnotatedEditText destOrigin = flightDetailsView.findViewById(R.id.destination_origin_edit);
        final AnnotatedEditText flightNumber = flightDetailsView.findViewById(R.id.flight_number_edit);
        destOrigin.setMainTextSize(R.dimen.text_small);
        destOrigin.setHintTextSize(R.dimen.text_small);
        flightNumber.setMainTextSize(R.dimen.text_small);
        flightNumber.setHintTextSize(R.dimen.text_small);

        // The form's hint reads "to" when the leg's destination is the flight side and "from"
        // otherwise.
        destOrigin.setHintText(Utils.getString(currentLeg.getTo().isFlight() ? R.string.to : R.string.from));

        flightOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingUtil.trackEvent(Log.DEBUG, "clicked_manual_flight_details");

                // The bound field is looked up again if it is missing, since the dialog callbacks
                // can run after the view binding.
                if (airlineEdit == null) {
                    airlineEdit = findViewById(R.id.airline_edit);
                }

                airlineEdit.setTextSize(13);
                // The summary takes one of four shapes depending on which of flight number and
                // airport were typed; with neither, it shows the airline name, the word "from"
                // with the empty airport, and the short date.
                if (flightNumber.getMainText().isEmpty() && destOrigin.getMainText().isEmpty()) {
                    airlineEdit.setText(currentLeg.getFlight().getAirlineName() + " | " + Utils.getString(R.string.from) + " " + destOrigin.getMainText() + " | " + Utils.Date.dateToString(currentLeg.getFlight().getFlightTime(), currentLeg.getTo().isFlight() ? Utils.DATE_FORMAT_DISPLAY_DEPART_SHORT : Utils.DATE_FORMAT_DISPLAY_ARRIVE_SHORT));
                } else if (!flightNumber.getMainText().isEmpty() && destOrigin.getMainText().isEmpty()) {
                    airlineEdit.setText(currentLeg.getFlight().getAirlineCode() + " | #" + flightNumber.getMainText() + " | "
                            + Utils.Date.dateToString(currentLeg.getFlight().getFlightTime(), currentLeg.getTo().isFlight() ? Utils.DATE_FORMAT_DISPLAY_DEPART_SHORT : Utils.DATE_FORMAT_DISPLAY_ARRIVE_SHORT));

                } else if (flightNumber.getMainText().isEmpty() && !destOrigin.getMainText().isEmpty()) {
                    airlineEdit.setText(currentLeg.getFlight().getAirlineCode()  + " | " + Utils.getString(R.string.from) + " " + destOrigin.getMainText() + " | "
                            + Utils.Date.dateToString(currentLeg.getFlight().getFlightTime(), currentLeg.getTo().isFlight() ? Utils.DATE_FORMAT_DISPLAY_DEPART_SHORT : Utils.DATE_FORMAT_DISPLAY_ARRIVE_SHORT));
                } else {
                    airlineEdit.setText(currentLeg.getFlight().getAirlineCode() + " | #" + flightNumber.getMainText() + " | "+ Utils.getString(R.string.from) + " " + destOrigin.getMainText() + " | "
                            + Utils.Date.dateToString(currentLeg.getFlight().getFlightTime(), currentLeg.getTo().isFlight() ? Utils.DATE_FORMAT_DISPLAY_DEPART_SHORT : Utils.DATE_FORMAT_DISPLAY_ARRIVE_SHORT));
                }

                if (AppVarianceUtil.isExecuCar() && currentLeg.getFlight().getAirlineName() != null) {
                    airlineEdit.setBackground(getResources().getDrawable(R.drawable.linked_background_on));
                    airlineEdit.setTextColor(getResources().getColor(R.color.colorWhite));
                } else {
                    airlineEdit.setBackground(getResources().getDrawable(R.drawable.rounded_background_with_border));
                    airlineEdit.setTextColor(getResources().getColor(R.color.colorGray));
                }

                // Only non-empty inputs are written back, so leaving a field blank keeps the leg's
                // earlier value.
                if (!flightNumber.getMainText().isEmpty()) {
                    flightNumberEdit.setMainText(flightNumber.getMainText());
                    currentLeg.getFlight().setFlightNumber(flightNumber.getMainText());
                }

                if(!destOrigin.getMainText().isEmpty()){
                    currentLeg.getFlight().setConnectingAirportCode(destOrigin.getMainText());
                }
                dialog.dismiss();
            }
        });


        flightCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        listView.setAdapter(flightAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                AirlineFlight selectedFlight = (AirlineFlight) flightAdapter.getItem(position).getObject();
                // Rows without an airline code only close the dialog; otherwise the picked
                // flight's number, airport and multi-leg time are written to the leg and the
                // multi-leg time is kept for continueClicked.
                if (selectedFlight.getCode() != null) {

                    if (airlineEdit == null) {
                        airlineEdit = findViewById(R.id.airline_edit);
                    }

                    airlineEdit.setTextSize(13);
                    airlineEdit.setText(currentLeg.getFlight().getAirlineCode() + " | #" + selectedFlight.getFlightNumber() + " | "
                            + Utils.getString(currentLeg.getTo().isFlight() ? R.string.to : R.string.from) + " "
                            + selectedFlight.getAirportCode() + " | " + selectedFlight.getFlightDateTimeDisplayString(currentLeg.isToAirport()));


                    flightNumberEdit.setMainText(selectedFlight.getFlightNumber());
                    currentLeg.getFlight().setFlightNumber(selectedFlight.getFlightNumber());
                    currentLeg.getFlight().setConnectingAirportCode(selectedFlight.getAirportCode());
                    currentLeg.getFlight().setMultiLegDateTime(selectedFlight.getMultiLegDateTime());
                    selectedFlightMultiLegDateTime = selectedFlight.getMultiLegDateTime();

                    pickerDialog.dismiss();

                } else {
                    pickerDialog.dismiss();
                }

            }
        });

        //Setup Layout

        LinearLayout listContainer = new LinearLayout(getApplicationContext());
        LinearLayout formContainer = new LinearLayout(getApplicationContext());
        LinearLayout contentContainer = new LinearLayout(getApplicationContext());
        listContainer.setOrientation(LinearLayout.VERTICAL);
        formContainer.setOrientation(LinearLayout.VERTICAL);
        listContainer.addView(listView);
        formContainer.addView(flightDetailsView);
        // The list and the form share the dialog's height through weights 1 and 1.5 inside a
        // vertical container.
        LinearLayout.LayoutParams paramsListContainer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        LinearLayout.LayoutParams paramsformContainer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f);
        listContainer.setLayoutParams(paramsListContainer);
        formContainer.setLayoutParams(paramsformContainer);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.addView(listContainer);
        contentContainer.addView(formContainer);
        contentContainer.setScrollContainer(true);


        dialog.setView(contentContainer);
        dialog.show();
        // Turns off the progress indicator left on by the flight lookup.
        showProgress(false);
    }

    /**
     * Has no effect in edit mode. Otherwise it locks the time inputs, drawer and flight finder
     * while a check runs and shows the progress animation and cancel button; starting a check also
     * sets the waiting texts and refreshes the button.
     */
    protected void setAsapRequestInProgress(boolean inProgress) {
        if (!isEditMode) {
            asapRequestInProgress = inProgress;
            setMenuDrawerEnabled(!inProgress);
            flightTimeEdit.setEnabled(!inProgress);
            pickupTimeEdit.setEnabled(!inProgress);
            flightHelp.setEnabled(!inProgress);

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
    }

    /**
     * Clears any shown availability result; if a check is running it cancels the create task and
     * the status polling, then unlocks the inputs. Changing the flight time, ride now or pickup
     * lookups all call this, so any change abandons a running check.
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
     * Shows or hides the availability prompt; the status icon appears only for departures, and
     * showing the prompt is logged for the matching leg.
     */
    protected void showAsapBookingFlow(boolean show) {
        availabilityHeader.setText(R.string.check_availability);
        availabilityHeader.setVisibility(show ? View.VISIBLE : View.GONE);
        availabilityDetails.setText(R.string.check_availability_msg);
        availabilityDetails.setVisibility(show ? View.VISIBLE : View.GONE);

        if (show) {
            asapStatusIcon.setVisibility((!isToAirport) ? View.GONE : View.VISIBLE);
            asapStatusIcon.setText("7");
            asapStatusIcon.setTextColor(colorFlightDetailWarning);
            bookingContext.logToFirebase(useSecondLeg ? "return_trip_asap_option_loaded" : "trip_asap_option_loaded", null);
        }

        updateContinueButtonText();
    }

    /**
     * For departures the failure text includes the pickup time in time-only format; the start-over
     * button is offered afterwards.
     */
    protected void showAsapBookingError() {
        setAsapRequestInProgress(false);
        showAsapBookingStatus(true, "C", currentLeg.isToAirport() ? String.format(getString(R.string.check_availability_failed_to), Utils.Date.dateToString(currentLeg.getPickupDateTime(), Utils.DATE_FORMAT_TIME_ONLY)) : getString(R.string.check_availability_failed_from),
                colorFlightDetailStatusForeground, colorFlightDetailErrorColor, false);
        bookAgainButton.setVisibility(View.VISIBLE);
    }

    /**
     * The prompt is hidden first in every case; hiding the status also hides the start-over
     * button, and an approved result changes the status icon and its color.
     */
    protected void showAsapBookingStatus(boolean show, String icon, String text, int textColor, int color, boolean isAsapApproved) {
        showAsapBookingFlow(false);

        if (show) {
            pickupDetailsIcon.setText(icon);
            pickupDetailsIcon.setTextColor(textColor);
            pickupDetailsText.setText(text);
            pickupDetailsText.setTextColor(textColor);
            pickupDetailsContainer.setBackgroundColor(color);

            if (isAsapApproved) {
                asapStatusIcon.setText("B");
                asapStatusIcon.setTextColor(colorFlightDetailAsapStatus);
            } else {
                asapStatusIcon.setText("7");
                asapStatusIcon.setTextColor(colorFlightDetailStatusBackground);
            }
        } else {
            bookAgainButton.setVisibility(View.GONE);
        }

        pickupDetailsContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Advances the airport clock by the device time elapsed since it was captured; for example
     * airport time 10:00 read at device time 08:00 gives 10:20 when the device shows 08:20.
     */
    protected LocalDateTime getAirportTime() {
        Period period = new Period(airportTimeRetrievalLocal, LocalDateTime.now());
        return airportTime.plus(period);
    }

    /**
     * Ride now uses the airport's current time as the flight time and hides the flight details;
     * the ride-now row is shown only for new bookings, and any running availability check is
     * dropped.
     */
    protected void onRideNowSelected() {
        currentLeg.getFlight().setFlightTime(getAirportTime());
        currentLeg.setRideNow(true);
        flightTimeEdit.setMainText(R.string.now);
        flightContainer.setVisibility(View.GONE);
        flightInfoMsgContainer.setVisibility(View.GONE);

        if (!isEditMode) {
            rideNowContainer.setVisibility(View.VISIBLE);
        }

        cancelAsapRequest();
        updateContinueButtonText();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventValidatePickupTime(ValidatePickupTimeTask.ValidatePickupTimeEvent event) {

        // The test is true exactly when the event's leg differs from this screen's leg, so replies
        // for the other leg are dropped.
        if (event.isSecondLeg() && !useSecondLeg || !event.isSecondLeg() && useSecondLeg) {
            return;
        }

        // A valid pickup continues the booking; an ASAP-only pickup is an error when editing, or
        // switches a new booking to the availability prompt so the next Continue starts the check;
        // other results show an error chosen by the result code.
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
        } else {
            showPickupTimeError(event.getResult());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetPickupTimes(GetPickupTimes.GetPickupTimesEvent event) {

        if (event.isSecondLeg() && !useSecondLeg || !event.isSecondLeg() && useSecondLeg) {
            return;
        }

        // Offered pickup times are stored for the picker; if the service is missing from the reply
        // the pickup button is disabled. In edit mode and mode 2, arrivals then reopen the
        // flight-time picker and non-isExecuCar airport departures open the pickup list.
        pickupTimeEdit.showProgress(false);

        if (event.isSuccessful()) {
            GroundAvailResponse response = (GroundAvailResponse) event.getResponseData();
            AvailableService service = response.getService(currentLeg.getReferenceId(), currentLeg.isToAirport());

            if(service !=  null) {
                currentLeg.setOfferedPickupTimes(service.getPickupTimes());
            }else {
               pickupTimeEdit.setEnabled(false);
            }

            if (isEditMode) {
                if (currentDisplayMode == 2) {
                    if (!isToAirport) {
                        showFlightTimePickerDialog();
                    } else if (!isPointToPoint && !isExecuCar) {
                        showPickupTimePickerDialog();
                    }
                }
            }
        } else {
            // On failure the snackbar stays until the user retries, which repeats the same request
            // for this leg.
            Utils.UI.showSnackbar(getRootView(), event.getErrorMessage(), Snackbar.LENGTH_INDEFINITE, R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideError();
                    pickupTimeEdit.showProgress(true, true);
                    new GetPickupTimes(bookingContext.getItinerary().toGroundAvailRequest(),useSecondLeg).execute();
                }
            });
        }
    }

    /**
     * Shows the general pickup error, then flips the domestic/international selection according to
     * the stored flight type without starting a new GroundAvail request.
     */
    private void resetRadioGroupStateOnError(){

        showPickupTimeError("Unknown");
        if(currentLeg.getFlight().getFlightType().equalsIgnoreCase("International")){
            domesticFlightButtonSelected(false);
            onFlightTypeSelected(true);

        }else if(currentLeg.getFlight().getFlightType().equalsIgnoreCase("Domestic")){
            internationalFlightButtonSelected(false);
            onFlightTypeSelected(false);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGroundAvail(GroundAvail.GroundAvailEvent event) {
        // The progress indicator is cleared before the leg filter, so a reply for the other leg
        // still removes it.
        showProgress(false);

        if (event.isSecondLeg() && !useSecondLeg || !event.isSecondLeg() && useSecondLeg) {
            return;
        }

        pickupTimeEdit.showProgress(false);

        if (event.isSuccessful()) {
            GroundAvailResponse response = (GroundAvailResponse) event.getResponseData();
            // A reported discount is shown once in a snackbar and stored on the service. The first
            // offered time, if it has a start, becomes the pickup; isExecuCar legs keep no end
            // time and do not store the offered list.
            AvailableService service = response.getService(currentLeg.getReferenceId(), currentLeg.isToAirport());
            if (service != null) {

                if (service.getDiscountDescription() != null) {
                    Utils.UI.showSnackbar(getRootView(), service.getDiscountDescription());
                    serviceView.hideDiscountContainer();
                }
                currentLeg.getService().setDiscountDescription(service.getDiscountDescription());

                ArrayList<BookingPickupTime> times = service.getPickupTimes();

                if (times != null && times.size() > 0 && times.get(0).getStartTime() != null) {
                    if (!isExecuCar) {
                        currentLeg.setOfferedPickupTimes(service.getPickupTimes());
                    }
                    BookingPickupTime pickupTime = new BookingPickupTime(times.get(0).getStartTime(), isExecuCar ? null : times.get(0).getEndTime(), times.get(0).isAsap(),times.get(0).isDisplayEndTime());
                    onPickupTimeSelected(pickupTime);
                } else if (service.isPickupExpired() && isExecuCar && isToAirport) { // ECAR DEPARTURE

                    // An expired isExecuCar departure flips the flight type back for new bookings;
                    // in edit mode it returns from the details panel to the flight-time panel and
                    // shows the matching pickup error.
                    if(!isEditMode){

                        resetRadioGroupStateOnError();

                    }else {
                        if(isEditMode && currentDisplayMode == 1){
                            currentDisplayMode = 0;
                            displayFlightTimeView();
                        }
                        showPickupTimeError(service.getPickupStatusCode());
                    }
                } else if (!isExecuCar || !isToAirport) { // NON ECAR (Departure & Arrival)

                    // For other legs an expired pickup in a new booking flips the flight type
                    // back; otherwise an ASAP pickup also flips it, the details panel falls back
                    // to the flight-time panel in edit mode, and the status-specific error is
                    // shown.
                    if (!isEditMode && service.isPickupExpired()) {

                        resetRadioGroupStateOnError();

                    } else {

                        if (currentLeg.getPickupTime() != null && currentLeg.getPickupTime().isAsap()) {
                            resetRadioGroupStateOnError();
                        } else if(isEditMode && currentDisplayMode == 1){
                            currentDisplayMode = 0;
                            displayFlightTimeView();
                        }
                        showPickupTimeError(service.getPickupStatusCode());
                    }
                }
            } else {
                // With no matching service in the reply, the flight time is cleared so the user
                // must choose it again.
                resetFlightTime();
                showPickupTimeError("Unknown");

            }


        } else {
            Utils.UI.showSnackbar(getRootView(), event.getErrorMessage(), Snackbar.LENGTH_INDEFINITE, R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideError();
                    getPickupTimes();
                }
            });
        }

        // Runs after success or failure of this leg's reply, so Continue becomes usable again.
        pickupTimesPending = false;
        updateContinueButtonText();
    }

    /**
     * Builds the airline summary from the leg's flight. With a number and no airport: "CODE |
     * #number | date". With both: "CODE | #number | to/from AIRPORT | date". With only an airport:
     * "CODE | to/from AIRPORT | date". With neither, the airline name and date. Returns an empty
     * string when the leg or flight is missing.
     */
    private String getFlightDetailsText(){
        ServiceLeg currentLeg = this.currentLeg;
        String displayFlight = "";

        if(currentLeg != null && currentLeg.getFlight() != null){

            String flightNumber = currentLeg.getFlight().getFlightNumber();
            String flightOriginCode = currentLeg.getFlight().getConnectingAirportCode();
            String flightAirlineName = currentLeg.getFlight().getAirlineName();
            String flightAirlineCode = currentLeg.getFlight().getAirlineCode();

            // When only an airport is given, the second test is false because the number is empty
            // and the airport is not, so the third shape is used.
            if((flightNumber !=null && !flightNumber.isEmpty()) || flightOriginCode !=null && !flightOriginCode.isEmpty()){
                if(flightNumber !=null && !flightNumber.isEmpty() && ( flightOriginCode == null ||  flightOriginCode.isEmpty())){
                    displayFlight= flightAirlineCode  + " | #" + flightNumber
                            + " | "
                            + Utils.Date.dateToString(currentLeg.getFlight().getFlightTime(), currentLeg.getTo().isFlight() ? Utils.DATE_FORMAT_DISPLAY_DEPART_SHORT : Utils.DATE_FORMAT_DISPLAY_ARRIVE_SHORT);

                }else if((flightNumber !=null && !flightNumber.isEmpty()) || flightOriginCode == null || flightOriginCode.isEmpty()){
                    displayFlight = flightAirlineCode
                            + " | #" + flightNumber
                            + " | "
                            + (currentLeg.isToAirport() ? Utils.getString(R.string.to) : Utils.getString(R.string.from)) + " "
                            + flightOriginCode + " | "
                            + Utils.Date.dateToString(currentLeg.getFlight().getFlightTime(), currentLeg.getTo().isFlight() ? Utils.DATE_FORMAT_DISPLAY_DEPART_SHORT : Utils.DATE_FORMAT_DISPLAY_ARRIVE_SHORT);
                }else {
                    displayFlight = flightAirlineCode + " | " + (currentLeg.isToAirport() ? Utils.getString(R.string.to) : Utils.getString(R.string.from)) + " " +
                            flightOriginCode + " | "
                            + Utils.Date.dateToString(currentLeg.getFlight().getFlightTime(), currentLeg.getTo().isFlight() ? Utils.DATE_FORMAT_DISPLAY_DEPART_SHORT : Utils.DATE_FORMAT_DISPLAY_ARRIVE_SHORT);
                }


            }  else {
                displayFlight = flightAirlineName + " | " + Utils.Date.dateToString(currentLeg.getFlight().getFlightTime(), currentLeg.getTo().isFlight() ? Utils.DATE_FORMAT_DISPLAY_DEPART_SHORT : Utils.DATE_FORMAT_DISPLAY_ARRIVE_SHORT);   //for null of airline code
            }

        }
        return displayFlight;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFlightDetails(final FlightDetailsEvent event) {
        // Only a successful reply opens the flight list; a failure just clears the progress
        // indicator.
        showProgress(false);

        if (event.isSecondLeg() && !useSecondLeg || !event.isSecondLeg() && useSecondLeg) {
            return;
        }

        if (event.isSuccessful()) {
            flightHelpList = event.getResult();
            showFlightPickerDialog(flightHelpList);
            flightHelp.setVisibility(View.GONE);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetAirlinesByAirport(GetAirlinesByAirport.GetAirlinesByAirportEvent event) {
        showProgress(false);

        if (event.isSecondLeg() && !useSecondLeg || !event.isSecondLeg() && useSecondLeg) {
            return;
        }

        // The current airline code is checked against the list: a match refreshes the summary and
        // shows the details row, otherwise the airline on the flight is cleared. The picker opens
        // in both cases.
        if (event.isSuccessful()) {
            GetAirlinesByAirportResponse response = (GetAirlinesByAirportResponse) event.getResponseData();
            airlineList = response.getAirlines();

            boolean foundAirline = false;
            BookingFlight currentBookingFlight = currentLeg.getFlight();

            if (airlineList != null && currentBookingFlight.getAirlineCode() != null) {

                for (Airline airline : airlineList) {

                    if (airline.getCode().equals(currentBookingFlight.getAirlineCode())) {
                        airlineEdit.setText(getFlightDetailsText());
                        flightDetailsContainer.setVisibility(View.VISIBLE);
                        foundAirline = true;
                        break;
                    }
                }

                if (!foundAirline) {
                    currentBookingFlight.setAirlineDetails(null, null);
                }
            }

            showAirlinePickerDialog();

        } else {
            // Retries are counted per screen: failures at counts 0, 1 and 2 retry, and the fourth
            // failure gives up with an error dialog for arrivals or by hiding the airline field
            // for departures.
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
    public void onEventDateTimeSelected(DateTimeSelectedEvent event) {

        if (event.isSecondLeg() && !useSecondLeg || !event.isSecondLeg() && useSecondLeg) {
            return;
        }

        LocalDateTime selectedDateTime = event.getResult();

        // For the flight-time picker, ride now applies when allowed and either checked or the
        // chosen time is earlier than the airport clock plus 30 minutes; with the airport at
        // 10:00, 10:20 becomes ride now and 10:45 a flight time.
        if (event.getRequestCode() == 100) {

            if (currentLeg.getService().isRideNowAllowed() &&
                    (event.isRideNowSelected() || selectedDateTime.isBefore(getAirportTime().plusMinutes(30)))) {
                onRideNowSelected();
            } else {
                rideNowContainer.setVisibility(View.GONE);
                currentLeg.setRideNow(false);
                onFlightDateTimeSelected(selectedDateTime);
            }
        } else if (event.getRequestCode() == 200) {
            // The pickup picker's choice becomes a fixed pickup with no end and no ASAP flag.
            onPickupTimeSelected(new BookingPickupTime(selectedDateTime, null, false, false));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCreateAsap(CreateAsapTask.CreateAsapEvent event) {

        if (event.isSecondLeg() && !useSecondLeg || !event.isSecondLeg() && useSecondLeg) {
            return;
        }

        // A created request starts status polling in BookingManager for this leg; its results
        // arrive as GetAsapStatusEvent.
        if (!event.isSuccessful()) {
            showAsapBookingError();
        } else {
            BookingManager.getInstance().startAsapStatusPolling(event.getResultId(), useSecondLeg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetAsapStatus(GetAsapStatusEvent event) {

        if (event.isSecondLeg() && !useSecondLeg || !event.isSecondLeg() && useSecondLeg) {
            return;
        }

        // A failed status reply clears the pickup time and stops the check before showing a
        // general error.
        if (!event.isSuccessful()) {
            resetPickupTime();
            cancelAsapRequest();
            showError(R.string.error_general, getString(R.string.error_booking_general), R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideError();
                }
            });
        } else {
            String asapStatus = event.getStatus();
            int statusCode = -1;
            String asapStatusEventMessage = "Timeout";

            // Status strings are mapped to codes; an unlisted string keeps -1, falls to the
            // default case and logs no outcome.
            switch (asapStatus) {
                case "Unknown":
                    statusCode = 0;
                    break;
                case "PickupDenied":
                    statusCode = 1;
                    break;
                case "Timeout":
                    statusCode = 2;
                    break;
                case "NewPickupTimeApproved":
                    statusCode = 3;
                    break;
                case "OriginalPickupTimeApproved":
                    statusCode = 4;
                    break;
                default:
                    break;
            }


            // "Unknown" only records the status and leaves the check running. A timeout is stored
            // as PickupDenied and keeps the "Timeout" outcome text. A new approved time replaces
            // the pickup start, clears the end and shows a comparison message for departures
            // flagged AOR. An original-time approval keeps the start time.
            switch (statusCode) {

                case 0: {
                    if (currentLeg != null && currentLeg.getPickupTime() != null) {
                        currentLeg.getPickupTime().setAsapStatus("Unknown");

                    }
                    asapStatusEventMessage = null;
                    break;
                }

                case 1: {
                    if (currentLeg != null && currentLeg.getPickupTime() != null) {
                        currentLeg.getPickupTime().setAsapStatus("PickupDenied");
                        showAsapBookingError();
                        asapStatusEventMessage = "Pick-up denied";
                    } else {
                        asapStatusEventMessage = null;
                    }
                    break;
                }

                case 2: {
                    if (currentLeg != null && currentLeg.getPickupTime() != null) {
                        currentLeg.getPickupTime().setAsapStatus("PickupDenied");
                        showAsapBookingError();
                    } else {
                        asapStatusEventMessage = null;
                    }
                    break;
                }

                case 3: {
                    if (currentLeg != null && currentLeg.getPickupTime() != null) {
                        currentLeg.setAsapRefId(event.getAsapRefId());
                        currentLeg.getPickupTime().setAsapStatus("NewPickupTimeApproved");
                        currentLeg.getPickupTime().setIsAOR(event.isAOR());
                        setAsapRequestInProgress(false);
                        LocalDateTime newPickupTime = event.getApprovedPickupTime();

                        String newPickupTimeString = Utils.Date.dateToString(newPickupTime, Utils.DATE_FORMAT_TIME_ONLY);
                        String oldPickupTimeString = Utils.Date.dateToString(currentLeg.getPickupTime().getStartTime(), Utils.DATE_FORMAT_TIME_ONLY);

                        currentLeg.getPickupTime().setStartTime(newPickupTime);
                        currentLeg.getPickupTime().setEndTime(null);
                        pickupTimeEdit.setMainText(Utils.Date.dateToString(newPickupTime, Utils.DATE_FORMAT_DISPLAY));
                        flightContainer.setVisibility(View.VISIBLE);

                        if (event.isAOR() && isToAirport) {
                            showAsapBookingStatus(true, "7", String.format(isExecuCar ? getString(R.string.check_availability_success_newtime_ecar) : getString(R.string.check_availability_success_newtime), newPickupTimeString, oldPickupTimeString),
                                    colorFlightDetailStatusBackground, colorFlightDetailWarning, true);
                        } else {
                            showAsapBookingStatus(true, "B", String.format(getString(R.string.check_availability_success_alttime), newPickupTimeString),
                                    colorFlightDetailStatusBackground, colorFlightDetailSuccessColor, true);
                        }

                        asapStatusEventMessage = "New pick-up time approved";
                    } else {
                        asapStatusEventMessage = null;
                    }

                    break;
                }

                case 4: {
                    if (currentLeg != null && currentLeg.getPickupTime() != null) {
                        currentLeg.setAsapRefId(event.getAsapRefId());
                        currentLeg.getPickupTime().setEndTime(null);
                        currentLeg.getPickupTime().setAsapStatus("OriginalPickupTimeApproved");
                        currentLeg.getPickupTime().setIsAOR(event.isAOR());
                        setAsapRequestInProgress(false);
                        showAsapBookingStatus(true, "B", getString(R.string.check_availability_success),
                                colorFlightDetailStatusBackground, colorFlightDetailSuccessColor, true);
                        flightContainer.setVisibility(View.VISIBLE);
                        asapStatusEventMessage = "Original pick-up time approved";
                    } else {
                        asapStatusEventMessage = null;
                    }

                    break;
                }

                default: {
                    asapStatusEventMessage = null;
                    break;
                }
            }

            // Outcome analytics use per-leg keys, or hourly keys for point-to-point legs; with no
            // outcome message the AOR flag is logged false and the outcome empty.
            Bundle bundle = new Bundle();
                try{
                    String keyName = "Leg 2 ASAP AOR";

                    if(asapStatusEventMessage == null || asapStatusEventMessage.isEmpty()){
                        if (currentLeg.getIsPointToPoint()) {
                            bundle.putBoolean("Hourly ASAP AOR", false);
                        } else {
                            bundle.putBoolean(!useSecondLeg ? "Leg 1 ASAP AOR" : keyName, false);
                        }
                        bundle.putString("ASAP Outcome", "");
                    }else {
                        if (currentLeg.getIsPointToPoint()) {
                            bundle.putBoolean("Hourly ASAP AOR", event.isAOR());
                            bundle.putString("Hourly ASAP Outcome", asapStatusEventMessage);
                        } else {
                            bundle.putBoolean(!useSecondLeg ? "Leg 1 ASAP AOR" : keyName, event.isAOR());
                            bundle.putString(useSecondLeg ? "Leg 2 ASAP Outcome" : "Leg 1 ASAP Outcome", asapStatusEventMessage);
                        }
                    }

                }catch(Exception ex){
                }
            bookingContext.logToFirebase(useSecondLeg ? "return_trip_asap_outcome_loaded" : "trip_asap_outcome_loaded", bundle);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetLocalAirportTime(GetLocalAirportTimeTask.GetLocalAirportTimeEvent event) {
        // A parse failure leaves the device-time seed in place.
        if (event.isSuccessful()) {
            try {
                airportTime = Utils.Date.stringToDateLocal(event.getResult(), "yyyy-MM-dd'T'HH:mm:ss");
                airportTimeRetrievalLocal = LocalDateTime.now();

                // After the airport clock arrives the flight-time picker opens for airport legs,
                // except departures in the isExecuCar app variant, and only for arrivals or when
                // editing the flight.
                if(!isPointToPoint && (!AppVarianceUtil.isExecuCar() || !isToAirport ) && (!currentLeg.isToAirport() || isEditFlight)) {
                    showFlightTimePickerDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back steps are tried in order: a running availability check asks to cancel; edit-mode
        // ASAP on the details panel closes; edit mode on the details panel returns to the
        // flight-time panel; edited values ask to discard and restore the originals; otherwise the
        // screen closes with a slide-down animation.
        if (asapRequestInProgress) {
            showCancelAsapConfirmation();
            return;
        }
        if (isEditMode  && isAsap && currentDisplayMode == 1) {
            finish();
            return;
        }
        if (isEditMode  && currentDisplayMode == 1) { // back from flight details to flight time
            currentDisplayMode = 0;
            displayFlightTimeView();
            return;
        }
        if (isEditMode && isEdited()) {
            TrackingUtil.trackEvent(Log.DEBUG, "trip_edits_discarded");
            Utils.UI.showConfirmationDialog(this, R.string.discard_changes, getString(R.string.discard_changes_default_msg),
                    R.string.ok, R.string.nevermind, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // restore the original pickup time
                            if (originalPickupTime != null) {
                                currentLeg.setPickupTime(originalPickupTime);
                                currentLeg.setPickupTimeDirty(false);
                            }
                            // restore the original flight
                            if (originalFlight != null) {
                                currentLeg.setFlight(originalFlight);
                            }
                            finish();
                            overridePendingTransition(0, R.anim.custom_slide_down_out);
                        }
                    });
        } else {

            super.onBackPressed();
            overridePendingTransition(0, R.anim.custom_slide_down_out);
        }
    }

    protected void showCancelAsapConfirmation() {
        Utils.UI.showConfirmationDialog(this, R.string.cancel_request, getString(R.string.cancel_request_msg),
                R.string.yes, R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming cancels the check and shows the prompt again so the user can
                        // restart it.
                        bookingContext.logToFirebase(useSecondLeg ? "return_trip_asap_cancel_clicked" : "trip_asap_cancel_clicked", null);
                        cancelAsapRequest();
                        showAsapBookingFlow(true);
                    }
                });
    }

    protected void onFlightTypeSelected(boolean isDomestic) {
        // The type is written onto the flight only when editing the flight; departures with a
        // flight time then refresh their pickup times.
        if (isEditFlight) {
            currentLeg.getFlight().setFlightType(isDomestic ? "Domestic" : "International");
        }

        if (currentLeg.isToAirport()) {
            LocalDateTime flightTime = currentLeg.getFlight().getFlightTime();
            if (flightTime != null) {
                getPickupTimes();
            }
        }
    }

    protected void onFlightDateTimeSelected(LocalDateTime selectedDateTime) {
        if (currentLeg != null) {
            // The picked multi-leg time no longer matches the new flight time, so it is cleared,
            // the pickup row is shown and any running check is dropped.
            currentLeg.getFlight().setFlightTime(selectedDateTime);
            if(currentLeg.getPickupTime() != null && !currentLeg.getIsPointToPoint() && !currentLeg.isToAirport() ){
                currentLeg.getPickupTime().setStartTime(selectedDateTime); // Arrival flight time becomes the pickup time
                currentLeg.getPickupTime().setEndTime(null);
            }

            flightTimeEdit.setMainText(Utils.getDirectionalFullDateTime(selectedDateTime, Utils.getString(isToAirport ? R.string.departing_at : R.string.arriving_at)));
            selectedFlightMultiLegDateTime = null;

            pickupContainer.setVisibility(View.VISIBLE);

            cancelAsapRequest();
        }
    }

    protected void getAirlinesForSelectedAirport() {
        new GetAirlinesByAirport(currentLeg.getAirportCode(), useSecondLeg).execute();
    }

    protected void getPickupTimes() {
        // In edit mode a locked pickup time means no lookup at all.
        if (isEditMode) {
            Reservation reservation = BookingManager.getInstance().getEditingReservation();
            Segment segment = useSecondLeg ? reservation.getSecondSegment() : reservation.getFirstSegment();
            if (!segment.getTravelSchedule().getPickupItinerary().isFieldMutable("BeginDateTime")) {
                return;
            }

        }

        // Marks the lookup pending, drops any running check and hides the flight details unless
        // the flight is being edited; the previous GroundAvail request is cancelled before the new
        // one starts, and onEventGroundAvail clears the pending flag.
        pickupTimesPending = true;

        cancelAsapRequest();
        pickupTimeEdit.showProgress(true);
        showProgress(true);

        if (!isEditFlight) {
            flightContainer.setVisibility(View.GONE);
        }

        updateContinueButtonText();

        if (groundAvail != null) {
            groundAvail.cancel();
        }

        groundAvail = new GroundAvail(bookingContext.getItinerary().toGroundAvailRequest(),useSecondLeg);
        groundAvail.execute();

    }

    /**
     * Clears the flight time and hides the pickup and flight rows so only the time has to be
     * picked again.
     */
    protected void resetFlightTime() {
        currentLeg.getFlight().setFlightTime(null);
        pickupContainer.setVisibility(View.GONE);
        flightContainer.setVisibility(View.GONE);
        flightTimeEdit.setMainText(null);
    }

    /**
     * Clears the pickup time with its ASAP reference and empties the pickup button.
     */
    protected void resetPickupTime() {
        currentLeg.setPickupTime(null);
        currentLeg.setAsapRefId(null);
        pickupTimeEdit.setMainText(null);

    }

    /**
     * Unrecognized statuses and "Unknown" keep the general title and message. For example
     * "SlotClosed" on a departure shows the slot title, and "PickupExpired" on an isExecuCar
     * departure shows the expiry messages.
     */
    protected void showPickupTimeError(String errorStatus) {
        int titleId = R.string.error_pickup_time_general;
        int messageId = R.string.error_pickup_time_general_msg;
        int errorCode = -1;

        switch (errorStatus) {
            case "Unknown":
                errorCode = 4;
                break;
            case "PickupExpired":
                errorCode = 0;
                break;
            case "SlotClosed":
                errorCode = 1;
                break;
            case "OutboundClosed":
                errorCode = 2;
                break;
            case "OutsideCollectionSchedule":
                errorCode = 3;
                break;
            default:
                break;
        }


        switch (errorCode) {
            case 0: {
                titleId = isExecuCar && isToAirport ? R.string.error_pickup_time_expired : R.string.error_pickup_time_flight;
                messageId = isExecuCar && isToAirport ? R.string.error_pickup_time_expired_ecar_msg : R.string.error_pickup_time_expired_msg;
                break;
            }
            case 1: {
                titleId = isToAirport ? R.string.error_pickup_time_slot : R.string.error_pickup_time_service;
                messageId = R.string.error_pickup_time_msg;
                break;
            }
            case 2:
            case 3: {
                titleId = R.string.error_pickup_time_service;
                messageId = R.string.error_pickup_time_msg;
                break;
            }
        }

        showError(titleId, getString(messageId));
    }

    /**
     * Stores the pickup and clears any shown availability result. An ASAP time for a leg that is
     * not an isExecuCar departure starts the prompt in new bookings; in edit mode it returns early
     * without updating the pickup text unless the flight is being edited.
     */
    protected void onPickupTimeSelected(BookingPickupTime selectedPickupTime) {

        currentLeg.setPickupTime(selectedPickupTime);
        asapStatusIcon.setVisibility(View.GONE);
        showAsapBookingStatus(false, null, null, -1, -1, false);

        if (selectedPickupTime.isAsap() && (!isExecuCar || !isToAirport)) {
            if(isEditMode) {
                if (isEditFlight && isEditMode) {
                    updateContinueButtonText();
                    displayPickupTimeView(false);
                    currentLeg.getPickupTime().setIsAsap(true);
                    isAsap = true;
                    currentDisplayMode = 2;

                    // With mode 2, a non-point-to-point leg skips continueClicked's first two
                    // branches, so its last chain starts the availability request for the
                    // unapproved ASAP pickup; mode 1 is then set for the details step.
                    continueClicked();
                    currentDisplayMode = 1; // Next step of displaying flight details
                    updateContinueButtonText();
                } else {
                    return;
                }
            }else{
                showAsapBookingFlow(true);
            }

        } else {
            // Non-ASAP times, and any time for isExecuCar departures, are stored with the ASAP
            // flag cleared.
            currentLeg.getPickupTime().setIsAsap(false);
        }

        pickupTimeEdit.setMainText(Utils.Date.dateToString(selectedPickupTime.getStartTime(), Utils.DATE_FORMAT_DISPLAY));
    }

    protected void onAirlineSelected(Airline selectedAirline) {

        // The chosen airline is copied to the return leg too when editing the first leg of a round
        // trip, then the flight lookup starts.
        currentLeg.getFlight().setAirlineDetails(selectedAirline.getCode(),selectedAirline.getCompanyShortName());

        if (!useSecondLeg && bookingContext.getSecondLeg() != null) {
            bookingContext.getSecondLeg().getFlight().setAirlineDetails(selectedAirline.getCode(),selectedAirline.getCompanyShortName());
        }

        airlineEdit.setText(selectedAirline.toString());
        flightDetailsContainer.setVisibility(View.VISIBLE);
        getFlightDetails();
    }

    protected void getFlightDetails() {

        // Locked flight fields skip the lookup and only clear the progress indicator.
        if (hideFlightFinder) {
            showProgress(false);
            return;
        }

        flightHelp.setVisibility(View.GONE);

        // The lookup needs both a flight time and an airline code; its reply opens the flight list
        // through onEventFlightDetails.
        if (currentLeg.getFlight().getFlightTime() != null && currentLeg.getFlight().getAirlineCode() != null && currentLeg.getFlight().getAirlineCode().length() > 0) {
            new FlightDetailsTask(currentLeg.getAirportCode(), currentLeg.getFlight().getAirlineCode(), currentLeg.getFlight().getFlightTime(), currentLeg.isToAirport(), useSecondLeg).execute();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A first-leg request reopens this activity with CLEAR_TOP and SINGLE_TOP, then closes the
        // current instance.
        if(intent.getBooleanExtra("extra_goto_first_leg", false)){
            Intent firstLegIntent =new Intent(FlightDetailsDialogActivity.this, FlightDetailsDialogActivity.class);
            firstLegIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(firstLegIntent);
            finish();
        }
    }

    private View.OnClickListener infoButtonClick(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog alertDialog = new AlertDialog.Builder(FlightDetailsDialogActivity.this)
                        .setPositiveButton(Utils.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {}
                        }).create();

                alertDialog.setTitle(Utils.getString(R.string.pickup_time));
                // The message resource is parsed as HTML so its markup shows as formatting.
                alertDialog.setMessage(Html.fromHtml(Utils.getString(R.string.pickup_time_dialog_message)));
                alertDialog.show();
            }
        };
    }


    /**
     * Prepares the inline pickers between minDate and maxDate, in epoch milliseconds with -1
     * meaning no bound. It stores requestCode and showTime for the later event, offers the
     * ride-now checkbox when allowed, and installs listeners that pull the time back inside the
     * bounds.
     */
    public void setupDateTime(final long minDate, final long maxDate, int requestCode, boolean showTime, boolean rideNowAllowed, boolean rideNow) {
        final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        this.showTime = showTime;
        this.requestCode = requestCode;


        timePicker.setIs24HourView(DateFormat.is24HourFormat(this));

        int start = 0;
        int end = 0;
        if (rideNowAllowed) {
            rideNowContainer.setVisibility(View.VISIBLE);
            rideNowCheck.setChecked(rideNow);
            rideNowText.setText(R.string.ride_now_ready, TextView.BufferType.SPANNABLE);
            Spannable wordtoSpan = (Spannable) rideNowText.getText();

            // Highlighted range of the ride now text depends on the display language
            switch (Utils.getString(R.string.primaryLangID)){
                // Offsets into the translated ride_now_ready string per language; the default pair
                // colors characters 9 up to but not including 17.
                case "fr":
                    start = 14;
                    end = 34;
                    break;
                case "es":
                    start = 13;
                    end = 23;
                    break;
                case "sv":
                    start = 12;
                    end = 19;
                    break;
                default:
                    start = 9;
                    end = 17;
                    break;
            }

            if (start != 0 && end != 0) {
                // A shorter translation would make setSpan throw; the catch leaves the text
                // uncolored.
                try {
                    int colorPrimary = getResources().getColor(R.color.colorMountainMeadow);
                    wordtoSpan.setSpan(new ForegroundColorSpan(colorPrimary), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            datePicker.setEnabled(!rideNow);
            timePicker.setEnabled(!rideNow);

        } else {
            rideNowContainer.setVisibility(View.GONE);
            rideNowCheck.setChecked(false);
        }

        // The pickers start at the current time when there is no seed or ride now is chosen.
        if (initialDateTime == null || rideNow) {
            initialDateTime = LocalDateTime.now();
        }

        rideNowContainer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                rideNowCheck.toggle();
            }
        });

        rideNowCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checking ride now jumps the pickers to the current time and submits it after 500
                // ms; unchecking cancels that submission. The pickers are locked while checked.
                if (isChecked) {
                    LocalDateTime now = LocalDateTime.now();
                    datePicker.updateDate(now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth());
                    timePicker.setCurrentHour(now.getHourOfDay());
                    timePicker.setCurrentMinute(now.getMinuteOfHour());

                    startCloseTimer();
                } else {
                    cancelCloseTimer();
                }

                datePicker.setEnabled(!isChecked);
                timePicker.setEnabled(!isChecked);
            }
        });

        if (datePickerLabel != null && initialDateTime != null) {
            datePickerLabel.setText(String.format(Utils.Date.dateToStringUS(initialDateTime, "EEEE, MMM dd, YYYY")));
        }
        // Joda months start at 1 and DatePicker months at 0, hence the -1.
        datePicker.init(initialDateTime.getYear(), initialDateTime.getMonthOfYear() - 1, initialDateTime.getDayOfMonth(), new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                try {
                    updateDateTime();
                    updateDateText();

                    LocalDateTime selectedTime = new LocalDateTime(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                    if (datePickerLabel != null) {
                        datePickerLabel.setText(String.format(Utils.Date.dateToStringUS(selectedTime, "EEEE, MMM dd, YYYY")));
                    }
                    // Formatting to MM/dd/yyyy and parsing back turns each instant into midnight
                    // of its day, so equal values mean the same calendar day. From the next line
                    // on, dateTime is a local day value and the later sdf parses only clock times.
                    String selectedDayText = sdf.format(dateTime.toDateTime().getMillis());
                    Date selectedDay = sdf.parse(selectedDayText);

                    long dateTime = selectedDay.getTime();

                    String minDayText = sdf.format(minDate);
                    Date minDay = sdf.parse(minDayText);

                    long minTime = minDay.getTime();

                    String maxDayText = sdf.format(maxDate);
                    Date maxDay = sdf.parse(maxDayText);
                    long maxTime = maxDay.getTime();

                    final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:aa");
                    // New isExecuCar departures also move the time to the upper bound's clock time
                    // when the maximum day is picked; every case moves it to the lower bound's
                    // clock time on the minimum day.
                    if(!isEditFlight && !isPointToPoint && isToAirport && isExecuCar) {
                        if (dateTime == maxTime) {
                            int hr = sdf.parse(sdf.format(maxDate)).getHours();
                            int min = sdf.parse(sdf.format(maxDate)).getMinutes();

                            timePicker.setCurrentHour(hr);
                            timePicker.setCurrentMinute(min);
                        } else if (dateTime == minTime) {
                            int hr = sdf.parse(sdf.format(minDate)).getHours();
                            int min = sdf.parse(sdf.format(minDate)).getMinutes();

                            timePicker.setCurrentHour(hr);
                            timePicker.setCurrentMinute(min);
                        }
                    }else{
                        if (dateTime == minTime) {
                            int hr = sdf.parse(sdf.format(minDate)).getHours();
                            int min = sdf.parse(sdf.format(minDate)).getMinutes();

                            timePicker.setCurrentHour(hr);
                            timePicker.setCurrentMinute(min);
                        }
                    }

                    // A time past maxDate is reset to the upper bound's clock time.
                    if (selectedTime.toDate().getTime() > maxDate) {
                        int hr = sdf.parse(sdf.format(maxDate)).getHours();
                        int min = sdf.parse(sdf.format(maxDate)).getMinutes();

                        timePicker.setCurrentHour(hr);
                        timePicker.setCurrentMinute(min);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        datePicker.updateDate(initialDateTime.getYear(), initialDateTime.getMonthOfYear() - 1, initialDateTime.getDayOfMonth());
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setOnTimeChangedListener(this);
        timePicker.setCurrentHour(initialDateTime.getHourOfDay());
        timePicker.setCurrentMinute(initialDateTime.getMinuteOfHour());
        timePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        // Each bound is applied only when it is not -1.
        if (minDate != -1) {

            try {
                String minDayText = sdf.format(minDate);
                Date minDay = sdf.parse(minDayText);
                datePicker.setMinDate(minDay.getTime());

            } catch (Exception e) {

                datePicker.setMinDate(minDate);
            }
            datePicker.setMinDate(minDate);
        }
        if (maxDate != -1) {
            datePicker.setMaxDate(maxDate);
        }
        if (!showTime) timePicker.setVisibility(View.GONE);

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                LocalDateTime selectedTime = new LocalDateTime(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());

                if (!isEditFlight && !isPointToPoint && isToAirport && isExecuCar) {
                    try {


                        String selectedDayText = sdf.format(dateTime.toDateTime().getMillis());

                        Date selectedDay = sdf.parse(selectedDayText);

                        long dateTime = selectedDay.getTime();

                        String minDayText = sdf.format(minDate);
                        Date minDay = sdf.parse(minDayText);

                        long minTime = minDay.getTime();
                        String maxDayText = sdf.format(maxDate);
                        Date maxDay = sdf.parse(maxDayText);
                        long maxTime = maxDay.getTime();

                        final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:aa");

                        // On the maximum day an hour past the bound is pulled back to it; with the
                        // same hour and later minutes the minute is set one before the bound's.
                        // For a 13:30 bound, 13:40 becomes 13:29; for 13:00, 13:10 becomes 12:59.
                        if (dateTime == maxTime) {
                            int hr = sdf.parse(sdf.format(maxDate)).getHours();
                            int min = sdf.parse(sdf.format(maxDate)).getMinutes();

                            if (hourOfDay > hr) {
                                timePicker.setCurrentHour(hr);//call methods of time picker , to display the hour and minute set to the maximumDate,if user selects a time beyond maximumDate
                            } else if (hourOfDay == hr) {
                                if (minute > min) {
                                    if (min != 0) {
                                        timePicker.setCurrentMinute(min - 1);

                                    } else {
                                        timePicker.setCurrentMinute(min + 59);
                                        if (hr != 0) {
                                            timePicker.setCurrentHour(hr - 1);

                                        }
                                    }
                                }
                            }

                        } else if (dateTime == minTime) {
                            int hr = sdf.parse(sdf.format(minDate)).getHours();
                            int min = sdf.parse(sdf.format(minDate)).getMinutes();
                            if (hourOfDay < hr) {
                                timePicker.setCurrentHour(hr); //call methods of time picker , to display the hour and minute set to the minimumDate,if user selects a time before minimumDate
                            } else if (hourOfDay == hr) {

                                if (minute < min) {

                                    timePicker.setCurrentMinute(min);
                                }
                            }
                        }
                        if (selectedTime.toDate().getTime() > maxDate) {
                            int hr = sdf.parse(sdf.format(maxDate)).getHours();
                            int min = sdf.parse(sdf.format(maxDate)).getMinutes();

                            timePicker.setCurrentHour(hr);

                            timePicker.setCurrentMinute(min);

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }else{

                        try {

                            String selectedDayText = sdf.format(dateTime.toDateTime().getMillis());
                            Date selectedDay = sdf.parse(selectedDayText);

                            long dateTime = selectedDay.getTime();

                            String minDayText = sdf.format(minDate);
                            Date minDay = sdf.parse(minDayText);
                            long minTime = minDay.getTime();

                            sdf.parse(sdf.format(maxDate));

                            final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:aa");

                            // Other legs only enforce the lower bound on its own day, then reset
                            // any time past maxDate to the upper bound's clock time.
                            if (dateTime == minTime) {
                                int hr = sdf.parse(sdf.format(minDate)).getHours();
                                int min = sdf.parse(sdf.format(minDate)).getMinutes();
                                if (hourOfDay < hr) {
                                    timePicker.setCurrentHour(hr); //call methods of time picker , to display the hour and minute set to the minimumDate,if user selects a time before minimumDate
                                } else if (hourOfDay == hr) {

                                    if (minute < min) {

                                        timePicker.setCurrentMinute(min);
                                    }
                                }
                            }
                            if (selectedTime.toDate().getTime() > maxDate) {
                                int hr = sdf.parse(sdf.format(maxDate)).getHours();
                                int min = sdf.parse(sdf.format(maxDate)).getMinutes();

                                timePicker.setCurrentHour(hr);

                                timePicker.setCurrentMinute(min);

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }


            }
        });
    }


    /**
     * The event is posted to this same activity; because the subscriber runs on the main thread, a
     * post from the close timer's background thread is still handled there.
     */
    protected void onDateTimeSelected() {
        updateDateTime();

        EventBus.getDefault().post(new DateTimeSelectedEvent(dateTime, requestCode, isSecondLeg, rideNowCheck.isChecked()));
    }


    /**
     * Carries a picked date and time with the picker's request code, the leg flag and whether ride
     * now was checked.
     */
    public class DateTimeSelectedEvent extends LegSpecificEvent<LocalDateTime> {

        int requestCode;
        boolean rideNowSelected;

        public DateTimeSelectedEvent(LocalDateTime result, int requestCode, boolean isSecondLeg, boolean rideNowSelected) {
            super(result, isSecondLeg);
            this.requestCode = requestCode;
            this.rideNowSelected = rideNowSelected;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public boolean isRideNowSelected() {
            return rideNowSelected;
        }
    }

    /**
     * Creates a fresh timer for each check so one delayed submission fires 500 ms later.
     */
    protected void startCloseTimer() {
        closeTimer = new Timer();
        closeTask = new TimerTask() {
            @Override
            public void run() {
                onDateTimeSelected();
            }
        };
        closeTimer.schedule(closeTask, 500L);
    }

    protected void cancelCloseTimer() {
        if (closeTimer != null) {
            closeTimer.cancel();
        }
    }

    /**
     * Months are converted from DatePicker's 0-based value; without a time picker the hour and
     * minute are 0.
     */
    protected void updateDateTime() {
        dateTime = new LocalDateTime(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(), showTime ? timePicker.getCurrentHour() : 0, showTime ? timePicker.getCurrentMinute() : 0);
    }

    protected void updateDateText() {
        // The short date format is used when the time picker is hidden.
        if (!showTime) {
            dateText.setText(Utils.Date.dateToString(dateTime, Utils.DATE_FORMAT_DISPLAY_SHORT));
        } else {
            dateText.setText(Utils.Date.dateToString(dateTime, Utils.DATE_FORMAT_DISPLAY));
        }
    }

    /**
     * Keeps dateTime and its text in step whenever this listener receives a date change.
     */
    @Override
    public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {
        updateDateTime();
        updateDateText();
    }

    /**
     * Keeps dateTime and its text in step whenever this listener receives a time change.
     */
    @Override
    public void onTimeChanged(TimePicker timePicker, int i, int i1) {
        updateDateTime();
        updateDateText();
    }

    /**
     * Rows show each offered pickup window as start and end times in time-only format, for example
     * a 09:00 to 09:30 window as "09:00 - 09:30" under that format.
     */
    public class PickupTimeAdapter extends ArrayListAdapter<BookingPickupTime> {

        public PickupTimeAdapter(Context context, ArrayList<BookingPickupTime> data) {
            super(context, R.layout.list_item_simple, data);
        }

        @Override
        protected void populateView(int position, BookingPickupTime item, View view) {
            TextView textView = view.findViewById(R.id.text);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(FlightDetailsDialogActivity.this.getResources().getColor(R.color.colorAzureRadiance));
            textView.setText(Utils.Date.dateToString(item.getStartTime(), Utils.DATE_FORMAT_TIME_ONLY) + " - " + Utils.Date.dateToString(item.getEndTime(), Utils.DATE_FORMAT_TIME_ONLY));
        }
    }

    protected void setupFlightTimeEditButton() {
        // The header names the direction, and flight-type trips (port type 0) use the flight
        // wording.
        if(isToAirport) {
            if (trip.getPortType() == 0) {
                flightTimeHeader.setText(getResources().getString(R.string.departure_flight_time));
            } else {
                flightTimeHeader.setText(getResources().getString(R.string.departure_time));
            }
        }else{
            if (trip.getPortType() == 0) {
                flightTimeHeader.setText(getResources().getString(R.string.arrival_flight_time));
            } else {
                flightTimeHeader.setText(getResources().getString(R.string.arrival_time));
            }
        }

        addSaveableView(flightTimeEdit);
    }

}

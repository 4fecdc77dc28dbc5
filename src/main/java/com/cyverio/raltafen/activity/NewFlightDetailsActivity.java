/*
 * Collects the flight and pickup-time details for one leg of an airport booking and drives the
 * booking forward once they are complete. An intent extra picks the first or second leg, and
 * another picks between a new booking and editing an existing reservation. Picking a flight time
 * triggers a GroundAvail request, whose event stores the offered pickup times and auto-selects the
 * first one. ASAP pickups then need an availability check through CreateAsapTask and status
 * polling, and each returned status rewrites the leg's pickup time and the status banner. Every
 * async result arrives as an EventBus event, and the continue button's label and action are
 * derived from the shared leg state plus the pickupTimesPending and asapRequestInProgress flags.
 */
package com.cyverio.raltafen.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindColor;
import butterknife.BindView;

import com.google.android.material.snackbar.Snackbar;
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
import com.cyverio.raltafen.task.CreateAsapTask;
import com.cyverio.raltafen.task.FlightDetailsTask;
import com.cyverio.raltafen.task.GetLocalAirportTimeTask;
import com.cyverio.raltafen.task.ValidatePickupTimeTask;
import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.webservice.GetAirlinesByAirport;
import com.cyverio.raltafen.webservice.GetPickupTimes;
import com.cyverio.raltafen.webservice.GroundAvail;
import com.cyverio.raltafen.webservice.response.GetAirlinesByAirportResponse;
import com.cyverio.raltafen.webservice.response.GroundAvailResponse;
import com.cyverio.raltafen.widget.AnnotatedButton;
import com.cyverio.raltafen.widget.AnnotatedEditText;
import com.cyverio.raltafen.widget.DateTimePicker;
import com.raltafen.list.ArrayListAdapter;
import com.raltafen.list.ListAdapterItem;
import com.raltafen.util.AppVarianceUtil;
import com.raltafen.util.Utils;
import com.raltafen.widget.SearchableList;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.joda.time.Period;

public class NewFlightDetailsActivity extends BookingActivity
{
    // Views
    @BindView(R.id.domestic_international_radio_group)          RadioGroup domesticInternationalRadioGroup;
    @BindView(R.id.domestic_international_radio_group2)          RadioGroup domesticInternationalRadioGroup2;

    @BindView(R.id.domestic_radio_button)                       RadioButton domesticRadioButton;
    @BindView(R.id.domestic_radio_button2)                       RadioButton domesticRadioButton2;
    @BindView(R.id.international_radio_button)                  RadioButton internationalRadioButton;
    @BindView(R.id.international_radio_button2)                  RadioButton internationalRadioButton2;
    @BindView(R.id.flight_time_edit)                            AnnotatedButton flightTimeEdit;
    @BindView(R.id.vehicle_icon_left)                           TextView vehicleIconLeft;
    @BindView(R.id.vehicle_icon_right)                          TextView vehicleIconRight;
    @BindView(R.id.flight_info_text)                            TextView flightInfoText;
    @BindView(R.id.flight_info_msg)                             TextView flightInfoMessage;
    @BindView(R.id.flight_info_msg_container)
    LinearLayout flightInfoMsgContainer;
    @BindView(R.id.flight_info_image)                           ImageView flightInfoImage;
    @BindView(R.id.flight_container)                            LinearLayout flightContainer;
    @BindView(R.id.flight_help)                                 View flightHelp;
    @BindView(R.id.airline_edit)                                AnnotatedButton airlineEdit;
    @BindView(R.id.flight_number_edit)                          AnnotatedEditText flightNumberEdit;
    @BindView(R.id.destination_origin_edit)                     AnnotatedEditText flightDestOriginEdit;
    @BindView(R.id.pickup_container)                            LinearLayout pickupContainer;
    @BindView(R.id.pickup_time_edit)                            AnnotatedButton pickupTimeEdit;
    @BindView(R.id.ride_now_container)                          View rideNowContainer;
    @BindView(R.id.ride_now_text)                               TextView rideNowText;
    @BindView(R.id.ride_now_icon)                               TextView rideNowIcon;
    @BindView(R.id.asap_status_icon)                            TextView asapStatusIcon;
    @BindView(R.id.availability_header)                         TextView availabilityHeader;
    @BindView(R.id.availability_details)                        TextView availabilityDetails;
    @BindView(R.id.availability_progress)                       ImageView availabilityProgress;
    @BindView(R.id.cancel_asap_button)                          View cancelAsapButton;
    @BindView(R.id.pickup_details_container)                    View pickupDetailsContainer;
    @BindView(R.id.pickup_details_icon)                         TextView pickupDetailsIcon;
    @BindView(R.id.pickup_details_text)                         TextView pickupDetailsText;
    @BindView(R.id.book_return_trip_button)                     View bookAgainButton;
    @BindView(R.id.book_again_icon)                             TextView bookAgainIcon;
    @BindView(R.id.flight_details_container)                    View flightDetailsContainer;
    @BindView(R.id.info_button)                                 Button infoButton;

    @BindColor(R.color.colorFlightDetailAsapStatus)             int colorFlightDetailAsapStatus;
    /**
     * Used as the text colour of the success banners in onEventGetAsapStatus, and as the asap
     * status icon colour for non-success statuses in showAsapBookingStatus.
     */
    @BindColor(R.color.colorFlightDetailStatusBackground)       int colorFlightDetailStatusBackeground;
    @BindColor(R.color.colorFlightDetailErrorColor)             int colorFlightDetailErrorColor;
    @BindColor(R.color.colorFlightDetailWarning)                int colorFlightDetailWarning;
    @BindColor(R.color.colorFlightDetailSuccess)                int colorFlightDetailSuccessColor;
    @BindColor(R.color.colorFlightDetailStatusForeground)       int colorFlightDetailStatusForeground;

    // Data variables
    BookingFlight originalFlight;
    BookingPickupTime originalPickupTime;
    /**
     * Filled by onEventGetAirlinesByAirport; showAirlinePickerDialog splits it into common and
     * other airlines.
     */
    ArrayList<Airline> airlineList = new ArrayList<>();
    ArrayList<FlightGroup> flightHelpList = new ArrayList<>();
    ServiceLeg currentLeg;
    /**
     * The latest ground availability request, kept so getPickupTimes can cancel it before starting
     * the next one.
     */
    GroundAvail groundAvail;
    /**
     * Kept so cancelAsapRequest can cancel a check that has not answered yet.
     */
    CreateAsapTask createAsapTask;
    /**
     * Holds the open airline picker so a second tap does not stack another dialog on top of it.
     */
    AlertDialog pickerDialog;
    /**
     * Only failures touch this: below 3 it is incremented and the airlines are requested again, so
     * once three retries have been made the next failure gives up.
     */
    int airlineRequestRetryCount = 0;
    /**
     * Airport-local clock value and the device-local time at which it was received; getAirportTime
     * advances the first by the time elapsed since the second.
     */
    LocalDateTime airportTime;
    LocalDateTime airportTimeRetrievalLocal;

    // Flags
    boolean isToAirport;
    boolean isEditMode;
    boolean useSecondLeg;
    boolean isExecuCar;
    boolean hideFlightFinder;
    /**
     * Volatile because the flags are read by updateContinueButtonText and continueClicked and
     * written from event handlers and click listeners.
     */
    volatile boolean pickupTimesPending;
    volatile boolean asapRequestInProgress;
    /**
     * Read from the launch intent; when set, setupViews relaunches the activity instead of
     * building the screen.
     */
    boolean gotoFirstLeg;

    /**
     * Cleared to null whenever a new flight time is picked, and copied onto the flight in
     * continueClicked.
     */
    LocalDateTime selectedFlightMultiLegDateTime;

    /**
     * Stays null when the progress view's background is not an AnimationDrawable, in which case
     * setAsapRequestInProgress skips starting it.
     */
    AnimationDrawable asapLoadingAnimation;

    @Override
    protected void initializeProperties()
    {
        isEditMode = getIntent().getBooleanExtra("extra_edit_mode", false);
        // Every later read of bookingContext goes to whichever context is chosen here, so edits in
        // edit mode never touch the new-booking context.
        bookingContext = isEditMode
                ? BookingManager.getInstance().getEditingContext()
                : BookingManager.getInstance().getBookingContext();
    }

    @Override
    protected int getLayoutContentId()
    {
        return R.layout.activity_new_flight_details;
    }

    @Override
    protected void setupViews()
    {
        // If the booking state check fails, no listeners are wired and no leg is read.
        if (!checkBookingState(false))
        {
            return;
        }

        gotoFirstLeg = getIntent().getBooleanExtra("extra_goto_first_leg", false);

        // The relaunch intent carries no extras, so a freshly created instance reads
        // extra_round_trip as false and shows the first leg. With CLEAR_TOP and SINGLE_TOP,
        // Android removes activities above an existing instance and hands the intent to that
        // instance's onNewIntent.
        if (gotoFirstLeg)
        {
            finish();
            startActivity(new Intent(this, NewFlightDetailsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            return;
        }

        useSecondLeg = getIntent().getBooleanExtra("extra_round_trip", false);
        // currentLeg is the leg that every read and write in this activity goes to.
        currentLeg = useSecondLeg ? bookingContext.getSecondLeg() : bookingContext.getFirstLeg();
        isToAirport = currentLeg.isToAirport();
        // A leg without a service counts as not isExecuCar.
        isExecuCar = currentLeg.getService() != null && currentLeg.getService().isExecucar();
        setTitle(isToAirport ? R.string.departure_flight_details : R.string.arrival_flight_details);

        bookAgainButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TrackingUtil.trackEvent(useSecondLeg
                        ? "leg_2_asap_start_new_booking_button_clicked"
                        : "leg_1_asap_start_new_booking_button_clicked");

                // Reset booking and start over
                BookingManager.getInstance().resetBookingContext();
                Intent intent = new Intent(NewFlightDetailsActivity.this, MapActivity.class);
                // NEW_TASK with CLEAR_TASK empties the whole back stack, so the user cannot return
                // to the reset booking's screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cancelAsapButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showCancelAsapConfirmation();
            }
        });

        infoButton.setOnClickListener(infoButtonClick());

        setupFlightInfoMsgContainer();
        setupDetailsView();
        Utils.setToUseRaltaFenFont(rideNowIcon);

        // Info button
        Utils.setToUseRaltaFenFont(infoButton);

        // Both clocks start at device time, so until onEventGetLocalAirportTime succeeds
        // getAirportTime returns plain device time.
        airportTime = LocalDateTime.now();
        airportTimeRetrievalLocal = LocalDateTime.now();

        // Runs after setupDetailsView, so the views it disables have already been configured and
        // bound to their listeners.
        if (isEditMode)
        {
            setupEditMode();
        }

        if(AppVarianceUtil.isDoorToGate()){
            domesticInternationalRadioGroup.setVisibility(View.GONE);
            domesticInternationalRadioGroup2.setVisibility(View.VISIBLE);
        }else{
            domesticInternationalRadioGroup.setVisibility(View.VISIBLE);
            domesticInternationalRadioGroup2.setVisibility(View.GONE);

        }
    }

    /**
     * Checks each flight and pickup field against the reservation segment's mutability flags and
     * disables the matching inputs. Locking any field that identifies the flight (type, airline
     * code, airport code, number) also sets hideFlightFinder so getFlightDetails skips its lookup.
     * When the pickup time may change and the leg is not isExecuCar, the offered pickup times are
     * fetched; onEventGetPickupTimes stores them without picking one.
     */
    protected void setupEditMode()
    {
        // Store original values for comparison later
        originalPickupTime = currentLeg.getPickupTime();
        // Copied so that later edits to the leg's flight can be detected by isEdited.
        originalFlight = currentLeg.getFlight().copy();

        Reservation reservation = BookingManager.getInstance().getEditingReservation();
        Segment segment = useSecondLeg ? reservation.getSecondSegment() : reservation.getFirstSegment();

        if (!segment.getFlight().isFieldMutable("IsDomestic"))
        {
            if(AppVarianceUtil.isDoorToGate()){
                domesticInternationalRadioGroup2.setEnabled(false);
            }else{
                domesticInternationalRadioGroup.setEnabled(false);
            }

            hideFlightFinder = true;
        }

        // The flight time field that matters depends on direction: the departure time for a leg to
        // the airport, the arrival time for a leg from it.
        if (!segment.getFlight().isFieldMutable(isToAirport ? "DepartureDateTime" : "ArrivalDateTime"))
        {
            flightTimeEdit.setEnabled(false);
        }

        if (!segment.getTravelSchedule().getPickupItinerary().isFieldMutable("BeginDateTime"))
        {
            pickupTimeEdit.setEnabled(false);
        }
        else if (!isExecuCar)
        {
            pickupTimeEdit.showProgress(true, true);
            new GetPickupTimes(bookingContext.getItinerary().toGroundAvailRequest(), useSecondLeg).execute();
        }

        if (!segment.getFlight().getAirline().isFieldMutable("Code"))
        {
            airlineEdit.setEnabled(false);
            hideFlightFinder = true;
        }

        // On a leg to the airport the connecting-airport field holds the destination; on a leg
        // from the airport it holds the origin, so the matching airport's mutability decides.
        if (isToAirport)
        {
            if (!segment.getFlight().getDestinationAirport().isFieldMutable("LocationCode"))
            {
                flightDestOriginEdit.setEnabled(false);
                hideFlightFinder = true;
            }
        }
        else
        {
            if (!segment.getFlight().getOriginAirport().isFieldMutable("LocationCode"))
            {
                flightDestOriginEdit.setEnabled(false);
                hideFlightFinder = true;
            }
        }

        if (!segment.getFlight().isFieldMutable("Number"))
        {
            flightNumberEdit.setEnabled(false);
            hideFlightFinder = true;
        }
    }

    /**
     * Shows the departure or arrival hint with its matching image, and hides the vehicle icon on
     * the side that does not apply to the direction.
     */
    protected void setupFlightInfoMsgContainer()
    {
        Utils.setToUseRaltaFenFont(vehicleIconLeft);
        Utils.setToUseRaltaFenFont(vehicleIconRight);

        if (currentLeg.isToAirport())
        {
            flightInfoMessage.setText(R.string.departure_flight_info_msg);
            flightInfoImage.setImageResource(R.drawable.ride_now_to);
            vehicleIconRight.setVisibility(View.GONE);
        }
        else
        {
            flightInfoMessage.setText(R.string.arrival_flight_info_msg);
            flightInfoImage.setImageResource(R.drawable.ride_now_from);
            vehicleIconLeft.setVisibility(View.GONE);
        }
    }

    protected void setupDetailsView()
    {
        setupDomesticIntlCheckBox();
        setupFlightTimeEditButton();
        setupPickupTimeEditButton();

        // The first leg's point-to-point flag is read even when the second leg is shown, so both
        // legs follow the first leg's setting; point-to-point legs get no airline or flight-number
        // fields.
        if (!bookingContext.getFirstLeg().getIsPointToPoint())
        {
            setupAirlineEditButton();
            setupFlightDetails();
        }

        try
        {
            // Throws a ClassCastException when the background is not an AnimationDrawable; the
            // catch then shows a static frame and leaves asapLoadingAnimation null.
            asapLoadingAnimation = (AnimationDrawable) availabilityProgress.getBackground();
        }
        catch (Exception e)
        {
            availabilityProgress.setBackgroundResource(R.drawable.load_01);
        }

        Utils.setToUseRaltaFenFont(asapStatusIcon);
        Utils.setToUseRaltaFenFont(pickupDetailsIcon);
        Utils.setToUseRaltaFenFont(bookAgainIcon);

        // Legs from the airport hide the pickup time controls; their pickup time comes only from
        // the first offered time that onEventGroundAvail selects.
        if (!isToAirport)
        {
            if (isExecuCar)
            {
                findViewById(R.id.flight_info_header).setVisibility(View.GONE);
            }
            flightInfoText.setText(R.string.arrival_flight_information);
            findViewById(R.id.pickup_time_header).setVisibility(View.GONE);
            pickupTimeEdit.setVisibility(View.GONE);
        }

        setupContinueButton();
    }

    protected void setupContinueButton()
    {
        updateContinueButtonText();
        setContinueClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                continueClicked();
            }
        });
    }

    /**
     * Called only from continueClicked for isExecuCar legs leaving the airport. It checks airline,
     * origin code and flight number in that order and stops at the first failure. The origin needs
     * at least 3 characters, and setupFlightDetails caps it at 3, so exactly three are required. A
     * missing airline shows an indefinite snackbar because the airline button has no error field.
     */
    protected boolean validateFlightDetails()
    {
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
     * Picks the label from the first matching case: a ride-now leg from the airport, then a
     * missing flight time, then a settled pickup, else a wait state. For example, a leg to the
     * airport with a flight time and an ASAP pickup that is neither approved nor denied, with
     * nothing pending, fails the inner test and gets check_availability. A denied ASAP pickup or
     * any pending request falls to the last branch.
     */
    protected void updateContinueButtonText()
    {
        // A ride-now leg from the airport needs no flight or pickup time, because continueClicked
        // fills both with the current time.
        if (!isToAirport && currentLeg.isRideNow()) {
            setContinueButton(R.string.action_continue, 0);
        } else if (currentLeg.getFlight() != null && currentLeg.getFlight().getFlightTime() == null) {
            setContinueButton(isToAirport ? R.string.select_departure_time : R.string.select_arrival_time, 0);
        } else if (!pickupTimesPending && !asapRequestInProgress && (currentLeg.getPickupTime() == null || !currentLeg.getPickupTime().isAsap() || !currentLeg.getPickupTime().isAsapDenied())) {
            if (currentLeg.getPickupTime() == null || !currentLeg.getPickupTime().isAsap() || currentLeg.getPickupTime().isAsapApproved())
            {
                if (isEditMode) {
                    setContinueButton(R.string.update, 2);
                } else {
                    setContinueButton(R.string.action_continue, 0);
                }
            }
            else
            {
                setContinueButton(R.string.check_availability, 2);
            }
        } else {
            setContinueButton(R.string.action_continue, 4);
        }
    }

    /**
     * Works as a cascade in which each early return leaves the booking where it is. It asks for a
     * missing flight time, then a flight type (door-to-gate only), then a pickup time, and starts
     * the ASAP check for an unapproved ASAP pickup. Only a leg that passes all of these copies the
     * text fields onto the flight and continues, either directly or after server validation of the
     * pickup time.
     */
    protected void continueClicked()
    {
        if (currentLeg.isRideNow() && !isToAirport)
        {
            // A ride-now leg from the airport is stamped with the current device time for both the
            // pickup and the flight, and the pickup is marked as not ASAP.
            currentLeg.setPickupTime(new BookingPickupTime(new LocalDateTime(), new LocalDateTime(), false, false));
            currentLeg.getFlight().setFlightTime(new LocalDateTime());
        }
        else if (currentLeg.getFlight().getFlightTime() == null)
        {
            showFlightTimePickerDialog();
            return;
        }
        else if (AppVarianceUtil.isDoorToGate() && domesticInternationalRadioGroup2.getCheckedRadioButtonId() == -1){
            Utils.UI.showSnackbar(getRootView(), R.string.domestic_international_radio_group_checked_error);
            return;
        }
        else if (currentLeg.getPickupTime() == null)
        {
            if (pickupTimesPending)  {
                Utils.UI.showSnackbar(getRootView(), R.string.pickup_times_wait_msg);
            }  else if (isToAirport) {
                showPickupTimePickerDialog();
            }
            return;
        }
        else if (currentLeg.getPickupTime().isAsap() && currentLeg.getPickupTime().isAsapDenied())
        {
            return;
        }
        else if (currentLeg.getPickupTime().isAsap() && !currentLeg.getPickupTime().isAsapApproved())
        {
            if (asapRequestInProgress)  {
                Utils.UI.showSnackbar(getRootView(), R.string.pickup_times_wait_msg);
            }  else {
                Utils.UI.showSnackbar(getRootView(), R.string.check_availability_wait_msg);
                setContinueButton(R.string.check_availability, 4);
                TrackingUtil.trackEvent(useSecondLeg ? "leg_2_asap_check_availability_button_clicked" : "leg_1_asap_check_availability_button_clicked");

                // The flag is set before the task starts, so the inputs and menu drawer are locked
                // and the button shows the wait state before any result can arrive in
                // onEventCreateAsap.
                setAsapRequestInProgress(true);
                createAsapTask = new CreateAsapTask(bookingContext.getItinerary().getNumPassengers(), bookingContext.getItinerary().isAccessibility(), currentLeg, useSecondLeg);
                createAsapTask.execute();
            }
            return;
        }
        else if (!isToAirport && isExecuCar)
        {
            if (!validateFlightDetails())
            {
                return;
            }
        }

        // The typed values are copied onto the flight before either continuation path runs, so
        // isEdited and the next screen see them.
        currentLeg.getFlight().setFlightNumber(flightNumberEdit.getMainText());
        currentLeg.getFlight().setConnectingAirportCode(flightDestOriginEdit.getMainText());
        currentLeg.getFlight().setMultiLegDateTime(selectedFlightMultiLegDateTime);

        // Anything other than an approved ASAP time on an isExecuCar leg to the airport is checked
        // by the server first; onEventValidatePickupTime continues the flow or reports the
        // problem.
        if (isExecuCar && isToAirport && (!currentLeg.getPickupTime().isAsap() || !currentLeg.getPickupTime().isAsapApproved()))
        {
            showProgress(true);
            new ValidatePickupTimeTask(currentLeg.getPickupDateTime(), currentLeg.getReferenceId(), isToAirport, useSecondLeg).execute();
        }
        else{
            if(AppVarianceUtil.isDoorToGate()){
                if(domesticInternationalRadioGroup2 .isSelected()){
                    internationalRadioButton2.setError(Utils.getString(R.string.error_please_select_your_flight_type));
                    return;
                }
            }else{
                if(domesticInternationalRadioGroup.isSelected()){
                    internationalRadioButton.setError(Utils.getString(R.string.error_please_select_your_flight_type));
                    return;
                }
            }

            continueBookingFlow();
        }
    }

    /**
     * In edit mode the leg is flagged as edited only when isEdited finds a change, and the
     * activity then finishes back to its caller. A new booking logs the step and then opens
     * service selection for the return leg (first leg of a round trip) or the booking review.
     */
    protected void continueBookingFlow()
    {
        if (isEditMode)
        {
            if (isEdited())
            {
                if (useSecondLeg)
                {
                    bookingContext.setSecondLegEdited(true);
                }
                else
                {
                    bookingContext.setFirstLegEdited(true);
                }
            }
            finish();
        }
        else
        {
            bookingContext.logToFirebase(useSecondLeg ? "return_trip_details_entered" : "trip_details_entered", null);

            if (bookingContext.getItinerary().isRoundTrip() && !useSecondLeg)
            {
                Intent intent = new Intent(this, ServiceListActivity.class);
                // extra_round_trip is the flag that makes the later flight details screen work on
                // the second leg.
                intent.putExtra("extra_round_trip", true);
                startActivity(intent);
            }
            else
            {
                startActivity(new Intent(this, BookingReviewActivity.class));
            }
        }
    }

    /**
     * Compares the flight with the copy taken in setupEditMode, and the original pickup start with
     * the leg's current pickup date-time. Picking 10:30 instead of an original 10:00 counts as
     * edited even if the flight is unchanged.
     */
    protected boolean isEdited()
    {
        return !originalFlight.equals(currentLeg.getFlight()) || !originalPickupTime.getStartTime().equals(currentLeg.getPickupDateTime());
    }

    protected void setupDomesticIntlCheckBox()
    {
        // Only the standard group is pre-checked from the leg; the door-to-gate group starts empty
        // so that continueClicked can force an explicit choice.
        if(!AppVarianceUtil.isDoorToGate()){
            internationalRadioButton.setChecked(!currentLeg.isDomestic());
            domesticRadioButton.setChecked(currentLeg.isDomestic());
        }
    }

    /**
     * Clears any earlier flight type error, then reacts only when the tapped button ended up
     * checked, mapping both domestic buttons and both international buttons to the same handler.
     */
    public void domesticInternationalClick(View view) {

        if(AppVarianceUtil.isDoorToGate()){
            internationalRadioButton2.setError(null);
        }else{
            internationalRadioButton.setError(null);
        }

        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.domestic_radio_button:
                if (checked)
                    onFlightTypeSelected(true);
            break;
            case R.id.domestic_radio_button2:
                if (checked)
                    onFlightTypeSelected(true);
                break;
            case R.id.international_radio_button:
                if (checked)
                    onFlightTypeSelected(false);
                break;
            case R.id.international_radio_button2:
                if (checked)
                    onFlightTypeSelected(false);
                break;
        }
    }

    /**
     * Request code 100 is how onEventDateTimeSelected tells a flight time pick from a pickup time
     * pick (200).
     */
    protected void setupFlightTimeEditButton()
    {
        flightTimeEdit.setHintText(isToAirport ? R.string.select_departure_time : R.string.select_arrival_time);
        flightTimeEdit.setMainTextSize(16);
        flightTimeEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener checks isEnabled itself, so inputs locked by setupEditMode or
                // during an ASAP check ignore taps.
                if (flightTimeEdit.isEnabled())
                {
                    showFlightTimePickerDialog();
                }
            }
        });

        addSaveableView(flightTimeEdit);
    }

    protected void setupPickupTimeEditButton()
    {
        pickupTimeEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (pickupTimeEdit.isEnabled())
                {
                    showPickupTimePickerDialog();
                }
            }
        });

        addSaveableView(pickupTimeEdit);
    }

    protected void setupAirlineEditButton()
    {
        airlineEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showAirlinePickerDialog();
            }
        });

        addSaveableView(airlineEdit);
    }

    protected void setupFlightDetails()
    {
        // The connecting airport is limited to three capital letters and the flight number to up
        // to five digits; both are pre-filled from the leg's flight when it already has values.
        flightDestOriginEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        flightDestOriginEdit.setMaxLength(3);
        flightDestOriginEdit.setHintText(isToAirport ? R.string.flight_destination : R.string.flight_origin);
        addSaveableView(flightDestOriginEdit);

        String connectionAirportCode = currentLeg.getFlight().getConnectingAirportCode();
        if (connectionAirportCode != null)
        {
            flightDestOriginEdit.setMainText(connectionAirportCode);
        }

        flightNumberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        flightNumberEdit.setMaxLength(5);
        addSaveableView(flightNumberEdit);

        String flightNumber = currentLeg.getFlight().getFlightNumber();
        if (flightNumber != null)
        {
            flightNumberEdit.setMainText(flightNumber);
        }
    }

    /**
     * isExecuCar legs pick any time with request code 200, in a range that starts on 1 January of
     * the current year and ends 269 days from now. Other legs choose from the offered times, and
     * with none offered the generic Unknown pickup error is shown.
     */
    protected void showPickupTimePickerDialog()
    {
        if (currentLeg.getService() != null && currentLeg.getService().isExecucar())
        {
            DateTime startDate = new DateTime(DateTime.now().getYear(), 1, 1, 0, 0);
            DateTime endDate = DateTime.now().plusDays(269);

            new DateTimePicker(this, currentLeg.getPickupDateTime(), 200, startDate.getMillis(), endDate.getMillis(), useSecondLeg).show(true, false, false);
        }
        else if (currentLeg.getOfferedPickupTimes() != null)
        {
            // Let the user choose one of the offered pickup times
            PickupTimeAdapter adapter = new PickupTimeAdapter(this, currentLeg.getOfferedPickupTimes());
            Utils.UI.showPickerDialog(this, adapter, new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Builds a fresh BookingPickupTime from the chosen entry's four fields, so the
                    // setters later applied by onPickupTimeSelected act on the new object, not on
                    // the entry in the offered list.
                    onPickupTimeSelected(new BookingPickupTime(adapter.getItem(position).getStartTime(), adapter.getItem(position).getEndTime(), adapter.getItem(position).isAsap(), adapter.getItem(position).isDisplayEndTime()));
                    Utils.UI.dismissDialog();
                }
            });
        }
        else
        {
            showPickupTimeError("Unknown");
        }
    }

    protected void showFlightTimePickerDialog()
    {
        DateTime startDate = new DateTime(DateTime.now().getYear(), 1, 1, 0, 0);
        DateTime endDate = DateTime.now().plusDays(269);
        // The ride-now option is offered only when the service allows it, and it starts selected
        // when the leg is already ride-now.
        new DateTimePicker(this, currentLeg.getFlight().getFlightTime(), 100, startDate.getMillis(), endDate.getMillis(), useSecondLeg)
                .show(true, currentLeg.getService() != null ? currentLeg.getService().isRideNowAllowed() : false, currentLeg.isRideNow());
    }

    /**
     * Builds a searchable list with two header rows, one above the common airlines and one above
     * the rest, both naming the leg's airport. Header rows carry a null object, so a click on them
     * leaves the dialog open and nothing is selected.
     */
    protected void showAirlinePickerDialog()
    {
        if (pickerDialog != null && pickerDialog.isShowing())
        {
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        pickerDialog = dialog;

        ArrayList<ListAdapterItem> items = new ArrayList<>();

        // Add top airlines
        items.add(new ListAdapterItem(null, String.format(Utils.getString(R.string.top_airlines), currentLeg.getAirportCode())));
        for (Airline airline : airlineList)
        {
            if (airline.isCommon())
            {
                items.add(new ListAdapterItem(airline, null));
            }
        }

        // Add other airlines
        items.add(new ListAdapterItem(null, String.format(Utils.getString(R.string.other_airlines), currentLeg.getAirportCode())));
        for (Airline airline : airlineList)
        {
            if (!airline.isCommon())
            {
                items.add(new ListAdapterItem(airline, null));
            }
        }

        final SimpleHeaderListAdapter adapter = new SimpleHeaderListAdapter(this, items);
        SearchableList searchableList = new SearchableList(this, dialog, false);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Airline airline = (Airline) adapter.getItem(position).getObject();
                if (airline != null)
                {
                    dialog.dismiss();
                    onAirlineSelected(airline);
                }
            }
        });

        searchableList.setListView(listView);
        dialog.setView(searchableList);
        dialog.show();
    }

    /**
     * Does nothing in edit mode, so asapRequestInProgress is never true there. Otherwise it locks
     * or unlocks the time inputs, the flight type group and the menu drawer, and shows the
     * progress and cancel views. Only the true case changes the header, starts the animation and
     * refreshes the button.
     */
    protected void setAsapRequestInProgress(boolean value)
    {
        if (isEditMode) { return; }

        asapRequestInProgress = value;
        setMenuDrawerEnabled(!asapRequestInProgress);
        flightTimeEdit.setEnabled(!asapRequestInProgress);
        pickupTimeEdit.setEnabled(!asapRequestInProgress);

        if(AppVarianceUtil.isDoorToGate()){
            domesticInternationalRadioGroup2.setEnabled(!asapRequestInProgress);
        }else{
            domesticInternationalRadioGroup.setEnabled(!asapRequestInProgress);
        }
        availabilityProgress.setVisibility(value ? View.VISIBLE : View.GONE);
        cancelAsapButton.setVisibility(value ? View.VISIBLE : View.GONE);

        if (value)
        {
            availabilityHeader.setText(R.string.checking_availability);
            if (asapLoadingAnimation != null) { asapLoadingAnimation.start(); }
            updateContinueButtonText();
        }
    }

    /**
     * Clears the status banner in every case, but cancels the task and the polling only while a
     * check is running. It is called before new flight or pickup data is fetched, so no ASAP check
     * keeps running for a time that has been replaced.
     */
    protected void cancelAsapRequest()
    {
        asapStatusIcon.setVisibility(View.GONE);
        showAsapBookingStatus(false, null, null, -1, -1, false);

        if (asapRequestInProgress)
        {
            if (createAsapTask != null)
            {
                createAsapTask.cancel(true);
            }
            BookingManager.getInstance().cancelAsapStatusPolling(true);
        }

        setAsapRequestInProgress(false);
    }

    /**
     * Shows or hides the check-availability prompt; the warning icon appears only on legs to the
     * airport, and the button label is refreshed to match.
     */
    protected void showAsapBookingFlow(boolean enabled)
    {
        availabilityHeader.setText(R.string.check_availability);
        availabilityHeader.setVisibility(enabled ? View.VISIBLE : View.GONE);
        availabilityDetails.setText(R.string.check_availability_msg);
        availabilityDetails.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (enabled)
        {
            asapStatusIcon.setVisibility(isToAirport ? View.VISIBLE : View.GONE);
            asapStatusIcon.setText("7");
            asapStatusIcon.setTextColor(colorFlightDetailWarning);
            bookingContext.logToFirebase(useSecondLeg ? "return_trip_asap_option_loaded" : "trip_asap_option_loaded", null);
        }
        updateContinueButtonText();
    }

    /**
     * Unlocks the inputs and shows the failure banner, with the pickup time in the message for
     * legs to the airport. It also reveals the button that resets the booking and starts over.
     */
    protected void showAsapBookingError()
    {
        setAsapRequestInProgress(false);
        showAsapBookingStatus(true, "C",
                currentLeg.isToAirport() ?
                        String.format(getString(R.string.check_availability_failed_to), Utils.Date.dateToString(currentLeg.getPickupDateTime(), Utils.DATE_FORMAT_TIME_ONLY)) :
                        getString(R.string.check_availability_failed_from),
                colorFlightDetailStatusForeground,
                colorFlightDetailErrorColor,
                false);

        bookAgainButton.setVisibility(View.VISIBLE);
    }

    /**
     * Always hides the check-availability prompt first. When enabled is false the icon, message
     * and colours are ignored, which is why callers pass null and -1, and the banner and
     * start-over button are hidden.
     */
    protected void showAsapBookingStatus(boolean enabled, String icon, String message, int foregroundColor, int backgroundColor, boolean success)
    {
        showAsapBookingFlow(false);
        if (enabled)
        {
            pickupDetailsIcon.setText(icon);
            pickupDetailsIcon.setTextColor(foregroundColor);
            pickupDetailsText.setText(message);
            pickupDetailsText.setTextColor(foregroundColor);
            pickupDetailsContainer.setBackgroundColor(backgroundColor);

            if (success)
            {
                asapStatusIcon.setText("B");
                asapStatusIcon.setTextColor(colorFlightDetailAsapStatus);
            }
            else
            {
                asapStatusIcon.setText("7");
                asapStatusIcon.setTextColor(colorFlightDetailStatusBackeground);
            }
        }
        else
        {
            bookAgainButton.setVisibility(View.GONE);
        }
        pickupDetailsContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }


    /**
     * For example, an airport time of 14:00 received when the device read 09:00 gives 14:20 once
     * the device reads 09:20.
     */
    protected LocalDateTime getAirportTime()
    {
        Period period = new Period(airportTimeRetrievalLocal, LocalDateTime.now());
        return airportTime.plus(period);
    }

    /**
     * Ride-now sets the flight time to the current airport time and hides the flight fields, the
     * info message and the flight type group. The ride-now panel appears only for new bookings,
     * and any running ASAP check is cancelled.
     */
    protected void onRideNowSelected()
    {
        currentLeg.getFlight().setFlightTime(getAirportTime());
        currentLeg.setRideNow(true);
        flightTimeEdit.setMainText(R.string.now);
        flightContainer.setVisibility(View.GONE);
        flightInfoMsgContainer.setVisibility(View.GONE);
        if(AppVarianceUtil.isDoorToGate()){
            domesticInternationalRadioGroup2.setVisibility(View.GONE);
        }else{
            domesticInternationalRadioGroup.setVisibility(View.GONE);

        }
        if (!isEditMode)
        {
            rideNowContainer.setVisibility(View.VISIBLE);
        }
        cancelAsapRequest();
        updateContinueButtonText();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Async Events
    ///////////////////////////////////////////////////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventValidatePickupTime(ValidatePickupTimeTask.ValidatePickupTimeEvent event)
    {
        // This activity can stay in the back stack while a second-leg instance runs, so every
        // handler drops events whose leg flag differs from useSecondLeg.
        if ((event.isSecondLeg() && !useSecondLeg) || (!event.isSecondLeg() && useSecondLeg)) { return; }

        // A valid time continues the flow. An ASAP result cannot be handled in edit mode, so there
        // it clears the pickup and shows an error; in a new booking it marks the pickup as ASAP
        // and offers the availability check. Any other result clears the pickup and maps the
        // result code through showPickupTimeError.
        if (event.isSuccessful() && event.isPickupTimeValid())
        {
            showProgress(false);
            continueBookingFlow();
        }
        else if (event.isAsapPickup())
        {
            if (isEditMode)
            {
                resetPickupTime();
                showError(R.string.error_pickup_time_general, getString(R.string.error_booking_time));
            }
            else
            {
                // onPickupTimeSelected forces isAsap false for isExecuCar legs to the airport, so
                // this is where such a leg first becomes ASAP, for example after
                // onEventGroundAvail chose an expired slot.
                currentLeg.getPickupTime().setIsAsap(true);
                showProgress(false);
                showAsapBookingFlow(true);
            }
        }
        else
        {
            resetPickupTime();
            showPickupTimeError(event.getResult());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetPickupTimes(GetPickupTimes.GetPickupTimesEvent event)
    {
        // Handles the edit-mode fetch from setupEditMode: it only stores the offered times for the
        // picker, and with no matching service the pickup picker is disabled.
        if ((event.isSecondLeg() && !useSecondLeg) || (!event.isSecondLeg() && useSecondLeg)) { return; }

        pickupTimeEdit.showProgress(false);
        if (event.isSuccessful())
        {
            GroundAvailResponse response = event.getResponseData();
            AvailableService service = response.getService(currentLeg.getReferenceId(), currentLeg.isToAirport());
            if (service != null)
            {
                currentLeg.setOfferedPickupTimes(service.getPickupTimes());
            }
            else
            {
                pickupTimeEdit.setEnabled(false);
            }
        }
        else
        {
            Utils.UI.showSnackbar(getRootView(),
                    event.getErrorMessage(),
                    Snackbar.LENGTH_INDEFINITE,
                    R.string.retry,
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            hideError();
                            pickupTimeEdit.showProgress(true, true);
                            new GetPickupTimes(bookingContext.getItinerary().toGroundAvailRequest(), useSecondLeg).execute();
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGroundAvail(GroundAvail.GroundAvailEvent event)
    {
        if ((event.isSecondLeg() && !useSecondLeg) || (!event.isSecondLeg() && useSecondLeg)) { return; }

        // Re-enables the flight type group that getPickupTimes disabled, whether or not the
        // request succeeded.
        pickupTimeEdit.showProgress(false);
        if(AppVarianceUtil.isDoorToGate()){
            domesticInternationalRadioGroup2.setEnabled(true);
        }else{
            domesticInternationalRadioGroup.setEnabled(true);
        }
        if (event.isSuccessful())
        {
            GroundAvailResponse response = event.getResponseData();
            AvailableService service = response.getService(currentLeg.getReferenceId(), currentLeg.isToAirport());
            if (service != null)
            {
                if (service.getDiscountDescription() != null)
                {
                    Utils.UI.showSnackbar(getRootView(), service.getDiscountDescription());
                }

                currentLeg.setOfferedPickupTimes(service.getPickupTimes());
                ArrayList<BookingPickupTime> pickupTimes = service.getPickupTimes();
                // The first offered time is selected automatically, and isExecuCar legs drop its
                // end time. Example: offered 09:00–09:15 gives 09:00 with no end for isExecuCar,
                // and 09:00–09:15 otherwise.
                if (pickupTimes != null && pickupTimes.size() > 0 && pickupTimes.get(0).getStartTime() != null)
                {
                    onPickupTimeSelected(new BookingPickupTime(pickupTimes.get(0).getStartTime(), isExecuCar ? null : pickupTimes.get(0).getEndTime(), pickupTimes.get(0).isAsap(), pickupTimes.get(0).isDisplayEndTime()));
                }
                else if (service.isPickupExpired() && isExecuCar && isToAirport)
                {
                    onPickupTimeSelected(new BookingPickupTime(airportTime.plusMinutes(5), null, true, false));
                }
                else if (!isExecuCar || !isToAirport)
                {
                    currentLeg.getFlight().setFlightTime(null);
                    pickupContainer.setVisibility(View.GONE);
                    flightContainer.setVisibility(View.GONE);
                    showPickupTimeError(service.getPickupStatusCode());
                }
            }
            else
            {
                resetFlightTime();
                showPickupTimeError("Unknown");
            }
        }
        else
        {
            Utils.UI.showSnackbar(getRootView(),
                    event.getErrorMessage(),
                    Snackbar.LENGTH_INDEFINITE,
                    R.string.retry,
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            hideError();
                            getPickupTimes();
                        }
                    });
        }

        // Cleared even when the request failed, so the button leaves its wait state and the retry
        // snackbar is the only pending action.
        pickupTimesPending = false;
        updateContinueButtonText();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFlightDetails(FlightDetailsEvent event)
    {
        // Check if this is the right action
        if ((event.isSecondLeg() && !useSecondLeg) || (!event.isSecondLeg() && useSecondLeg)) { return; }

        // The help view appears only on success; getFlightDetails hid it before the request.
        if (event.isSuccessful())
        {
            flightHelpList = event.getResult();
            flightHelp.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetAirlinesByAirport(GetAirlinesByAirport.GetAirlinesByAirportEvent event)
    {
        if ((event.isSecondLeg() && !useSecondLeg) || (!event.isSecondLeg() && useSecondLeg)) { return; }

        airlineEdit.showProgress(false);

        // A missing airline list becomes an empty one. A previously saved airline code that is
        // absent from the airport's list is cleared, so validateFlightDetails will ask for a new
        // airline.
        if (event.isSuccessful())
        {
            GetAirlinesByAirportResponse response = event.getResponseData();
            airlineList = response.getAirlines() != null ? response.getAirlines() : new ArrayList<Airline>();
            boolean found = false;
            BookingFlight flight = currentLeg.getFlight();
            if (airlineList != null && flight.getAirlineCode() != null)
            {
                for (Airline airline : airlineList)
                {
                    if (airline.getCode().equals(flight.getAirlineCode()))
                    {
                        airlineEdit.setMainText(airline.toString());
                        flightDetailsContainer.setVisibility(View.VISIBLE);
                        found = true;
                        break;
                    }
                }

                if (!found)
                {
                    flight.setAirlineDetails(null, null);
                }
            }
        }
        else
        {
            // When retries run out, a leg from the airport shows an error dialog, while a leg to
            // the airport just hides the airline button.
            if (airlineRequestRetryCount >= 3)
            {
                if (!isToAirport)
                {
                    showError(R.string.error_general, event.getErrorMessage(), R.string.ok, null);
                }
                else
                {
                    airlineEdit.setVisibility(View.GONE);
                }
            }
            else
            {
                airlineRequestRetryCount++;
                getAirlinesForSelectedAirport();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDateTimeSelected(DateTimePicker.DateTimeSelectedEvent event)
    {
        if ((event.isSecondLeg() && !useSecondLeg) || (!event.isSecondLeg() && useSecondLeg)) { return; }

        LocalDateTime result = event.getResult();

        if (event.getRequestCode() == 100)
        {
            // Ride-now is chosen when the service allows it and either the user picked it or the
            // time is less than 30 minutes past the current airport time. With airport time 10:00,
            // a pick of 10:25 becomes ride-now and 10:30 does not.
            if (currentLeg.getService() != null && currentLeg.getService().isRideNowAllowed() && (event.isRideNowSelected() || result.isBefore(getAirportTime().plusMinutes(30))))
            {
                onRideNowSelected();
            }
            else
            {
                rideNowContainer.setVisibility(View.GONE);
                currentLeg.setRideNow(false);
                onFlightDateTimeSelected(result);
            }
        }
        else if (event.getRequestCode() == 200)
        {
            // Times from the free picker are never ASAP and have no end time.
            onPickupTimeSelected(new BookingPickupTime(result, null, false, false));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCreateAsap(CreateAsapTask.CreateAsapEvent event)
    {
        if ((event.isSecondLeg() && !useSecondLeg) || (!event.isSecondLeg() && useSecondLeg)) { return; }

        if (!event.isSuccessful())
        {
            showAsapBookingError();
        }
        else
        {
            // Starts status polling for the returned id; cancelAsapRequest stops it if the user
            // backs out.
            BookingManager.getInstance().startAsapStatusPolling(event.getResultId(), useSecondLeg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetAsapStatus(GetAsapStatusEvent event)
    {
        if ((event.isSecondLeg() && !useSecondLeg) || (!event.isSecondLeg() && useSecondLeg)) { return; }

        if (!event.isSuccessful())
        {
            // A failed status check clears the pickup and the check, so the user must pick the
            // time again after dismissing the error.
            resetPickupTime();
            cancelAsapRequest();
            showError(R.string.error_general, getString(R.string.error_booking_general), R.string.ok, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    hideError();
                }
            });
        }
        else
        {
            String asapOutcome = null;

            switch (event.getStatus())
            {
                case "OriginalPickupTimeApproved":
                    currentLeg.setAsapRefId(event.getAsapRefId());
                    // Clearing the end time leaves the approved start as the only time the leg
                    // carries.
                    currentLeg.getPickupTime().setEndTime(null);
                    currentLeg.getPickupTime().setAsapStatus("OriginalPickupTimeApproved");
                    currentLeg.getPickupTime().setIsAOR(event.isAOR());
                    setAsapRequestInProgress(false);
                    showAsapBookingStatus(true, "B",
                            getString(R.string.check_availability_success),
                            colorFlightDetailStatusBackeground,
                            colorFlightDetailSuccessColor,
                            true);
                    flightContainer.setVisibility(View.VISIBLE);
                    asapOutcome = "Original pick-up time approved";
                    break;
                case "NewPickupTimeApproved":
                    currentLeg.setAsapRefId(event.getAsapRefId());
                    currentLeg.getPickupTime().setAsapStatus("NewPickupTimeApproved");
                    currentLeg.getPickupTime().setIsAOR(event.isAOR());
                    setAsapRequestInProgress(false);
                    LocalDateTime asapTime = event.getApprovedPickupTime();
                    String asapTimeString = Utils.Date.dateToString(asapTime, Utils.DATE_FORMAT_TIME_ONLY);
                    // The original time is formatted before the start time is overwritten, because
                    // the AOR message shows both times.
                    String originalTimeString = Utils.Date.dateToString(currentLeg.getPickupTime().getStartTime(), Utils.DATE_FORMAT_TIME_ONLY);

                    currentLeg.getPickupTime().setStartTime(asapTime);
                    currentLeg.getPickupTime().setEndTime(null);
                    pickupTimeEdit.setMainText(Utils.Date.dateToString(asapTime, Utils.DATE_FORMAT_DISPLAY));
                    flightContainer.setVisibility(View.VISIBLE);

                    // An AOR approval on a leg to the airport uses the warning colour and names
                    // both times; other approvals show only the new time in the success colour.
                    if (event.isAOR() && isToAirport)
                    {
                        showAsapBookingStatus(true, "7",
                                String.format(isExecuCar ? getString(R.string.check_availability_success_newtime_ecar) : getString(R.string.check_availability_success_newtime), asapTimeString, originalTimeString),
                                colorFlightDetailStatusBackeground,
                                colorFlightDetailWarning,
                                true);
                    }
                    else
                    {
                        showAsapBookingStatus(true, "B",
                                String.format(getString(R.string.check_availability_success_alttime), asapTimeString),
                                colorFlightDetailStatusBackeground,
                                colorFlightDetailSuccessColor,
                                true);
                    }

                    asapOutcome = "New pick-up time approved";
                    break;
                case "PickupDenied":
                    currentLeg.getPickupTime().setAsapStatus("PickupDenied");
                    showAsapBookingError();
                    asapOutcome = "Pick-up denied";
                    break;
                case "Timeout":
                    // A timeout is stored as PickupDenied, so continueClicked and
                    // updateContinueButtonText treat it exactly like a denial.
                    currentLeg.getPickupTime().setAsapStatus("PickupDenied");
                    showAsapBookingError();
                    asapOutcome = "Timeout";
                    break;
                // Unknown only records the status: the check stays in progress, no banner changes
                // and no outcome is set.
                case "Unknown":
                    currentLeg.getPickupTime().setAsapStatus("Unknown");
                    break;
                default:
                    break;
            }

            Bundle bundle = new Bundle();

            // Hourly (point-to-point) legs use their own analytics keys; otherwise the keys name
            // leg 1 or leg 2. Without an outcome the AOR flag is logged as false with an empty
            // outcome.
            try
            {
                if (asapOutcome != null)
                {
                    if (currentLeg.getIsPointToPoint())
                    {
                        bundle.putBoolean("Hourly ASAP AOR", event.isAOR());
                        bundle.putString("Hourly ASAP Outcome", asapOutcome);
                    }
                    else
                    {
                        bundle.putBoolean(useSecondLeg ? "Leg 2 ASAP AOR" : "Leg 1 ASAP AOR", event.isAOR());
                        bundle.putString(useSecondLeg ? "Leg 2 ASAP Outcome" : "Leg 1 ASAP Outcome", asapOutcome);
                    }
                }
                else
                {
                    if (currentLeg.getIsPointToPoint())
                    {
                        bundle.putBoolean("Hourly ASAP AOR", false);
                    }
                    else
                    {
                        bundle.putBoolean(useSecondLeg ? "Leg 2 ASAP AOR" : "Leg 1 ASAP AOR", false);
                    }
                    bundle.putString("ASAP Outcome", "");
                }
            }
            catch (Exception ignore) {}

            bookingContext.logToFirebase(useSecondLeg ? "return_trip_asap_outcome_loaded" : "trip_asap_outcome_loaded", bundle);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetLocalAirportTime(GetLocalAirportTimeTask.GetLocalAirportTimeEvent event)
    {
        if (event.isSuccessful())
        {
            // Remember when the airport time was received so it can be advanced later
            try
            {
                // If parsing throws, the previous pair is left as it was, so getAirportTime keeps
                // advancing from the last good value.
                airportTime = Utils.Date.stringToDateLocal(event.getResult(), "yyyy-MM-dd'T'HH:mm:ss");
                airportTimeRetrievalLocal = LocalDateTime.now();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // A running ASAP check must be cancelled through the confirmation first. Unsaved edits are
        // discarded only after confirmation, which puts back the original flight and pickup time
        // and marks the pickup as not dirty.
        if (asapRequestInProgress)
        {
            showCancelAsapConfirmation();
        }
        else if (isEditMode && isEdited())
        {
            Utils.UI.showConfirmationDialog(this,
                    R.string.discard_changes,
                    getString(R.string.discard_changes_flight),
                    R.string.ok,
                    R.string.nevermind,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            currentLeg.setPickupTime(originalPickupTime);
                            currentLeg.setPickupTimeDirty(false);
                            currentLeg.setFlight(originalFlight);
                            finish();
                        }
                    });
        }
        else
        {
            super.onBackPressed();
        }
    }

    protected void showCancelAsapConfirmation()
    {
        // Confirming cancels the check and shows the prompt again, so the user can retry the same
        // ASAP time.
        Utils.UI.showConfirmationDialog(
                this,
                R.string.cancel_request,
                getString(R.string.cancel_request_msg),
                R.string.yes,
                R.string.no,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        bookingContext.logToFirebase(useSecondLeg ? "return_trip_asap_cancel_clicked" : "trip_asap_cancel_clicked", null);
                        cancelAsapRequest();
                        showAsapBookingFlow(true);
                    }
                });
    }

    /**
     * Stores the type as Domestic or International, and refetches pickup times only for legs to
     * the airport that already have a flight time.
     */
    protected void onFlightTypeSelected(boolean isDomestic)
    {
        currentLeg.getFlight().setFlightType(isDomestic ? "Domestic" : "International");
        if (currentLeg.isToAirport() && currentLeg.getFlight().getFlightTime() != null)
        {
            getPickupTimes();
        }
    }

    /**
     * A new flight time invalidates everything derived from the old one: the multi-leg time is
     * cleared, any ASAP check is cancelled, and new pickup times and flight details are requested.
     */
    protected void onFlightDateTimeSelected(LocalDateTime dateTime)
    {
        currentLeg.getFlight().setFlightTime(dateTime);
        flightTimeEdit.setMainText(Utils.getDirectionalFullDateTime(dateTime, Utils.getString(isToAirport ? R.string.departing_at : R.string.arriving_at)));

        selectedFlightMultiLegDateTime = null;

        pickupContainer.setVisibility(View.VISIBLE);
        if(AppVarianceUtil.isDoorToGate()){
            domesticInternationalRadioGroup2.setVisibility(View.VISIBLE);
            domesticInternationalRadioGroup.setVisibility(View.GONE);
        }else{
            domesticInternationalRadioGroup2.setVisibility(View.GONE);
            domesticInternationalRadioGroup.setVisibility(View.VISIBLE);

        }
        flightInfoMsgContainer.setVisibility(View.GONE);

        cancelAsapRequest();
        getPickupTimes();
        getFlightDetails();
    }

    protected void getAirlinesForSelectedAirport()
    {
        airlineEdit.showProgress(true);
        new GetAirlinesByAirport(currentLeg.getAirportCode(), useSecondLeg).execute();
    }

    /**
     * In edit mode, a pickup time that may not change stops this before anything is reset.
     * Otherwise it clears the pickup and any ASAP check, marks the fetch pending and disables the
     * flight type group until onEventGroundAvail runs. A previous availability request is
     * cancelled before the new one starts.
     */
    protected void getPickupTimes()
    {
        if (isEditMode)
        {
            Reservation reservation = BookingManager.getInstance().getEditingReservation();
            if (!(useSecondLeg ? reservation.getSecondSegment() : reservation.getFirstSegment())
                    .getTravelSchedule().getPickupItinerary().isFieldMutable("BeginDateTime"))
            {
                return;     // Ignore programmatic updates in edit mode
            }
        }

        pickupTimesPending = true;
        resetPickupTime();
        cancelAsapRequest();
        pickupTimeEdit.showProgress(true);
        if(AppVarianceUtil.isDoorToGate()){
            domesticInternationalRadioGroup2.setEnabled(false);
        }else{
            domesticInternationalRadioGroup.setEnabled(false);
        }
        flightContainer.setVisibility(View.GONE);
        updateContinueButtonText();

        if (groundAvail != null)
        {
            groundAvail.cancel();
        }
        groundAvail = new GroundAvail(bookingContext.getItinerary().toGroundAvailRequest(), useSecondLeg);
        groundAvail.execute();
    }

    /**
     * Clears the flight time and hides the pickup and flight sections, so the user starts again
     * from the flight time.
     */
    protected void resetFlightTime()
    {
        currentLeg.getFlight().setFlightTime(null);
        pickupContainer.setVisibility(View.GONE);
        flightContainer.setVisibility(View.GONE);
        flightTimeEdit.setMainText(null);
    }

    /**
     * The ASAP reference goes with the pickup, so a later time never inherits an approval meant
     * for an earlier one.
     */
    protected void resetPickupTime()
    {
        currentLeg.setPickupTime(null);
        currentLeg.setAsapRefId(null);
        pickupTimeEdit.setMainText(null);
    }

    /**
     * Starts from the service title and message and narrows them by code. For example, SlotClosed
     * on a leg to the airport changes only the title, while on a leg from the airport it keeps
     * both defaults. Unknown and unrecognised codes share the general title and message.
     */
    protected void showPickupTimeError(String code)
    {
        int titleId = R.string.error_pickup_time_service;
        int messageId = R.string.error_pickup_time_msg;

        switch (code)
        {
            case "PickupExpired":
                // An expired pickup on an isExecuCar leg to the airport gets its own title and
                // message; other legs get the flight title with the generic expiry message.
                titleId = isExecuCar && isToAirport ? R.string.error_pickup_time_expired : R.string.error_pickup_time_flight;
                messageId = isExecuCar && isToAirport ? R.string.error_pickup_time_expired_ecar_msg : R.string.error_pickup_time_expired_msg;
                break;
            case "SlotClosed":
                if (isToAirport)
                {
                    titleId = R.string.error_pickup_time_slot;
                }
                break;
            case "OutboundClosed":
            case "OutsideCollectionSchedule":
                break;
            case "Unknown":
                titleId = R.string.error_pickup_time_general;
                messageId = R.string.error_pickup_time_general_msg;
                break;
            default:
                titleId = R.string.error_pickup_time_general;
                messageId = R.string.error_pickup_time_general_msg;
                break;
        }

        showError(titleId, getString(messageId));
    }

    /**
     * Stores the time and clears any earlier status banner. ASAP times, except on isExecuCar legs
     * to the airport, open the availability check and are refused in edit mode. Every other time
     * is forced to non-ASAP and shows the flight section. The button always shows the start time.
     */
    protected void onPickupTimeSelected(BookingPickupTime time)
    {
        currentLeg.setPickupTime(time);

        asapStatusIcon.setVisibility(View.GONE);
        showAsapBookingStatus(false, null, null, -1, -1, false);

        if (time.isAsap() && (!isExecuCar || !isToAirport))
        {
            if (isEditMode)
            {
                resetPickupTime();
                showError(R.string.error_pickup_time_general, getString(R.string.error_booking_time));
                return;
            }

            showAsapBookingFlow(true);
        }
        else
        {
            currentLeg.getPickupTime().setIsAsap(false);
            flightContainer.setVisibility(View.VISIBLE);
        }

        pickupTimeEdit.setMainText(Utils.Date.dateToString(time.getStartTime(), Utils.DATE_FORMAT_DISPLAY));
    }

    protected void onAirlineSelected(Airline airline)
    {
        currentLeg.getFlight().setAirlineDetails(airline.getCode(), airline.getCompanyShortName());
        // Choosing an airline on the first leg also sets it on the second leg when there is one,
        // so the return flight defaults to the same airline.
        if (!useSecondLeg && bookingContext.getSecondLeg() != null) {
            bookingContext.getSecondLeg().getFlight().setAirlineDetails(airline.getCode(), airline.getCompanyShortName());
        }
        airlineEdit.setMainText(airline.toString());
        flightDetailsContainer.setVisibility(View.VISIBLE);
        getFlightDetails();
    }

    /**
     * Skipped when edit mode locked the flight identity. Otherwise it hides the help and requests
     * matching flights only when both a flight time and a non-empty airline code exist;
     * onEventFlightDetails shows the help again on success.
     */
    protected void getFlightDetails()
    {
        if (hideFlightFinder)
        {
            return;
        }

        flightHelp.setVisibility(View.GONE);

        if (currentLeg.getFlight().getFlightTime() != null && currentLeg.getFlight().getAirlineCode() != null && currentLeg.getFlight().getAirlineCode().length() > 0)
        {
            new FlightDetailsTask(currentLeg.getAirportCode(), currentLeg.getFlight().getAirlineCode(), currentLeg.getFlight().getFlightTime(), currentLeg.isToAirport(), useSecondLeg).execute();
        }
    }

    @Override
    protected boolean getEventsInBackground()
    {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Handles the first-leg request when an instance already exists. It starts a fresh
        // instance with the same clear-top flags and finishes this one, as setupViews does for a
        // new launch.
        if(intent.getBooleanExtra("extra_goto_first_leg", false)) {
            Intent restartIntent = new Intent(this,NewFlightDetailsActivity.class);
            restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(restartIntent);
            finish();
        }
    }

    private View.OnClickListener infoButtonClick() {
        return new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                AlertDialog alertDialog = new AlertDialog.Builder(
                        NewFlightDetailsActivity.this).setPositiveButton(Utils.getString(R.string.ok),
                        new DialogInterface.OnClickListener()
                        {
                            @Override public void onClick(DialogInterface dialogInterface, int i) {}
                        }).create();

                alertDialog.setTitle(Utils.getString(R.string.pickup_time));
                // The message resource is parsed as HTML, so markup inside it is rendered as
                // formatted text.
                alertDialog.setMessage(Html.fromHtml(Utils.getString(R.string.pickup_time_dialog_message)));
                alertDialog.show();
            }
        };
    }

    /**
     * Shows each offered pickup time by its start time only, in the display date format; the end
     * time and ASAP flag are not shown in the list.
     */
    public class PickupTimeAdapter extends ArrayListAdapter<BookingPickupTime>
    {
        public PickupTimeAdapter(Context context, ArrayList<BookingPickupTime> times)
        {
            super(context, R.layout.list_item_simple, times);
        }

        @Override
        protected void populateView(int position, BookingPickupTime item, View view)
        {
            TextView text = (TextView) view.findViewById(R.id.text);
            text.setText(Utils.Date.dateToString(item.getStartTime(), Utils.DATE_FORMAT_DISPLAY));
        }
    }
}

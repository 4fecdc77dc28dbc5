/*
 * The home screen, where every booking starts. The map, centred on the pickup under a fixed
 * pointer, sits behind a panel that fills the first leg of BookingManager's booking context: the
 * pickup and the drop-off (each an address or an airport, which gives the direction), the return
 * trip, passengers, special requests, a discount code, the flight and an optional date and time,
 * or the around-town ride (two addresses), optionally by the hour. Continue hands the booking to
 * the service list, which leads on to the flight or point-to-point details.
 * The extras of its callers reset the booking, offer a ride now, prefill a discount code, show an
 * alert, start a driver rating or rebook a trip; onNewIntent takes them again when the map is
 * brought back to the top.
 * Once a member is signed in, it registers the serviced airports' geofences, whose arrival
 * offers GeofenceTransitionIntentService posts.
 */
package com.cyverio.raltafen.activity;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.compat.AutocompletePrediction;
import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.GeofenceTransitionIntentService;
import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.event.GetAsapStatusEvent;
import com.cyverio.raltafen.listener.PendingRatingListener;
import com.cyverio.raltafen.model.Address;
import com.cyverio.raltafen.model.Reservation;
import com.cyverio.raltafen.model.bookingcontext.Booking;
import com.cyverio.raltafen.model.bookingcontext.BookingAddress;
import com.cyverio.raltafen.model.bookingcontext.BookingFlight;
import com.cyverio.raltafen.model.bookingcontext.BookingItinerary;
import com.cyverio.raltafen.model.bookingcontext.BookingPickupTime;
import com.cyverio.raltafen.model.bookingcontext.RouteStop;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.cyverio.raltafen.model.vtod.Airport;
import com.cyverio.raltafen.model.vtod.Discount;
import com.cyverio.raltafen.model.vtod.NameValue;
import com.cyverio.raltafen.model.vtod.TripRating;
import com.cyverio.raltafen.model.vtod.UpcomingTrip;
import com.cyverio.raltafen.util.MarkerCache;
import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.webservice.GetConfigurations;
import com.cyverio.raltafen.webservice.GetPendingRatings;
import com.cyverio.raltafen.webservice.GetReservation;
import com.cyverio.raltafen.webservice.GetServicedAirports;
import com.cyverio.raltafen.webservice.GetTrips;
import com.cyverio.raltafen.widget.AddressPickerDialog;
import com.cyverio.raltafen.widget.AirportLinkedButton;
import com.cyverio.raltafen.widget.AnnotatedAddressPicker;
import com.cyverio.raltafen.widget.AnnotatedButton;
import com.cyverio.raltafen.widget.AnnotatedEditText;
import com.cyverio.raltafen.widget.CostDetailView;
import com.cyverio.raltafen.widget.DriverRatingMessageDialog;
import com.cyverio.raltafen.widget.FlightTypeTooltipDialog;
import com.cyverio.raltafen.widget.GeocodeList;
import com.cyverio.raltafen.widget.NumberPicker;
import com.cyverio.raltafen.widget.RideNowAlertDialog;
import com.cyverio.raltafen.widget.ServiceView;
import com.raltafen.task.PlaceDetailsTask;
import com.raltafen.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

/**
 * Map, address-picker and airport-link callbacks all end in setStop, swapStops or setAroundTown,
 * which change the first leg of bookingContext and then call showLeg; showLeg works out the leg's
 * type from its stops and redraws the panel and the map.
 */
public class MapActivity extends BookingActivity implements OnMapReadyCallback,
        AddressPickerDialog.AddressSelectedListener, AirportLinkedButton.AirportLinkedButtonListener {

    // The member calls this screen starts carry this tag, so it answers only its own replies.
    static final String TAG = "MapActivity";
    /**
     * Upper bound of both passenger pickers, whose lower bound setupViews sets to 1.
     */
    static final int MAX_PASSENGERS = 10;
    /**
     * The choices in the child and baby seat picker; the tapped row's position indexes this array,
     * so tapping row 2 stores 2 seats.
     */
    static final Integer[] SEAT_COUNTS = {0, 1, 2, 3};
    /**
     * Radius of each airport geofence in metres, the unit setCircularRegion takes.
     */
    static final float AIRPORT_GEOFENCE_RADIUS_METERS = 2000;

    /**
     * None of these views is assigned in this class; onResume treats a null pickupAddressEdit as
     * the sign that they are not set yet.
     */
    AirportLinkedButton toFromLinkButton;
    AnnotatedAddressPicker pickupAddressEdit;
    AnnotatedAddressPicker dropoffAddressEdit;
    CheckBox returnTripSwitch;
    LinearLayout wheelchairContainer;
    LinearLayout locationSettingContainer;
    TextView locationContainerRightIcon;
    LinearLayout childContainer;
    LinearLayout babyContainer;
    TextView specialRequestLink;
    TextView specialRequestHint;
    TextView specialRequestText;
    TextView babyCountTextView;
    TextView childCountTextView;
    TextView specialRequestChildIcon;
    TextView specialRequestBabyIcon;
    Switch wheelchairSwitch;
    TextView wheelchairText;
    TextView returnTripText;
    LinearLayout returnTripWrapper;
    View discountCodeContainer;
    View specialRequestContainer;
    ImageView pointerImage;
    Button myLocationButton;
    Button aroundTownButton;
    View extendedInfoContainer;
    View mapTouch;
    View mapTooltip;
    View rebookView;
    LinearLayout aroundTownButtonContainer;
    LinearLayout aroundTownPassengerWrapper;
    LinearLayout setHoursWrapper;
    NumberPicker passengersPickerAroundTown;
    EditText setHoursButton;
    Button selectHour;
    Button aboutHourlyRidesButton;
    Button clearHourly;
    LinearLayout tripReviewRow;
    LinearLayout tripReviewRowFlightDetails;
    TextView pickupAddress;
    TextView dropoffAddress;
    LinearLayout addressPickersContainer;
    LinearLayout pickupDropOffBaseControls;
    View flightDetailsContainer;
    View roundTripDetailsContainer;
    LinearLayout dateTimePickerContainer;
    TextView flightTypeInfoTextView;
    LinearLayout domesticInternationalContainer;
    TextView tripFlightDetailHeaderText;
    Button domesticFlightButton;
    Button internationalFlightButton;
    AnnotatedEditText flightDestOriginEdit;
    AnnotatedEditText flightNumberEdit;
    TextView flightDetailsDatePickerLabel;
    DatePicker flightDetailsDatePicker;
    TextView flightDepartureDatePickerLabel;
    DatePicker flightDepartureDatePicker;
    TimePicker flightDepartureTimePicker;
    EditText airlineEdit;
    TimePicker flightDetailsTimePicker;
    TextView accessibilityButton;
    LinearLayout passengerButton;
    TextView discountCodeIcon;
    ListView serviceList;
    View serviceListContainer;
    View passengersPickerContainer;
    android.widget.NumberPicker passengersCountPicker;
    LinearLayout serviceListDiscountCodeButton;
    TextView serviceListDiscountCodeIcon;
    TextView serviceListDiscountCodeLink;
    TextView serviceListPassengerCountText;
    TextView serviceListDiscountCodeText;
    LinearLayout serviceListTopView;
    LinearLayout freeCancellationContainer;
    RelativeLayout mainParentView;
    View bookAgainButton;
    TextView bookAgainIcon;
    TextView asapStatusIcon;
    View cancelAsapButton;
    View rideNowContainer;
    TextView rideNowText;
    TextView rideNowIcon;
    Button infoButton;
    LinearLayout availabilityProgressContainer;
    TextView availabilityHeader;
    TextView availabilityDetails;
    ImageView availabilityProgress;
    LinearLayout flightContainer;
    View flightHelp;
    ServiceView serviceView;
    TextView flightInfoText;
    View includePickupDetailsContainer;
    TextView pickupDetailsIcon;
    TextView pickupDetailsText;
    AnnotatedButton flightTimeEdit;
    LinearLayout pickupContainer;
    LinearLayout flightInfoMsgContainer;
    TextView flightInfoMessage;
    ImageView flightInfoImage;
    LinearLayout pickupTimeEditContainer;
    TextView pickupTimeIcon;
    TextView pickupTimeEdit;
    View bookingReviewContainer;
    TextView bookingReviewBillingNumber;
    ImageView billingTypeImage;
    ImageView bookingReviewAirlineImage;
    LinearLayout airlineRewardsButton;
    TextView bookingReviewAirlineText;
    LinearLayout vehicleOptionWrapper;
    TextView vehicleRequest;
    CostDetailView costSummary;

    /**
     * Colours read by setInternational for the flight-type buttons and by showAsapStatus for the
     * ride-now status strip; nothing here assigns them.
     */
    int colorFlightDetailErrorColor;
    int colorFlightDetailStatusBackeground;
    int colorAzure;
    int colorWhite;
    int colorSunsetOrange;
    int colorFlightDetailSuccessColor;
    int colorFlightDetailWarning;
    int colorFlightDetailStatusForeground;
    int colorFlightDetailAsapStatus;

    /**
     * Null until onMapReady runs; showOnMap returns early while it is null, and onMapReady calls
     * it again once the map exists.
     */
    GoogleMap map;
    /**
     * The booking last drawn by showBooking; onResume compares it with bookingContext by identity
     * and redraws when they differ.
     */
    Booking shownBooking;

    /**
     * Which side the open address picker fills. Each selection callback and the place-details
     * event read it, so it has to be set before the dialog opens, as showAddressPicker does.
     */
    boolean pickingDropoff;
    /**
     * Set when a prediction is chosen and cleared by the first place-details event, so later
     * details events, or ones this screen did not wait for, are ignored.
     */
    boolean placeDetailsPending;
    /**
     * Set only when handleExtras asks for pending ratings; the first ratings event clears it, so
     * only that reply opens the rating flow. The three strings below filter and caption that flow.
     */
    boolean ratingsPending;
    String ratingTripId;
    String ratingConfirmation;
    String ratingMessage;

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_map;
    }

    @Override
    protected boolean useScrollingContainer() {
        return false;
    }

    /**
     * The address picker, the geofences and onConnected all rely on the API client this turns on.
     */
    @Override
    protected boolean useGoogleApiClient() {
        return true;
    }

    /**
     * Enables currentLocation, which centerOnMyLocation reads; without a fix that method asks for
     * permission instead.
     */
    @Override
    protected boolean useLocation() {
        return true;
    }

    /**
     * Wires every control, starts the airport and configuration requests, draws the booking, and
     * only then applies the launch extras.
     */
    @Override
    protected void setupViews() {
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        Utils.setToUseRaltaFenFont(specialRequestChildIcon);
        Utils.setToUseRaltaFenFont(specialRequestBabyIcon);
        pickupAddressEdit.setSecondaryContainerVisibility(false);
        dropoffAddressEdit.setSecondaryContainerVisibility(false);
        // The airport-ride picker and the around-town picker both span 1 to MAX_PASSENGERS.
        passengersCountPicker.setMinValue(1);
        passengersCountPicker.setMaxValue(MAX_PASSENGERS);
        passengersPickerAroundTown.setMinNumber(1);
        passengersPickerAroundTown.setMaxNumber(MAX_PASSENGERS);

        pickupAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker for the pickup, with every kind of stop allowed.
                showAddressPicker(false, false);
            }
        });
        dropoffAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same picker for the drop-off side.
                showAddressPicker(true, false);
            }
        });
        toFromLinkButton.setListener(this);
        aroundTownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the leg's current type: a point-to-point leg goes back to an airport
                // ride, and any other leg becomes around town.
                setAroundTown(!bookingContext.getFirstLeg().getIsPointToPoint());
            }
        });
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerOnMyLocation();
            }
        });
        locationSettingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system location settings; onResume hides this prompt again once the
                // GPS provider is on.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        rebookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpcomingTrip trip = BookingManager.getInstance().getUpcomingTrip();
                // The offer is hidden at once, so it cannot be tapped twice while the reservation
                // loads.
                rebookView.setVisibility(View.GONE);
                if (trip != null) {
                    // Records that the member took the offer, then fetches the full reservation
                    // under this screen's TAG; onEventGetReservation copies it into the booking.
                    tripDisplayedRebook(trip.getConfirmationNumber(), true);
                    new GetReservation(trip.getConfirmationNumber(), trip.getLastName(), trip.getPostalCode(), false, TAG).execute();
                }
            }
        });

        // These listeners read bookingContext only when they fire, so they follow the new context
        // after resetBooking.
        setupOptionViews();
        setupFlightViews();
        setupAsapViews();

        setContinueButton(R.string.find_rides, 0);
        setContinueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueClicked();
            }
        });

        // Fetched only when BookingManager holds no airports yet; the reply redraws the markers
        // and retries geofence registration.
        if (BookingManager.getInstance().getServicedAirports().isEmpty()) {
            new GetServicedAirports().execute();
        }
        // Only a signed-in member gets configurations, and their event is what may lead to a
        // rebook offer.
        if (LoginManager.getInstance().isUserLoggedIn()) {
            new GetConfigurations().execute();
        }

        // showBooking runs before handleExtras, so a reset, discount code or rebook coming from
        // the extras is drawn over the first display instead of being overwritten by it.
        showBooking();
        handleExtras(getIntent());
    }

    /**
     * Passengers, return trip, around-town hours, special requests and the discount code. Each
     * writes its choice into the booking's itinerary as it is made.
     */
    protected void setupOptionViews() {
        passengerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows or hides the picker; the count is written on every change, not when
                // it closes.
                toggle(passengersPickerContainer);
            }
        });
        passengersCountPicker.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                // Only the airport-ride picker writes here; continueClicked reads the around-town
                // picker instead.
                bookingContext.getItinerary().setNumPassengers(newVal);
                serviceListPassengerCountText.setText(newVal + " " + getString(R.string.passenger));
            }
        });
        returnTripSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the flag and the return-flight fields change here; the return leg itself is
                // made on continue.
                bookingContext.getItinerary().setIsRoundTrip(isChecked);
                roundTripDetailsContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        selectHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text counts as 0 hours, which setHourly treats as not hourly; an entry of
                // 3 becomes 180 minutes.
                String hours = setHoursButton.getText().toString().trim();
                setHourly(hours.isEmpty() ? 0 : Integer.parseInt(hours));
            }
        });
        clearHourly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero removes the hourly input completely instead of storing 0 minutes.
                setHourly(0);
            }
        });
        aboutHourlyRidesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.UI.showTextDialog(MapActivity.this, R.string.hourly_ride, R.string.about_hourly_rides_text);
            }
        });

        specialRequestLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(specialRequestContainer);
            }
        });
        childContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false picks child seats; the baby listener below passes true.
                pickSeats(false);
            }
        });
        babyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickSeats(true);
            }
        });
        accessibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label flips the switch, so the switch's own listener does the single
                // itinerary update.
                wheelchairSwitch.toggle();
            }
        });
        wheelchairSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is stored first so that showSpecialRequests includes it in the summary
                // it rebuilds.
                bookingContext.getItinerary().setAccessibility(isChecked);
                showSpecialRequests();
            }
        });

        serviceListDiscountCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with the current code and an upper-case text keyboard.
                Utils.UI.showEditTextDialog(MapActivity.this, R.string.discount, bookingContext.getItinerary().getDiscountCode(), 20,
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, new Utils.UI.TextEntryListener() {
                            @Override
                            public void onTextEntered(String value) {
                                // All whitespace is removed, so " AB 12 " is stored as AB12; an
                                // input of only spaces becomes empty and clears the discount.
                                setDiscountCode(value.replaceAll("\\s", ""));
                            }
                        });
            }
        });
    }

    /**
     * The flight type, the optional date and time of the flight (or of the around-town pickup) and
     * of the return flight; the airline, number and other airport are read on continue.
     */
    protected void setupFlightViews() {
        View.OnClickListener flightTypeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons; which view was tapped decides the type.
                setInternational(v == internationalFlightButton);
            }
        };
        domesticFlightButton.setOnClickListener(flightTypeClick);
        internationalFlightButton.setOnClickListener(flightTypeClick);
        flightTypeInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tooltip's two buttons set the flight type the same way the inline buttons
                // do.
                final FlightTypeTooltipDialog dialog = new FlightTypeTooltipDialog(MapActivity.this);
                dialog.setupView();
                dialog.setTitle(getString(R.string.flight_type_question));
                dialog.setPositiveButton(getString(R.string.international), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        setInternational(true);
                    }
                });
                dialog.setNegativeButton(getString(R.string.domestic), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        setInternational(false);
                    }
                });
                dialog.show();
            }
        });
        flightDetailsDatePickerLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date and time pickers are shown and hidden as a pair; pickedTime reads only
                // a visible date picker, so a hidden pair leaves the time unset.
                toggle(flightDetailsDatePicker);
                toggle(flightDetailsTimePicker);
            }
        });
        flightDepartureDatePickerLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same pairing applies to the return flight's pickers.
                toggle(flightDepartureDatePicker);
                toggle(flightDepartureTimePicker);
            }
        });
    }

    /**
     * The ride-now (ASAP) status a details screen asked for, which BookingManager keeps polling:
     * cancel abandons it, start over begins a new booking.
     */
    protected void setupAsapViews() {
        cancelAsapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.UI.showConfirmationDialog(MapActivity.this, R.string.cancel_request, getString(R.string.cancel_request_msg), R.string.yes, R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A confirmed cancel stops BookingManager's polling and removes the leg's
                        // pickup time, so showLeg no longer finds an ASAP time, then hides the
                        // status strip.
                        BookingManager.getInstance().cancelAsapStatusPolling(true);
                        bookingContext.getFirstLeg().setPickupTime(null);
                        includePickupDetailsContainer.setVisibility(View.GONE);
                    }
                });
            }
        });
        bookAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start over throws away the whole booking context, not just the ride-now request.
                resetBooking();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent on the newest extras; handleExtras then applies them just as
        // setupViews does at launch.
        setIntent(intent);
        handleExtras(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns while the views are not set yet, before anything in them is touched.
        if (pickupAddressEdit == null)
            return;
        // The location prompt shows only while the GPS provider is off, which is checked again on
        // every resume.
        locationSettingContainer.setVisibility(isGpsProviderEnable() ? View.GONE : View.VISIBLE);
        // Redraws only when bookingContext is no longer the booking last drawn, for example after
        // another screen replaced the context.
        if (shownBooking != bookingContext)
            showBooking();
    }

    /**
     * Each extra is checked on its own, in a fixed order: reset, tracking event, discount, rebook,
     * alert or rating, ride-now prompt. A reset therefore runs before a prefilled discount, so
     * both can arrive together.
     */
    protected void handleExtras(Intent intent) {
        if (intent.getBooleanExtra("extra_reset_booking_flow", false)) {
            resetBooking();
        }

        String event = intent.getStringExtra("extra_log_mixpanel_event");
        if (event != null) {
            TrackingUtil.trackEvent(event);
        }

        String discountCode = intent.getStringExtra("extra_prefill_discount_code");
        // A null or empty extra leaves any code already set.
        if (discountCode != null && !discountCode.isEmpty()) {
            setDiscountCode(discountCode);
        }

        // A trip to book again, from the partner app or a past trip, found by its confirmation
        // number and the last name or postal code.
        if (intent.getBooleanExtra("rebook_redirect_from_ecar", false)) {
            new GetReservation(intent.getStringExtra("extra_confirmation_number"), intent.getStringExtra("extra_last_name"),
                    intent.getStringExtra("extra_postal_code"), false, TAG).execute();
        }

        String message = intent.getStringExtra("DISPLAY_ALERT_MESSAGE");
        // An alert needs both the flag and a non-empty message.
        boolean showAlert = intent.getBooleanExtra("IS_DISPLAY_ALERT", false) && message != null && !message.isEmpty();

        // For a signed-in member either rating key starts the rating flow instead of a plain
        // alert, and any alert text becomes the rating dialog's message.
        if ((intent.hasExtra("DRIVER_RATING_MESSAGE_ID") || intent.hasExtra("TBA")) && LoginManager.getInstance().isUserLoggedIn()) {
            // A driver to rate: the trip's id (driver-rating push) or confirmation number (trip push)
            ratingTripId = intent.getStringExtra("TRIP_ID");
            ratingConfirmation = intent.getStringExtra("TBA");
            ratingMessage = showAlert ? message : null;
            // Set before the request goes out, so onEventGetPendingRatings accepts its reply.
            ratingsPending = true;
            new GetPendingRatings().execute();
        } else if (showAlert) {
            // A missing or empty close label falls back to the OK string.
            String closeText = intent.getStringExtra("DISPLAY_ALERT_CLOSE_TXT");
            new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setNegativeButton(closeText != null && !closeText.isEmpty() ? closeText : getString(R.string.ok), null)
                    .show();
        }

        if (intent.getBooleanExtra("extra_show_ride_now_dialog", false)) {
            showRideNowDialog();
        }
    }

    /**
     * BookingManager puts a new context in place, so the local reference is fetched again before
     * the redraw; showBooking also records it as shownBooking.
     */
    protected void resetBooking() {
        BookingManager.getInstance().resetBookingContext();
        bookingContext = BookingManager.getInstance().getBookingContext();
        showBooking();
    }

    protected void showRideNowDialog() {
        final RideNowAlertDialog dialog = new RideNowAlertDialog(this);
        dialog.createAlertDialog();
        dialog.setMessage(getString(R.string.ride_now_question));
        dialog.setPositiveButton(getString(R.string.ride_now), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onRideNowSelected();
            }
        });
        dialog.setNegativeButton(getString(R.string.not_now), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A ride from the airport at once: the service list then skips the details. The pickup must
     * be the airport, so its picker opens on the airports when it is not one yet.
     */
    protected void onRideNowSelected() {
        ServiceLeg leg = bookingContext.getFirstLeg();
        // An around-town leg is turned back into an airport ride first, which makes its drop-off
        // an empty airport.
        if (leg.getIsPointToPoint()) {
            setAroundTown(false);
        }
        // The member's choice and the leg's ride-now state are stored separately; showLeg clears
        // both when the leg becomes around town.
        leg.setUserIndicatedRideNow(true);
        leg.setRideNow(true);
        rideNowContainer.setVisibility(View.VISIBLE);
        // The picker opens limited to airports when the pickup is an address or an airport that
        // has no code yet.
        if (!leg.getFrom().isFlight() || !isSet(leg.getFrom())) {
            showAddressPicker(false, true);
        }
    }

    protected void showAddressPicker(boolean dropoff, boolean airportOnly) {
        // Recorded before the dialog opens, because every selection callback uses it to choose the
        // side.
        pickingDropoff = dropoff;
        // The dialog gets that side's current text, the pickup's position (null when unset) and
        // both airport lists; its choice comes back through the three callbacks below.
        new AddressPickerDialog(this, getRootView(), getApiClient(),
                (dropoff ? dropoffAddressEdit : pickupAddressEdit).getFullText(), !dropoff,
                getLatLng(bookingContext.getFirstLeg().getFrom()), this, dropoff,
                BookingManager.getInstance().getNearestAirports(), BookingManager.getInstance().getServicedAirports(), airportOnly).show();
    }

    @Override
    public void onAddressPredictionSelected(AutocompletePrediction prediction) {
        // A prediction has no coordinates yet; the place details come later as an event, and the
        // side shows progress until then.
        placeDetailsPending = true;
        (pickingDropoff ? dropoffAddressEdit : pickupAddressEdit).showProgress(true);
    }

    @Override
    public void onAddressSelected(BookingAddress address, boolean isNew) {
        setStop(pickingDropoff, address);
    }

    @Override
    public void onAirportSelected(Airport airport) {
        setStop(pickingDropoff, new BookingFlight(airport));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPlaceDetails(PlaceDetailsTask.PlaceDetailsEvent event) {
        if (!placeDetailsPending)
            return;
        placeDetailsPending = false;
        (pickingDropoff ? dropoffAddressEdit : pickupAddressEdit).showProgress(false);
        // When details are missing, an error shows and the stop stays as it was.
        if (event.getAddress() == null) {
            Utils.UI.showSnackbar(getRootView(), R.string.error_finding_address);
            return;
        }
        // The address built from the place details goes through setStop like any other choice.
        setStop(pickingDropoff, BookingAddress.fromGoogleAddress(event.getAddress()));
    }

    /**
     * Puts a pickup or drop-off on the first leg. An airport on one side makes the other side an
     * address, so the trip goes to or from that airport; two addresses make an around-town ride.
     * A new pickup address asks for the airports nearest to it.
     */
    void setStop(boolean dropoff, RouteStop stop) {
        ServiceLeg leg = bookingContext.getFirstLeg();
        RouteStop other = dropoff ? leg.getFrom() : leg.getTo();
        // Two airports are not allowed. If the other side already holds a set airport, the choice
        // is refused; if that airport has no code yet, the other side becomes an empty address, so
        // picking an airport drop-off while the pickup is an unset airport clears the pickup to an
        // address.
        if (stop.isFlight() && other.isFlight()) {
            if (isSet(other)) {
                Utils.UI.showSnackbar(getRootView(), R.string.error_two_airports);
                return;
            }
            other = new BookingAddress();
        }
        // Both sides are written, so the new stop lands on its side and the other side keeps its
        // stop or takes the new empty address.
        leg.setFrom(dropoff ? other : stop);
        leg.setTo(dropoff ? stop : other);

        // Only a pickup address starts the nearest-airport search; onEventNearestAirports may then
        // fill an airport side that is still empty.
        if (!dropoff && !stop.isFlight()) {
            new GetServicedAirports(toAddress((BookingAddress) stop)).execute();
        }
        showLeg();
    }

    // The leg's direction buttons: either one reverses the trip.
    @Override
    public void onLeftSelected() {
        swapStops();
    }

    @Override
    public void onRightSelected() {
        swapStops();
    }

    // The link button has no direction on an around-town ride: a tap makes it an airport ride.
    @Override
    public void onAroundTown() {
        setAroundTown(false);
    }

    /**
     * Both stops are kept and only exchanged, so an airport pickup becomes an airport drop-off and
     * isToAirport flips; showLeg then relabels the flight fields.
     */
    protected void swapStops() {
        ServiceLeg leg = bookingContext.getFirstLeg();
        RouteStop from = leg.getFrom();
        leg.setFrom(leg.getTo());
        leg.setTo(from);
        showLeg();
    }

    /**
     * Around town replaces the airport side with an address to be chosen; leaving it makes the
     * drop-off an airport again.
     */
    protected void setAroundTown(boolean aroundTown) {
        ServiceLeg leg = bookingContext.getFirstLeg();
        if (aroundTown) {
            // Only airport sides are replaced; an address that was already chosen stays.
            if (leg.getFrom().isFlight())
                leg.setFrom(new BookingAddress());
            if (leg.getTo().isFlight())
                leg.setTo(new BookingAddress());
        } else if (leg.getIsPointToPoint()) {
            leg.setTo(new BookingFlight());
        }
        showLeg();
    }

    // Hourly rides are around-town rides whose length the itinerary carries in minutes.
    protected void setHourly(int hours) {
        // For example 3 hours stores a Minute input of 180; zero or less removes the input, and
        // showLeg then files the ride as plain around town.
        bookingContext.getItinerary().setSpecialInputs(hours > 0 ? new NameValue("Minute", hours * 60) : null);
        showLeg();
    }

    /**
     * Writes the type on the leg's flight if there is one, but recolours both buttons in every
     * case: the chosen one azure with white text, the other the reverse.
     */
    protected void setInternational(boolean international) {
        BookingFlight flight = bookingContext.getFirstLeg().getFlight();
        if (flight != null) {
            flight.setFlightType(international ? BookingFlight.FLIGHT_TYPE_INTERNATIONAL : BookingFlight.FLIGHT_TYPE_DOMESTIC);
        }
        internationalFlightButton.setBackgroundColor(international ? colorAzure : colorWhite);
        internationalFlightButton.setTextColor(international ? colorWhite : colorAzure);
        domesticFlightButton.setBackgroundColor(international ? colorWhite : colorAzure);
        domesticFlightButton.setTextColor(international ? colorAzure : colorWhite);
    }

    protected void pickSeats(final boolean baby) {
        Utils.UI.showPickerDialog(this, new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, SEAT_COUNTS), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookingItinerary itinerary = bookingContext.getItinerary();
                if (baby) {
                    // A baby choice writes the same count to both baby and infant seats; rebook
                    // keeps that pairing by reading infant seats for both.
                    itinerary.setBabySeats(SEAT_COUNTS[position]);
                    itinerary.setInfantSeats(SEAT_COUNTS[position]);
                } else {
                    itinerary.setChildSeats(SEAT_COUNTS[position]);
                }
                // The picker is closed before the summary is rebuilt.
                Utils.UI.dismissDialog();
                showSpecialRequests();
            }
        });
    }

    /**
     * Rebuilds the summary from the itinerary each time: 2 child seats and a wheelchair give the
     * child-seat label with ": 2", a comma, then the wheelchair label; with no request the hint
     * shows instead.
     */
    protected void showSpecialRequests() {
        BookingItinerary itinerary = bookingContext.getItinerary();
        childCountTextView.setText(String.valueOf(itinerary.getChildSeats()));
        babyCountTextView.setText(String.valueOf(itinerary.getBabySeats()));

        ArrayList<String> requests = new ArrayList<>();
        if (itinerary.getChildSeats() > 0)
            requests.add(getString(R.string.child_seats) + ": " + itinerary.getChildSeats());
        if (itinerary.getBabySeats() > 0)
            requests.add(getString(R.string.baby_seats) + ": " + itinerary.getBabySeats());
        if (itinerary.isAccessibility())
            requests.add(getString(R.string.wheelchair_accessible));
        specialRequestText.setText(android.text.TextUtils.join(", ", requests));
        specialRequestText.setVisibility(requests.isEmpty() ? View.GONE : View.VISIBLE);
        specialRequestHint.setVisibility(requests.isEmpty() ? View.VISIBLE : View.GONE);
    }

    protected void setDiscountCode(String code) {
        Discount discount = null;
        // A null or empty code stores no Discount object at all.
        if (code != null && !code.isEmpty()) {
            discount = new Discount();
            discount.setDiscountCode(code);
        }
        bookingContext.getItinerary().setDiscount(discount);
        showDiscountCode();
    }

    protected void showDiscountCode() {
        String code = bookingContext.getItinerary().getDiscountCode();
        serviceListDiscountCodeText.setText(code);
        // Only a null code hides the text and shows the add-code link; any other value, even an
        // empty one, shows the text.
        serviceListDiscountCodeText.setVisibility(code == null ? View.GONE : View.VISIBLE);
        serviceListDiscountCodeLink.setVisibility(code == null ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the whole booking: the choices kept in its itinerary and the flight, then its leg.
     */
    protected void showBooking() {
        // Recorded first, so onResume can tell that this booking is already drawn.
        shownBooking = bookingContext;
        BookingItinerary itinerary = bookingContext.getItinerary();
        // Both pickers take the stored count, although only the one that fits the leg's type is
        // visible.
        passengersCountPicker.setValue(itinerary.getNumPassengers());
        passengersPickerAroundTown.setCurrentNumber(itinerary.getNumPassengers());
        serviceListPassengerCountText.setText(itinerary.getNumPassengers() + " " + getString(R.string.passenger));
        returnTripSwitch.setChecked(itinerary.isRoundTrip());
        wheelchairSwitch.setChecked(itinerary.isAccessibility());
        showSpecialRequests();
        showDiscountCode();

        BookingFlight flight = bookingContext.getFirstLeg().getFlight();
        // The flight fields are filled from the stored flight, the reverse of what continueClicked
        // reads back from them.
        airlineEdit.setText(flight == null ? null : flight.getAirlineCode());
        flightNumberEdit.setMainText(flight == null ? null : flight.getFlightNumber());
        flightDestOriginEdit.setMainText(flight == null ? null : flight.getConnectingAirportCode());
        showLeg();
    }

    /**
     * Shows the first leg. Its type follows its stops first: two addresses make a point-to-point
     * ride (hourly when it has hours, as directed without a drop-off, never a ride now or a round
     * trip); otherwise the hours go.
     */
    protected void showLeg() {
        ServiceLeg leg = bookingContext.getFirstLeg();
        BookingItinerary itinerary = bookingContext.getItinerary();

        // The type is worked out again from the stops on every redraw, so callers change only
        // stops and never set this flag themselves.
        boolean aroundTown = !leg.getFrom().isFlight() && !leg.getTo().isFlight();
        leg.setIsPointToPoint(aroundTown);
        // The cast holds because an around-town leg has an address drop-off; the "As Directed"
        // type is the one continueClicked gives an hourly ride that has no drop-off.
        leg.setIsAsDirected(aroundTown && "As Directed".equals(((BookingAddress) leg.getTo()).getType()));
        if (aroundTown) {
            leg.setUserIndicatedRideNow(false);
            leg.setRideNow(false);
            // Unchecking fires the switch's listener, which clears the itinerary's round trip and
            // hides the return fields.
            if (itinerary.isRoundTrip())
                returnTripSwitch.setChecked(false);
        } else {
            // An airport ride cannot keep hours, so they are removed here.
            itinerary.setSpecialInputs(null);
        }
        NameValue hours = itinerary.getSpecialInputs();
        // Airport rides get no category, an around-town ride with an hours input gets Hourly, and
        // one without hours gets an empty string.
        itinerary.setCatagoryValue(!aroundTown ? null : hours != null ? "Hourly" : "");

        pickupAddressEdit.setMainText(label(leg.getFrom()));
        dropoffAddressEdit.setMainText(label(leg.getTo()));
        // Index 0 when the leg goes to the airport, 1 otherwise.
        toFromLinkButton.setSelected(leg.isToAirport() ? 0 : 1);
        toFromLinkButton.findViewById(R.id.icon).setVisibility(aroundTown ? View.GONE : View.VISIBLE);
        aroundTownButton.setText(aroundTown ? R.string.airport_ride : R.string.around_town);
        aroundTownPassengerWrapper.setVisibility(aroundTown ? View.VISIBLE : View.GONE);
        setHoursWrapper.setVisibility(aroundTown ? View.VISIBLE : View.GONE);
        // The stored minutes are shown as whole hours: 180 shows 3, and 90 shows 1 because of
        // integer division.
        setHoursButton.setText(hours == null ? null : String.valueOf((Integer) hours.getValue() / 60));
        clearHourly.setVisibility(hours == null ? View.GONE : View.VISIBLE);
        passengerButton.setVisibility(aroundTown ? View.GONE : View.VISIBLE);
        // Closes a passenger picker left open from the airport ride.
        if (aroundTown)
            passengersPickerContainer.setVisibility(View.GONE);
        returnTripWrapper.setVisibility(aroundTown ? View.GONE : View.VISIBLE);
        discountCodeContainer.setVisibility(aroundTown ? View.GONE : View.VISIBLE);
        // The ride-now note follows the member's choice, which an around-town leg has just
        // cleared.
        rideNowContainer.setVisibility(leg.isUserIndicatedRideNow() ? View.VISIBLE : View.GONE);

        BookingFlight flight = leg.getFlight();
        flightDetailsContainer.setVisibility(flight == null ? View.GONE : View.VISIBLE);
        if (flight != null) {
            // The wording follows the direction: a ride to the airport asks for the departing
            // flight and its destination, one from it for the arriving flight and its origin.
            tripFlightDetailHeaderText.setText(leg.isToAirport() ? R.string.departure_flight_details : R.string.arrival_flight_details);
            flightDestOriginEdit.setHintText(leg.isToAirport() ? R.string.flight_destination : R.string.flight_origin);
            setInternational(BookingFlight.FLIGHT_TYPE_INTERNATIONAL.equals(flight.getFlightType()));
        }
        // The same pickers hold the pickup time on an around-town ride and the flight time on an
        // airport ride.
        flightDetailsDatePickerLabel.setText(flight == null ? R.string.pickup_time : leg.isToAirport() ? R.string.departure_flight_time : R.string.arrival_flight_time);
        // The return leg runs the other way, so its label is the opposite one.
        flightDepartureDatePickerLabel.setText(leg.isToAirport() ? R.string.arrival_flight_time : R.string.departure_flight_time);

        BookingPickupTime pickupTime = leg.getPickupTime();
        // The status strip appears only for an ASAP pickup time, and its last known status is
        // drawn again.
        includePickupDetailsContainer.setVisibility(pickupTime != null && pickupTime.isAsap() ? View.VISIBLE : View.GONE);
        if (pickupTime != null && pickupTime.isAsap()) {
            showAsapStatus(pickupTime.getAsapStatus());
        }

        showOnMap();
    }

    /**
     * Text for a picker: null for a missing or unset stop, an airport's own text, otherwise the
     * address's user-given name or its first display line.
     */
    protected String label(RouteStop stop) {
        if (stop == null || !isSet(stop))
            return null;
        if (stop.isFlight())
            return stop.toString();
        BookingAddress address = (BookingAddress) stop;
        if (address.getUserLocationName() != null && !address.getUserLocationName().isEmpty())
            return address.getUserLocationName();
        return address.getDisplayLines()[0];
    }

    /**
     * An airport counts as set once it has a code; an address once it has a non-zero coordinate or
     * a location name, so an address at exactly 0,0 without a name counts as unset.
     */
    protected boolean isSet(RouteStop stop) {
        if (stop.isFlight())
            return ((BookingFlight) stop).getAirportCode() != null;
        BookingAddress address = (BookingAddress) stop;
        return address.getLatitude() != 0 || address.getLongitude() != 0 || address.getLocationName() != null;
    }

    /**
     * Null means there is no position: an address whose coordinates are both zero, or an airport
     * whose code is not in the serviced list, as happens before that list has loaded.
     */
    protected LatLng getLatLng(RouteStop stop) {
        if (!stop.isFlight()) {
            BookingAddress address = (BookingAddress) stop;
            return address.getLatitude() != 0 || address.getLongitude() != 0 ? new LatLng(address.getLatitude(), address.getLongitude()) : null;
        }
        Airport airport = findAirport(((BookingFlight) stop).getAirportCode());
        return airport == null ? null : new LatLng(airport.getLatitude(), airport.getLongitude());
    }

    /**
     * Linear search over the serviced airports; an unknown or null code gives null.
     */
    protected Airport findAirport(String airportCode) {
        for (Airport airport : BookingManager.getInstance().getServicedAirports()) {
            if (airport.getAirportCode().equals(airportCode))
                return airport;
        }
        return null;
    }

    /**
     * Builds the Address that GetServicedAirports takes for the nearest-airport search: address
     * becomes street name, city becomes municipality and state becomes subdivision.
     */
    protected Address toAddress(BookingAddress bookingAddress) {
        Address address = new Address();
        address.setStreetNumber(bookingAddress.getStreetNumber());
        address.setStreetName(bookingAddress.getAddress());
        address.setMunicipality(bookingAddress.getCity());
        address.setCountrySubDivision(bookingAddress.getState());
        address.setPostalCode(bookingAddress.getPostal());
        address.setCountryCode(bookingAddress.getCountry());
        address.setLatitude(bookingAddress.getLatitude());
        address.setLongitude(bookingAddress.getLongitude());
        return address;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // The panel has its own my-location button that calls centerOnMyLocation, so the map's
        // button is turned off.
        map.getUiSettings().setMyLocationButtonEnabled(false);
        // Draws whatever the booking already holds, since earlier showOnMap calls returned before
        // the map existed.
        showOnMap();
    }

    /**
     * The serviced airports as markers, the trip's own airport highlighted, and the camera on the
     * pickup, which sits under the pointer.
     */
    protected void showOnMap() {
        LatLng pickup = getLatLng(bookingContext.getFirstLeg().getFrom());
        // The tooltip shows whenever the pickup has no position, even before the map is ready.
        mapTooltip.setVisibility(pickup == null ? View.VISIBLE : View.GONE);
        if (map == null)
            return;

        ServiceLeg leg = bookingContext.getFirstLeg();
        // Airport icons are drawn according to whether the trip goes to or from an airport.
        String portType = leg.isToAirport() ? "dropoff" : "pickup";
        // Clearing removes every marker, so each redraw adds the whole airport list again.
        map.clear();
        for (Airport airport : BookingManager.getInstance().getServicedAirports()) {
            boolean selected = airport.getAirportCode().equals(leg.getAirportCode());
            // The key holds every input to the icon, for example code|portType|pickup|true, so a
            // change of selection or direction uses a different cached bitmap.
            String key = airport.getAirportCode() + "|" + airport.getPortType() + "|" + portType + "|" + selected;
            BitmapDescriptor icon = (BitmapDescriptor) MarkerCache.getInstance().getBitmapCache().get(key);
            if (icon == null) {
                icon = getAirportIcon(airport.getAirportCode(), airport.getPortType(), portType, selected);
                MarkerCache.getInstance().getBitmapCache().put(key, icon);
            }
            map.addMarker(new MarkerOptions().position(new LatLng(airport.getLatitude(), airport.getLongitude())).icon(icon).title(airport.getAirportName()));
        }
        if (pickup != null) {
            // Zoom 13 with no tilt or bearing, centred on the pickup so it sits under the fixed
            // pointer.
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(pickup, 13, 0, 0)));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCenterOnMyLocation(GeocodeList.CenterOnMyLocationEvent event) {
        centerOnMyLocation();
    }

    /**
     * Makes the device's last location the pickup, as the address the geocoder gives for it.
     */
    protected void centerOnMyLocation() {
        if (currentLocation == null) {
            // Without a known location the permission request is made instead, and the pickup
            // stays as it is.
            requestLocationPermission();
            return;
        }
        final double latitude = currentLocation.getLatitude();
        final double longitude = currentLocation.getLongitude();
        // Geocoder.getFromLocation blocks, so it runs on a new thread and its result is applied
        // back on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<android.location.Address> found = null;
                try {
                    found = new Geocoder(MapActivity.this).getFromLocation(latitude, longitude, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final android.location.Address address = found == null || found.isEmpty() ? null : found.get(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No result, a failed lookup, or an address without a country code shows
                        // an error and keeps the current pickup.
                        if (address == null || address.getCountryCode() == null) {
                            Utils.UI.showSnackbar(getRootView(), R.string.error_finding_address);
                        } else {
                            // The found address becomes the pickup through setStop, which also
                            // starts the nearest-airport search.
                            setStop(false, BookingAddress.fromGoogleAddress(address));
                        }
                    }
                });
            }
        }).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventServicedAirports(GetServicedAirports.GetServicedAirportsEvent event) {
        // A new airport list changes the markers and can be the last thing geofence registration
        // was waiting for.
        showOnMap();
        registerAirportGeofences();
    }

    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
        // A connected client can be the missing condition for geofence registration, so it is
        // tried again here.
        registerAirportGeofences();
    }

    // One geofence per serviced airport, named by its code, registered once for the signed-in
    // member (sign-out clears the timestamp); entering one starts GeofenceTransitionIntentService.
    protected void registerAirportGeofences() {
        ArrayList<Airport> airports = BookingManager.getInstance().getServicedAirports();
        // Returns until the client is connected, the airports are loaded and a member is signed
        // in, and also after a first registration; the -1 default means none has been made.
        if (!getApiClient().isConnected() || airports.isEmpty() || !LoginManager.getInstance().isUserLoggedIn()
                || Utils.getPreference("pref_geofence_registration_timestamp", -1L) != -1L)
            return;
        List<Geofence> geofences = new ArrayList<>();
        for (Airport airport : airports) {
            geofences.add(new Geofence.Builder().setRequestId(airport.getAirportCode())
                    .setCircularRegion(airport.getLatitude(), airport.getLongitude(), AIRPORT_GEOFENCE_RADIUS_METERS)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build());
        }
        PendingIntent intent = PendingIntent.getService(this, 0, new Intent(this, GeofenceTransitionIntentService.class),
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        LocationServices.GeofencingApi.addGeofences(getApiClient(), new GeofencingRequest.Builder().addGeofences(geofences).build(), intent);
        // The saved timestamp is what makes every later call return early.
        Utils.savePreference("pref_geofence_registration_timestamp", System.currentTimeMillis());
    }

    // The airport nearest to a new pickup fills an airport side still empty.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNearestAirports(GetServicedAirports.GetNearestServicedAirportsEvent event) {
        ServiceLeg leg = bookingContext.getFirstLeg();
        ArrayList<Airport> nearest = BookingManager.getInstance().getNearestAirports();
        // An around-town leg has no airport side, so nothing is filled in.
        if (!event.isSuccessful() || nearest == null || nearest.isEmpty() || leg.getIsPointToPoint())
            return;
        // Only an unset airport side is filled: a leg to the airport with an empty drop-off gets
        // the nearest airport as its drop-off, while an airport already chosen stays.
        if (!isSet(leg.isToAirport() ? leg.getTo() : leg.getFrom())) {
            // The dropoff argument is isToAirport, so the airport lands on the airport side.
            setStop(leg.isToAirport(), new BookingFlight(nearest.get(0)));
        }
    }

    // The rebook settings are stored by GetConfigurations; the member's current trip is then
    // offered for booking again while BookingActivity.tripCanDisplayRebook allows it.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetConfigurations(GetConfigurations.GetConfigurationsEvent event) {
        // The flag is read from the stored preferences, not from the event itself.
        if (Utils.getPreference("enabled_rebook", false)) {
            new GetTrips(true, TAG).execute();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetCurrentTrips(GetTrips.GetCurrentTripsEvent event) {
        UpcomingTrip trip = BookingManager.getInstance().getUpcomingTrip();
        // The tag check skips trip lists other screens asked for; the trip itself comes from
        // BookingManager, not from the event.
        if (TAG.equals(event.getTag()) && event.isSuccessful() && trip != null && tripCanDisplayRebook(trip)) {
            tripDisplayedRebook(trip.getConfirmationNumber(), false);
            rebookView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetReservation(GetReservation.GetReservationEvent event) {
        if (!TAG.equals(event.getTag()))
            return;
        if (!event.isSuccessful()) {
            Utils.UI.showSnackbar(getRootView(), event.getErrorMessage());
            return;
        }
        try {
            // Any failure while building or copying the booking shows a general error instead of
            // an uncaught crash.
            rebook(((Reservation) event.getResponseData()).toBooking());
        } catch (Exception e) {
            e.printStackTrace();
            Utils.UI.showSnackbar(getRootView(), R.string.error_general);
        }
    }

    /**
     * Starts a new booking like the given one: its stops (flights without their times), party,
     * special requests, hours, discount code and return trip.
     */
    protected void rebook(Booking rebooked) {
        ServiceLeg leg = bookingContext.getFirstLeg();
        // withoutTime clears flight times on a copy, so the new booking's flights start without a
        // time and the fetched booking's flights keep theirs.
        leg.setFrom(withoutTime(rebooked.getFirstLeg().getFrom()));
        leg.setTo(withoutTime(rebooked.getFirstLeg().getTo()));

        BookingItinerary source = rebooked.getItinerary();
        BookingItinerary itinerary = bookingContext.getItinerary();
        itinerary.setNumPassengers(source.getNumPassengers());
        itinerary.setChildSeats(source.getChildSeats());
        // Baby seats take the source's infant count, the same pairing pickSeats writes.
        itinerary.setBabySeats(source.getInfantSeats());
        itinerary.setInfantSeats(source.getInfantSeats());
        // Wheelchair comes from the passenger's disability flag, and is false when there is no
        // passenger or the flag is null.
        itinerary.setAccessibility(rebooked.getPassenger() != null && Boolean.TRUE.equals(rebooked.getPassenger().getDisability()));
        itinerary.setSpecialInputs(source.getSpecialInputs());
        itinerary.setDiscount(source.getDiscount());
        itinerary.setIsRoundTrip(source.isRoundTrip());
        // The context is marked as a rebook before the redraw.
        bookingContext.setRebook(true);
        showBooking();
    }

    /**
     * Addresses are returned unchanged; only airport stops lose their flight time.
     */
    protected RouteStop withoutTime(RouteStop stop) {
        if (!stop.isFlight())
            return stop;
        BookingFlight flight = ((BookingFlight) stop).copy();
        flight.setFlightTime(null);
        return flight;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetPendingRatings(GetPendingRatings.GetPendingRatingsEvent event) {
        if (!ratingsPending)
            return;
        ratingsPending = false;
        // A null response ends this request without any dialog.
        if (event.getResponseData() == null)
            return;

        final ArrayList<TripRating> tripRatings = new ArrayList<>();
        for (TripRating rating : (TripRating[]) event.getResponseData()) {
            // With neither a trip id nor a confirmation number every pending rating is kept;
            // otherwise a rating matches on its trip id, compared as text, or on its confirmation
            // number.
            if ((ratingTripId == null && ratingConfirmation == null)
                    || String.valueOf(rating.getTripID()).equals(ratingTripId)
                    || (ratingConfirmation != null && ratingConfirmation.equals(rating.getConfirmationNumber()))) {
                tripRatings.add(rating);
            }
        }
        if (tripRatings.isEmpty())
            return;

        TrackingUtil.trackEvent(Log.DEBUG, "displayed_driver_rating");
        // Without a message the rating screen opens at once; with one, the dialog shows it first,
        // Next opens the screen and Close does nothing.
        if (ratingMessage == null) {
            startActivity(new Intent(this, RateDriverActivity.class).putExtra("trip_rating", tripRatings));
            return;
        }
        DriverRatingMessageDialog.showPendingRatingDialog(this, getString(R.string.rate_your_driver), ratingMessage, new PendingRatingListener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onNext() {
                startActivity(new Intent(MapActivity.this, RateDriverActivity.class).putExtra("trip_rating", tripRatings));
            }
        });
    }

    // The status of the ride-now request a details screen made, as BookingManager's polling reports it.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetAsapStatus(GetAsapStatusEvent event) {
        // The event says which leg it reports on; a missing leg or pickup time ends it there.
        ServiceLeg leg = event.isSecondLeg() ? bookingContext.getSecondLeg() : bookingContext.getFirstLeg();
        if (leg == null || leg.getPickupTime() == null)
            return;
        // A failed poll or a Timeout status is stored as PickupDenied, so the member sees the
        // refused state and the start-over button.
        String status = event.isSuccessful() && !"Timeout".equals(event.getStatus()) ? event.getStatus() : "PickupDenied";
        // Stored on the pickup time so that later showLeg redraws show the same status.
        leg.getPickupTime().setAsapStatus(status);
        includePickupDetailsContainer.setVisibility(View.VISIBLE);
        showAsapStatus(status);
    }

    /**
     * Three states from the status text: Unknown is pending, with progress and cancel;
     * PickupDenied is refused, with start over; any other value is approved. Each state picks its
     * own text and background colour.
     */
    protected void showAsapStatus(String status) {
        boolean pending = "Unknown".equals(status);
        boolean approved = !pending && !"PickupDenied".equals(status);

        availabilityProgressContainer.setVisibility(pending ? View.VISIBLE : View.GONE);
        cancelAsapButton.setVisibility(pending ? View.VISIBLE : View.GONE);
        bookAgainButton.setVisibility(pending || approved ? View.GONE : View.VISIBLE);
        asapStatusIcon.setText(approved ? "B" : "7");
        asapStatusIcon.setTextColor(approved ? colorFlightDetailAsapStatus : colorFlightDetailWarning);
        pickupDetailsText.setText(pending ? null : getString(approved ? R.string.check_availability_success : R.string.check_availability_failed_from));
        pickupDetailsText.setTextColor(colorFlightDetailStatusForeground);
        includePickupDetailsContainer.setBackgroundColor(pending ? colorFlightDetailStatusBackeground
                : approved ? colorFlightDetailSuccessColor : colorFlightDetailErrorColor);
    }

    /**
     * Hands the booking to the service list. The pickup is needed, and a drop-off unless the ride
     * is hourly (it is then as directed). A service chosen before is dropped, the around-town
     * passengers, the flight and the dates shown are written to the legs, and the return leg is
     * made again from the first.
     */
    protected void continueClicked() {
        ServiceLeg leg = bookingContext.getFirstLeg();
        BookingItinerary itinerary = bookingContext.getItinerary();
        // A pickup is always required.
        if (!isSet(leg.getFrom())) {
            Utils.UI.showSnackbar(getRootView(), R.string.error_select_pickup);
            return;
        }
        if (!isSet(leg.getTo())) {
            // An unset drop-off is accepted only on an hourly ride, where it becomes the
            // as-directed address whose type showLeg also checks.
            if (itinerary.getSpecialInputs() == null) {
                Utils.UI.showSnackbar(getRootView(), R.string.error_select_dropoff);
                return;
            }
            BookingAddress asDirected = new BookingAddress();
            asDirected.setLocationName(getString(R.string.as_directed));
            asDirected.setType("As Directed");
            leg.setTo(asDirected);
            leg.setIsAsDirected(true);
        }

        bookingContext.resetItinerary();
        if (leg.getIsPointToPoint()) {
            // An around-town count comes from that picker; the airport-ride picker already wrote
            // its count on each change.
            itinerary.setNumPassengers(passengersPickerAroundTown.getCurrentNumber());
        }

        BookingFlight flight = leg.getFlight();
        if (flight != null) {
            String airline = airlineEdit.getText().toString().trim().toUpperCase();
            // The airline text, trimmed and upper-cased, goes into both airline fields, and empty
            // text gives null for both.
            flight.setAirlineDetails(airline.isEmpty() ? null : airline, airline.isEmpty() ? null : airline);
            flight.setFlightNumber(textOrNull(flightNumberEdit));
            flight.setConnectingAirportCode(textOrNull(flightDestOriginEdit));
        }
        // A time exists only when the pickers are visible; with a flight it becomes the flight
        // time, otherwise it is made into the leg's pickup time.
        LocalDateTime time = pickedTime(flightDetailsDatePicker, flightDetailsTimePicker);
        if (time != null && flight != null) {
            flight.setFlightTime(time);
        } else if (time != null) {
            leg.setPickupTime(new BookingPickupTime(time, null, false, false));
        }

        // the return leg takes the first leg's stops as they are now
        itinerary.setIsRoundTrip(itinerary.isRoundTrip());
        // Read after the round trip is applied, so a second leg exists when it is on; the return
        // pickers' time then goes on that leg's flight.
        time = pickedTime(flightDepartureDatePicker, flightDepartureTimePicker);
        if (time != null && bookingContext.getSecondLeg() != null) {
            bookingContext.getSecondLeg().getFlight().setFlightTime(time);
        }

        startActivity(new Intent(this, ServiceListActivity.class));
    }

    protected String textOrNull(AnnotatedEditText edit) {
        // Trims and upper-cases, so " ab12 " becomes AB12; null or blank gives null.
        String text = edit.getMainText() == null ? "" : edit.getMainText().trim().toUpperCase();
        return text.isEmpty() ? null : text;
    }

    // The date and time on the pickers, if they are shown
    protected LocalDateTime pickedTime(DatePicker date, TimePicker time) {
        // The picker or its parent being hidden means no time was chosen.
        if (date.getVisibility() != View.VISIBLE || ((View) date.getParent()).getVisibility() != View.VISIBLE)
            return null;
        // DatePicker months run 0 to 11 and LocalDateTime's 1 to 12, hence the +1: March is 2 on
        // the picker.
        return new LocalDateTime(date.getYear(), date.getMonth() + 1, date.getDayOfMonth(), time.getHour(), time.getMinute());
    }

    protected void toggle(View view) {
        view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}

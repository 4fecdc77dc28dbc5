/*
 * Shows one selected trip on a map with live vehicle tracking and driver details, and, in a
 * sliding panel, lets the rider review, edit, save, cancel or email the reservation. Timers poll
 * vehicle position every 4 s and trip metadata every 10 s. The web-service results come back as
 * main-thread bus events, and positions pass through a bounded queue to a background loop that
 * animates the marker. The manage-trip path loads the reservation, makes it the editing context,
 * builds the panel rows and fetches pickup times. Saving validates, rebooks, then reloads. The
 * flags bookingInProgress and useSecondLeg, and bookingContext, are shared by these handlers.
 */
package com.cyverio.raltafen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.Font;
import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.list.IconListAdapter;
import com.cyverio.raltafen.model.Fare;
import com.cyverio.raltafen.model.Fees;
import com.cyverio.raltafen.model.PickupItinerary;
import com.cyverio.raltafen.model.Reservation;
import com.cyverio.raltafen.model.Segment;
import com.cyverio.raltafen.model.bookingcontext.AvailableService;
import com.cyverio.raltafen.model.bookingcontext.BookingPassenger;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.cyverio.raltafen.model.vtod.AddressRecord;
import com.cyverio.raltafen.model.vtod.AirlineReward;
import com.cyverio.raltafen.model.vtod.CustomerLocation;
import com.cyverio.raltafen.model.vtod.DirectBill;
import com.cyverio.raltafen.model.vtod.PaymentCard;
import com.cyverio.raltafen.model.vtod.TripMetadata;
import com.cyverio.raltafen.model.vtod.TripRating;
import com.cyverio.raltafen.model.vtod.UpcomingTrip;
import com.cyverio.raltafen.task.RequestEmailConfirmationTask;
import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.util.UIUtil;
import com.cyverio.raltafen.util.VehicleUtil;
import com.cyverio.raltafen.webservice.GetDriverMessages;
import com.cyverio.raltafen.webservice.GetPendingRatings;
import com.cyverio.raltafen.webservice.GetPickupTimes;
import com.cyverio.raltafen.webservice.GetReservation;
import com.cyverio.raltafen.webservice.GetTripMetadata;
import com.cyverio.raltafen.webservice.GroundBook;
import com.cyverio.raltafen.webservice.GroundCancel;
import com.cyverio.raltafen.webservice.LocateVehicle;
import com.cyverio.raltafen.webservice.ReservationValidation;
import com.cyverio.raltafen.webservice.SendDriverMessage;
import com.cyverio.raltafen.widget.BookingDetailView;
import com.cyverio.raltafen.widget.CancelTripDialog;
import com.cyverio.raltafen.widget.IconButton;
import com.cyverio.raltafen.widget.MessageDriverDialog;
import com.cyverio.raltafen.widget.SmallCostDetailView;
import com.cyverio.raltafen.widget.TripDetailView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.raltafen.list.ListAdapterItem;
import com.raltafen.util.AppVarianceUtil;
import com.raltafen.util.Debug;
import com.raltafen.util.Utils;
import com.raltafen.widget.HeaderDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

/**
 * Receives the map through onMapReady and acts as the CancelTripDialog's start listener, so the
 * dialog can turn on the progress indicator here when a cancel request begins. The bookingContext
 * used throughout comes from TripOverviewActivity and is replaced whenever a reservation is
 * loaded.
 */
public class TripDetailsActivity extends TripOverviewActivity implements OnMapReadyCallback, CancelTripDialog.CancelStartListener {

    /**
     * Top card of the sliding panel. It holds the pickup or ETA header, the date and time, the
     * short addresses, the edit-pickup-time icon and the rate-driver prompt.
     */
    @BindView(R.id.trip_detail)
    protected TripDetailView tripDetailView;

    /**
     * Row views are created by populateTripInfo, and a new set is built on each call. The contact,
     * instruction and leg views start as null, so every enable, disable and remove helper below
     * checks them for null first.
     */
    protected BookingDetailView tripDetailsView;
    protected BookingDetailView paymentDetailsView;
    protected BookingDetailView passengerDetailsView;
    protected BookingDetailView contactDetailsView = null;
    protected BookingDetailView airlineRewardsView;
    protected BookingDetailView rideTypeDetailsView;
    protected BookingDetailView confirmationNumberDetailsView;
    protected BookingDetailView rideTotalDetailsView;
    protected BookingDetailView instructionDetailsView = null;
    protected BookingDetailView firstLegDetailView = null;
    protected BookingDetailView secondLegDetailView = null;
    /**
     * Set by onEventGetPickupTimes for the leg being managed. onResume reads it to decide whether
     * the edit-pickup-time icon stays available once an edit has been made.
     */
    protected AvailableService pickupService;

    /**
     * Taken from BookingManager in setupViews. If it is null, the activity finishes before any
     * timer or listener that dereferences it is created.
     */
    UpcomingTrip trip;
    /**
     * Read from the intent in initializeProperties and only forwarded to the passenger and
     * instruction edit screens as the charter extra.
     */
    boolean isCharter = false;
    /**
     * Decides whether the panel opens expanded after a reservation loads, and whether
     * populateTripInfo ends by showing the continue button. It is cleared in setupViews for the
     * TRIP_DETAILS and SHOW_VEHICLE actions.
     */
    boolean isManageTripVisible = true;
    boolean isRatingPending = false;
    /**
     * Becomes true once metadata reports a boarded trip as completed. From then on the panel
     * height is fixed at 182dp and showFloatingButton hides the goto-vehicle button.
     */
    boolean isRateYourDriverTextVisible;

    GoogleMap map;
    SupportMapFragment mapFragment;
    /**
     * Each Timer runs its tasks on its own background thread. A cancelled Timer cannot schedule
     * again, which is why the code creates a new Timer before each reschedule. onStop cancels all
     * three timers.
     */
    TimerTask locationUpdateTask;
    Timer locationUpdateTimer;
    TimerTask vehicleInfoUpdateTask;
    Timer vehicleInfoUpdateTimer;
    TimerTask zoomExtentsTask;
    Timer zoomExtentsTimer;
    /**
     * Written on the UI thread by the goto-vehicle and map-touch handlers. It is read on the
     * background marker loop to decide whether the camera follows the vehicle, hence volatile.
     */
    volatile boolean trackVehicle;
    BitmapDescriptor pickupDropoffIcon;
    BitmapDescriptor pickupIcon;
    BitmapDescriptor dropoffIcon;
    BitmapDescriptor stopIcon;

    BitmapDescriptor vehicleIcon;
    Marker vehicleMarker;
    Marker pickupMarker;
    Marker dropoffMarker;

    int paddingPixels;
    /**
     * Prevents onEventGetTripMetadata from restarting the location timer on every 10-second
     * metadata refresh once tracking is already running.
     */
    volatile boolean isGettingLocationUpdates;
    RequestEmailConfirmationTask requestTask;
    /**
     * Last position applied to the vehicle marker. The UI thread sets the first value, and the
     * background loop sets later ones. Both isDuplicate and the camera-follow step read it.
     */
    com.cyverio.raltafen.model.vtod.Marker vehiclePosition;
    /**
     * True from the tap on save changes until the user dismisses the trip-updated dialog. It gates
     * validation results and back presses, and it changes what a reservation reload does.
     */
    volatile boolean bookingInProgress;
    GroundBook bookRequest;
    Reservation reservation;
    String confirmationNumber;
    /**
     * Result intent returned with code 1005 after a successful rebook. populateTripInfo fills it
     * with the first leg's confirmation number when that leg is the one shown.
     */
    Intent returnEdited = new Intent();
    /**
     * True when the intent's confirmation number matches the second leg. Panel rows, the price
     * dialog, cost lookups and pickup-time lookups then read the second leg and second segment. It
     * is reset to false at the start of each populateTripInfo.
     */
    boolean useSecondLeg;

    @BindView(R.id.trip_detail_container)
    LinearLayout tripDetailContainer;
    @BindView(R.id.sliding_up_panel_layout)
    SlidingUpPanelLayout slidingUpPanelLayout;
    @BindView(R.id.map_touch)
    View mapTouch;
    @BindView(R.id.my_location_button)
    Button myLocationButton;
    @BindView(R.id.goto_vehicle_button)
    Button gotoVehicleButton;
    @BindView(R.id.driver_info_footer)
    View driverInfoFooter;
    @BindView(R.id.driver_name)
    TextView driverName;
    @BindView(R.id.driver_image)
    ImageView driverImage;
    @BindView(R.id.driver_vehicle_icon)
    TextView driverVehicleIcon;
    @BindView(R.id.driver_vehicle_text)
    TextView driverVehicleText;
    @BindView(R.id.contact_driver_button)
    IconButton contactDriverButton;
    HeaderDialog contactDriverDialog;
    /**
     * Capacity 10. The UI thread adds with offer, which drops a position when the queue is full
     * instead of blocking. The background loop removes with take, which waits until a position
     * arrives.
     */
    BlockingQueue<com.cyverio.raltafen.model.vtod.Marker> positionUpdates = new ArrayBlockingQueue<>(10);

    @BindView(R.id.confirmation_number_detail_view_container)
    LinearLayout confirmationNumberDetailViewContainer;
    @BindView(R.id.passengers_detail_view_container)
    LinearLayout passengersDetailViewContainer;
    @BindView(R.id.payment_detail_view_container)
    LinearLayout paymentDetailViewContainer;
    @BindView(R.id.reward_detail_view_container)
    LinearLayout rewardDetailViewContainer;
    @BindView(R.id.trip_detail_view_container)
    LinearLayout tripDetailViewContainer;
    @BindView(R.id.ride_total_detail_view_container)
    LinearLayout rideTotalDetailViewContainer;
    @BindView(R.id.contact_detail_view_container)
    LinearLayout contactDetailViewContainer;
    @BindView(R.id.instructions_detail_view_container)
    LinearLayout instructionsDetailViewContainer;
    @BindView(R.id.ride_type_detail_view_container)
    LinearLayout rideTypeDetailViewContainer;

    @BindView(R.id.manage_trip_container)
    LinearLayout manageTripContainer;
    @BindView(R.id.flight_details_container_divider)
    LinearLayout flightDetailsContainterDivider;
    @BindView(R.id.manage_trip_flight_details_container)
    LinearLayout manageTripFlightDetailsContainer;

    //Pickup and Dropoff information
    @BindView(R.id.manage_trip_pickup_dropoff_container)
    LinearLayout manageTripPickupDropoffContainer;
    @BindView(R.id.manage_trip_scroll_container)
    ScrollView manageTripScrollContainer;

    @BindView(R.id.manage_trip_pickup_text)
    TextView manageTripPickupText;
    @BindView(R.id.manage_trip_dropoff_text)
    TextView manageTripDropoffText;


    @BindView(R.id.trip_detail_view_header)
    TextView tripDetailViewHeader;
    @BindView(R.id.payment_detail_view_header)
    TextView paymentDetailViewHeader;
    @BindView(R.id.passengers_detail_view_header)
    TextView passangerDetailViewHeader;
    @BindView(R.id.reward_detail_view_header)
    TextView rewardDetailViewHeader;
    @BindView(R.id.contact_detail_view_header)
    TextView contactDetailViewHeader;
    @BindView(R.id.instructions_detail_view_header)
    TextView instructionsDetailViewHeader;
    @BindView(R.id.ride_type_detail_view_header)
    TextView rideTypeDetailViewHeader;
    @BindView(R.id.ride_total_detail_view_header)
    TextView rideTotalDetailViewHeader;
    @BindView(R.id.price_details)
    TextView priceDetails;
    @BindView(R.id.ride_total_container)
    LinearLayout rideTotalContainer;

    @BindView(R.id.cancel_button)
    Button cancelButton;

    @BindView(R.id.your_driver_heading)
    TextView yourDriverHeading;
    @BindView(R.id.vehicle_heading)
    TextView vehicleHeading;

    /**
     * Tracks whether the driver footer is shown. It feeds the panel height, and whether the
     * goto-vehicle button fades with the other map buttons.
     */
    boolean isDriverContainerVisible = false;
    /**
     * Passed as the tag of the email receipt request.
     */
    String TAG = this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the Maps SDK init, so layout binding and setupViews happen in the base class
        // first.
        super.onCreate(savedInstanceState);

        try {
            // Requests the latest map renderer before the map fragment draws. The callback does
            // nothing, and any exception is only printed so the screen still opens.
            MapsInitializer.initialize(this.getApplicationContext(), MapsInitializer.Renderer.LATEST, new OnMapsSdkInitializedCallback() {
                @Override
                public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        Utils.setToUseRaltaFenFont(gotoVehicleButton);
        Utils.setToUseRaltaFenFont(myLocationButton);
        Utils.setToUseRaltaFenFont(driverVehicleIcon);

        //Set elevation
        getSupportActionBar().setElevation(0);
        try {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

            pickupDropoffIcon = BitmapDescriptorFactory.fromResource(R.drawable.pickup_pin);

            pickupIcon = BitmapDescriptorFactory.fromResource(R.drawable.pickup_pin);
            dropoffIcon = BitmapDescriptorFactory.fromResource(R.drawable.dropoff_pin);
            stopIcon = BitmapDescriptorFactory.fromResource(R.drawable.dropoff_pin);
            // An action outside the four known values hides the detail card and shows the driver
            // footer and goto-vehicle button. MANAGE_TRIP and SELF_CHECK_IN keep the panel set to
            // open expanded, while TRIP_DETAILS and SHOW_VEHICLE clear that flag. With no action,
            // the defaults stay as they are.
            if(getIntent().getStringExtra("action")!=null) {
                if (!getIntent().getStringExtra("action").equalsIgnoreCase("MANAGE_TRIP") &&
                        !getIntent().getStringExtra("action").equalsIgnoreCase("TRIP_DETAILS")
                        && !getIntent().getStringExtra("action").equalsIgnoreCase("SHOW_VEHICLE")
                        && !getIntent().getStringExtra("action").equalsIgnoreCase("SELF_CHECK_IN")) {
                    tripDetailContainer.setVisibility(View.GONE);
                    driverInfoFooter.setVisibility(View.VISIBLE);
                    gotoVehicleButton.setVisibility(View.VISIBLE);
                    isDriverContainerVisible = true;
                }else if(getIntent().getStringExtra("action").equalsIgnoreCase("MANAGE_TRIP") || getIntent().getStringExtra("action").equalsIgnoreCase("SELF_CHECK_IN")){
                    isManageTripVisible = true;
                }else{
                    isManageTripVisible = false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // 40dp is converted to pixels here and later used as the edge padding when
        // smartZoomToExtents fits both points in view.
        paddingPixels = 40;
        paddingPixels = Utils.UI.dpToPixels(paddingPixels);

        trip = BookingManager.getInstance().getSelectedTrip();
        // Runs before the null-trip check, so the panel is sized even on the path that finishes
        // immediately.
        setSlidingUpPanelLayoutHeight(isDriverContainerVisible);
        if (trip == null) {
            finish();
            return;
        }
        tripDetailView.setTrip(trip);

        // Built here but not scheduled until startVehicleLocationUpdates runs. Each run fires a
        // LocateVehicle request whose result arrives in onEventLocateVehicle.
        locationUpdateTask = new TimerTask() {
            @Override
            public void run() {
                new LocateVehicle(trip.getTripId()).execute();
            }
        };
        // Created right away because metadata polling starts in this method. The location timer is
        // created lazily in startVehicleLocationUpdates.
        vehicleInfoUpdateTimer = new Timer();
        vehicleInfoUpdateTask = new TimerTask() {
            @Override
            public void run() {
                new GetTripMetadata(trip.getTripId()).execute();
            }
        };
        // Must exist before the first map touch, because the touch listener only reschedules the
        // zoom when this field is non-null.
        zoomExtentsTimer = new Timer();

        gotoVehicleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning tracking on with a known position zooms to level 17 and centers on the
                // vehicle. Turning it on before the first position only marks the button, and the
                // camera then follows once updateMarkerPositions applies a position.
                trackVehicle = !trackVehicle;
                if (trackVehicle && vehiclePosition != null) {
                    map.moveCamera(CameraUpdateFactory.zoomTo(17));
                    centerOnLatLng(vehiclePosition.getLatLng());
                }
                gotoVehicleButton.setSelected(trackVehicle);
            }
        });
        // Any touch on the map overlay stops tracking and restarts a 4-second countdown. Each
        // touch cancels the previous Timer and creates a new one, since a cancelled Timer rejects
        // new tasks. After 4 s with no touch, smartZoomToExtents runs on the UI thread. Returning
        // false lets the touch pass through to the map.
        mapTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gotoVehicleButton.setSelected(false);
                trackVehicle = false;
                if (zoomExtentsTimer != null) {
                    zoomExtentsTimer.cancel();
                    zoomExtentsTimer = new Timer();
                    zoomExtentsTask = new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    smartZoomToExtents();
                                }
                            });
                        }
                    };
                    zoomExtentsTimer.schedule(zoomExtentsTask, 4000);
                }
                return false;
            }
        });

        // Vehicle location is only polled for a trip that is dispatched, not completed, and has
        // tracking available. The analytics event name records which case loaded.
        if (!trip.isCompleted() && trip.isVehicleDispatched()) {
            if (trip.isVehicleTrackingAvailable())
                startVehicleLocationUpdates();
            trip.logToFirebasePanel("loaded_trip_details_with_locator");
        } else {
            trip.logToFirebasePanel("loaded_trip_details");
        }
        // Metadata is polled every 10 000 ms starting at once, for any trip not yet completed. The
        // metadata handler can also start location polling later, once a vehicle ID appears.
        if (!trip.isCompleted())
            vehicleInfoUpdateTimer.scheduleAtFixedRate(vehicleInfoUpdateTask, 0, 10000);

        // When Play services are unavailable, onMapReady never runs and map stays null. The
        // metadata and locate handlers then return early, and no marker loop thread is started.
        if (checkPlayServices()) {
            mapFragment.getMapAsync(this);
        }

        // This number drives cancel, the email receipt, and the choice of leg in populateTripInfo.
        // It is compared case-insensitively with each leg's confirmation number.
        confirmationNumber = getIntent().getStringExtra("extra_confirmation_number");

        if(getIntent().getStringExtra("action")!=null && (getIntent().getStringExtra("action").equalsIgnoreCase("MANAGE_TRIP") || getIntent().getStringExtra("action").equalsIgnoreCase("TRIP_DETAILS") ||
                getIntent().getStringExtra("action").equalsIgnoreCase("SHOW_VEHICLE") || getIntent().getStringExtra("action").equalsIgnoreCase("SELF_CHECK_IN"))){
            // The card's action items, badges and confirmation number are cleared before
            // onManageTrip, because those details move into the panel rows.
            tripDetailView.clearActionItems();
            tripDetailView.clearBadgeContainer();
            tripDetailView.clearConfirmationNumber();
            tripDetailView.showDivider();
            onManageTrip(isManageTripVisible);
        }
    }

    /**
     * Switches every section header to the app's icon font and sets the single-character glyphs or
     * Font constants that act as header icons. The trip header glyph is set later per leg
     * direction.
     */
    public void setupFontIcon(){
        Utils.setToUseRaltaFenFont(tripDetailViewHeader);
        Utils.setToUseRaltaFenFont(paymentDetailViewHeader);
        Utils.setToUseRaltaFenFont(passangerDetailViewHeader);
        Utils.setToUseRaltaFenFont(rewardDetailViewHeader);
        Utils.setToUseRaltaFenFont(contactDetailViewHeader);
        Utils.setToUseRaltaFenFont(instructionsDetailViewHeader);
        Utils.setToUseRaltaFenFont(rideTypeDetailViewHeader);
        Utils.setToUseRaltaFenFont(rideTotalDetailViewHeader);

        paymentDetailViewHeader.setText("K");
        passangerDetailViewHeader.setText("f");
        rewardDetailViewHeader.setText("K");
        contactDetailViewHeader.setText("8");
        instructionsDetailViewHeader.setText(Font.instruction);
        rideTypeDetailViewHeader.setText(Font.car_front);
        rideTotalDetailViewHeader.setText(Font.bill);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The cancel item is disabled when the selected trip's status code is X or N. Otherwise it
        // stays enabled.
        getMenuInflater().inflate(R.menu.trip_details_action_menu, menu);
        if(BookingManager.getInstance().getSelectedTrip()!=null && menu.findItem(R.id.cancel_trip) != null) {
            String statusCode = BookingManager.getInstance().getSelectedTrip().getStatusCode();
            if ("X".equals(statusCode) || "N".equals(statusCode) || "N".equals(statusCode)) {
                menu.findItem(R.id.cancel_trip).setEnabled(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.cancel_trip) {
            // The confirmation prompt combines the pickup date, the pickup time and the
            // confirmation number. On yes, progress is shown and GroundCancel is sent with the
            // intent's confirmation number and the trip's postal code; the result arrives in
            // onEventGroundCancel.
            String msg = getResources().getString(R.string.pickup_time_message) + " " + Utils.Date.dateToString(trip.getPickupDateTime(), Utils.DATE_FORMAT_MONTH_DAY) + " "
                    + getResources().getString(R.string.at) + " " + trip.getPickupTimeDisplay() + "\n" + getResources().getString(R.string.confirmation_title) +
                    " " + trip.getConfirmationNumber();
            trip.logToFirebasePanel("clicked_cancel_trip_card");
            Utils.UI.showConfirmationDialog(this, R.string.cancel_ride_msg, msg, R.string.yes, R.string.no,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showProgress(true);
                            new GroundCancel(confirmationNumber, trip.getPostalCode()).execute();
                        }
                    });
            return true;
        }else if (id == R.id.send_receipt) {
            // A receipt is only requested for a logged-in user, and it goes to that account's
            // email. Any request still running is cancelled first, so only one result reaches
            // onEventRequestEmailConfirmation. This branch falls through to the base class instead
            // of returning true.
            if (LoginManager.getInstance().isUserLoggedIn()) {
                TrackingUtil.trackEvent(Log.DEBUG, "clicked_trip_details_receipt");
                String emailAddress = LoginManager.getInstance().getUserRecord().getEmailAddress();
                if(requestTask!=null){
                    requestTask.cancel(true);
                }
                showProgress(true);
                requestTask = new RequestEmailConfirmationTask(confirmationNumber, emailAddress, trip.getLastName(), TAG);
                requestTask.execute(new HashMap[0]);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Picks the collapsed panel height. With the rate-driver text showing, it is 182dp. With the
     * driver footer visible, it is 182dp plus the goto-vehicle button's measured height. Otherwise
     * it is 177dp. For example, at a 3x density with a 144px button, the three cases give 546px,
     * 690px and 531px.
     */
    public void setSlidingUpPanelLayoutHeight(boolean isDriverVisible){
        if(slidingUpPanelLayout!=null) {
            if (isRateYourDriverTextVisible) {
                slidingUpPanelLayout.setPanelHeight(Utils.UI.dpToPixels(182));
            }else if(isDriverVisible){
                slidingUpPanelLayout.setPanelHeight(Utils.UI.dpToPixels(182)+gotoVehicleButton.getMeasuredHeight());
            }else{
                slidingUpPanelLayout.setPanelHeight(Utils.UI.dpToPixels(177));
            }
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        stopVehicleLocationUpdates();
        if (vehicleInfoUpdateTimer != null)
            vehicleInfoUpdateTimer.cancel();
        if (zoomExtentsTimer != null)
            zoomExtentsTimer.cancel();
    }

    /**
     * Cancels any earlier timer, so only one location poll runs at a time. It then polls every
     * 4000 ms starting immediately. Setting isGettingLocationUpdates stops the metadata handler
     * from calling this again on every refresh.
     */
    protected void startVehicleLocationUpdates() {
        if (locationUpdateTimer != null)
            locationUpdateTimer.cancel();
        isGettingLocationUpdates = true;
        if (gotoVehicleButton != null)
            gotoVehicleButton.setVisibility(View.VISIBLE);
        locationUpdateTimer = new Timer();
        locationUpdateTimer.scheduleAtFixedRate(locationUpdateTask, 0, 4000);
    }

    /**
     * Hides the goto-vehicle button together with stopping the polling, so the user cannot toggle
     * tracking with no positions arriving.
     */
    protected void stopVehicleLocationUpdates() {
        if (locationUpdateTimer != null)
            locationUpdateTimer.cancel();
        if (gotoVehicleButton != null)
            gotoVehicleButton.setVisibility(View.GONE);
        isGettingLocationUpdates = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetTripMetadata(GetTripMetadata.GetTripMetadataEvent event) {
        if (!event.isSuccessful() || map == null)
            return;

        final TripMetadata metadata = event.getResponseData();
        if (metadata == null) {
            return;
        }
        // Once the passenger is boarded, every edit icon is removed, so no leg, contact or
        // instruction edits can start.
        if(metadata.isBoarded()){
            removeAllRightIconButton();
            removeInstructionRightIcon();
            removeContactRightIcon();
            if(metadata.isCompleted()){
                if(gotoVehicleButton!=null) {
                    gotoVehicleButton.setVisibility(View.GONE);
                }
                // The header text is replaced only on the first completed refresh. The flag set
                // just after keeps later 10-second refreshes from removing the date again.
                if(!isRateYourDriverTextVisible) {
                    tripDetailView.removeDateTime();
                    tripDetailView.setPickupTimeHeader(getResources().getString(R.string.after_trip_completed_message_full));
                }
                isRateYourDriverTextVisible = true;
                isDriverContainerVisible = false;
                setSlidingUpPanelLayoutHeight(isDriverContainerVisible);
                // The Handler is created on the main thread, since this subscriber runs there.
                // Five seconds later the card shows the rate-driver prompt, and tapping it
                // requests pending ratings for onEventGetPendingRatings.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //Show rate your driver
                        tripDetailView.rateDriver(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new GetPendingRatings().execute();
                            }
                        });
                    }
                }, 5000);
            }else{
                // The ETA string has its milliseconds removed so it fits the fixed pattern. A
                // value of 1 to 5 minutes shows as minutes, for example dropoffMinutes 3 gives "3"
                // in the mins string. A value of 0 or 6 and above shows the ETA's date and time
                // instead.
                if (metadata.getEtaDropOffTime() != null && metadata.getEtaDropOffTime().length() != 0) {
                    DateTime etaTime = Utils.Date.stringToDate(Utils.Date.removeMilliSecondFromDateTime(metadata.getEtaDropOffTime()), "yyyy-MM-dd'T'HH:mm:ss");
                    tripDetailView.setPickupTimeHeader(getResources().getString(R.string.estimated_dropoff));

                    if (metadata.getDropoffMinutes() > 0 && metadata.getDropoffMinutes() < 6) {
                        tripDetailView.setEstimatedMinutes(String.format(Utils.getString(R.string.mins), String.valueOf(metadata.getDropoffMinutes())));
                    } else {
                        String dateText = Utils.Date.dateToString(etaTime, Utils.DATE_FORMAT_MONTH_DAY);
                        String time = Utils.Date.dateToString(etaTime, Utils.DATE_FORMAT_TIME_ONLY);
                        tripDetailView.setDateTime(dateText, time);
                    }
                    driverInfoFooter.setVisibility(View.VISIBLE);
                    isDriverContainerVisible = true;
                    setSlidingUpPanelLayoutHeight(isDriverContainerVisible);
                }else{
                    // With no dropoff ETA, airport-bound trips show the flight departure time and
                    // other non-hourly, non-charter trips show the flight arrival time. Hourly and
                    // charter trips keep the current header.
                    if(trip.isToAirport()) {
                        tripDetailView.setPickupTimeHeader(getResources().getString(R.string.flight_departure));
                        tripDetailView.setDateTime(tripDetailView.getFlightDate(), tripDetailView.getFlightTime());
                    }
                    else if(!trip.isHourly() && !trip.isCharter()) {
                        tripDetailView.setPickupTimeHeader(getResources().getString(R.string.flight_arrival));
                        tripDetailView.setDateTime(tripDetailView.getFlightDate(), tripDetailView.getFlightTime());
                    }
                    driverInfoFooter.setVisibility(View.VISIBLE);
                    isDriverContainerVisible = true;
                    setSlidingUpPanelLayoutHeight(isDriverContainerVisible);
                }
            }
        }else{
            // Before boarding, a completed trip hides the footer and removes all edit icons. An
            // active one keeps the footer visible.
            if(metadata.isCompleted()){
                driverInfoFooter.setVisibility(View.GONE);
                isDriverContainerVisible = false;
                setSlidingUpPanelLayoutHeight(isDriverContainerVisible);
                removeAllRightIconButton();
                removeInstructionRightIcon();
                removeContactRightIcon();
            }else{
                driverInfoFooter.setVisibility(View.VISIBLE);
                isDriverContainerVisible = true;
                setSlidingUpPanelLayoutHeight(isDriverContainerVisible);
            }

            // Uses the same 1-to-5-minute rule as the dropoff ETA, but with pickupMinutes. With no
            // pickup ETA, the header falls back to the scheduled pickup time.
            if (metadata.getEtaPickupTime() != null && metadata.getEtaPickupTime().length() != 0) {
                DateTime etaTime = Utils.Date.stringToDate(Utils.Date.removeMilliSecondFromDateTime(metadata.getEtaPickupTime()), "yyyy-MM-dd'T'HH:mm:ss");
                tripDetailView.setPickupTimeHeader(getResources().getString(R.string.estimated_pickup));


                if (metadata.getPickupMinutes() > 0 && metadata.getPickupMinutes() < 6) {
                    tripDetailView.setEstimatedMinutes(String.format(Utils.getString(R.string.mins), String.valueOf(metadata.getPickupMinutes())));
                } else {
                    String dateText = Utils.Date.dateToString(etaTime, Utils.DATE_FORMAT_MONTH_DAY);
                    String time = Utils.Date.dateToString(etaTime, Utils.DATE_FORMAT_TIME_ONLY);
                    tripDetailView.setDateTime(dateText, time);
                }
            }else{
                tripDetailView.setPickupTimeHeader(getResources().getString(R.string.scheduled_pickup_time));
            }
        }
        // Errors while building markers or driver details are printed and skipped, so one
        // malformed metadata response does not stop the 10-second polling.
        try {
            // Create waypoint markers
            if (metadata.getCustomerLocations() != null) {
                // A stop marker is added for each customer location with non-default coordinates.
                // Locations at the default coordinate are skipped.
                for (CustomerLocation location : metadata.getCustomerLocations()) {
                    LatLng latLng = new LatLng(location.getLatitude(),location.getLongitude());
                    if (!UIUtil.isCoordinateDefault(latLng)) {
                        map.addMarker(new MarkerOptions().icon(stopIcon).position(latLng));
                    }
                }
            }
            // Determine whether vehicle tracking is allowed
            if (metadata.getVehicleId() > 0) {
                if (trip.isVehicleTrackingAvailable() && !isGettingLocationUpdates)
                    startVehicleLocationUpdates();

                if(!metadata.isCompleted()) {
                    driverInfoFooter.setVisibility(View.VISIBLE);
                    isDriverContainerVisible = true;
                    setSlidingUpPanelLayoutHeight(isDriverContainerVisible);
                }else {
                    driverInfoFooter.setVisibility(View.GONE);
                    isDriverContainerVisible = false;
                    setSlidingUpPanelLayoutHeight(isDriverContainerVisible);
                }
                driverVehicleIcon.setText(VehicleUtil.getVehicleCharForCode(trip.getRezType()));
                driverVehicleIcon.setTextColor(VehicleUtil.getBackgroundColorForCode(this, trip.getRezType()));
                // The first vehicle marker is only created in onEventLocateVehicle once this icon
                // is set, so the vehicle appears after the first metadata response that has a
                // vehicle ID.
                vehicleIcon = BitmapDescriptorFactory.fromResource(getVehicleIdForCode(trip.getRezType()));

                String licenceNumber;
                // Uses the license number when present, otherwise the vehicle ID with a "#"
                // prefix. For example, description "Sedan" and license "ABC123" display as "Sedan
                // - #ABC123".
                if(metadata.getLicenseNumber()!=null){
                    licenceNumber = metadata.getLicenseNumber();
                }else {
                    licenceNumber = "#" + String.valueOf(metadata.getVehicleId());
                }
                vehicleHeading.setVisibility(View.VISIBLE);
                String vehicle = metadata.getVehicleDescription() +" - #"+ licenceNumber;
                driverVehicleText.setText(vehicle);

                if (metadata.getDriverFirstName() != null) {
                    driverName.setText(metadata.getDriverFirstName());
                } else {
                    driverName.setText("--");
                }

                //Fill the driver picture
                if(metadata.getDriverPhotoImageUrl()!=null){
                    Glide.with(this).load(metadata.getDriverPhotoImageUrl()).into(driverImage);
                }
                // The listener is replaced on every refresh, so it captures the newest metadata.
                // If the driver's phone may be shown and is present, the call/text dialog opens.
                // Otherwise progress is shown and message options are fetched for
                // onEventGetDriverMessages.
                if(!trip.isCompleted() && metadata.isContactDriverAllowed()) {
                    contactDriverButton.removeMainText();
                    contactDriverButton.setFontText("8", getResources().getColor(R.color.colorAccent));
                    contactDriverButton.setVisibility(View.VISIBLE);
                    setSlidingUpPanelLayoutHeight(true);
                    contactDriverButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            trip.logToFirebasePanel("clicked_contact_driver");
                            if (metadata.isDriverPhoneDisplayed() && metadata.getDriverMobilePhone() != null) {
                                showDriverCallTextDialog(metadata.getDriverMobilePhone());
                            } else {
                                showProgress(true);
                                new GetDriverMessages(trip.getTripId()).execute();
                            }
                        }
                    });
                }else{
                    contactDriverButton.setVisibility(View.GONE);
                }
            } else {
                // With no vehicle assigned, tracking stops and the driver footer is hidden, which
                // undoes an earlier refresh that showed them.
                stopVehicleLocationUpdates();
                driverInfoFooter.setVisibility(View.GONE);
                isDriverContainerVisible = false;
                setSlidingUpPanelLayoutHeight(isDriverContainerVisible);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetDriverMessages(GetDriverMessages.GetDriverMessagesEvent event) {
        if (!event.isSuccessful()) {
            showError(R.string.error_getting_message_options, event.getErrorMessage(), R.string.ok,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideError();
                        }
                    });
        } else {
            showProgress(false);
            showDriverMessageDialog(event.getResponseData());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLocateVehicle(LocateVehicle.LocateVehicleEvent event) {
        if (!event.isSuccessful() || map == null)
            return;
        com.cyverio.raltafen.model.vtod.Marker [] markers = event.getResponseData();
        if (markers.length == 0)
            return;

        com.cyverio.raltafen.model.vtod.Marker newPosition = markers[0];
        LatLng latLng = newPosition.getLatLng();
        Debug.log("*** Got vehicle position: " + newPosition);
        if (vehicleMarker == null) {
            // While vehicleIcon is still null, the position is discarded rather than queued, and
            // creation is retried on the next 4-second poll.
            if (vehicleIcon != null) {
                vehicleMarker = map.addMarker(new MarkerOptions().icon(vehicleIcon).position(latLng).anchor(0.5f, 0.5f).rotation((float) newPosition.getCourse()));
                vehiclePosition = newPosition;
                smartZoomToExtents();
            }
        } else {
            // Positions equal to the current one or to one already queued are not added. offer
            // returns false and drops the position when all 10 slots are full.
            if(!isDuplicate(newPosition))
               positionUpdates.offer(newPosition);

            Debug.log("*** Queued vehicle positions: ");
            for (com.cyverio.raltafen.model.vtod.Marker m : positionUpdates) {
                Debug.log(m.toString());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSendDriverMessage(SendDriverMessage.SendDriverMessageEvent event) {
        // Only reports the outcome in a snackbar. Nothing on the screen is refreshed.
        Utils.UI.showSnackbar(getRootView(), event.isSuccessful() ? R.string.message_sent : R.string.error_sending_message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRequestEmailConfirmation(RequestEmailConfirmationTask.RequestEmailConfirmationEvent event) {
        showProgress(false);
        if (event.isSuccessful()) {
            Utils.UI.showTextDialog(this, R.string.email_has_been_sent,
                    String.format(getString(R.string.email_trip_msg), event.getResult()), null);
        } else {
            Utils.UI.showTextDialog(this, R.string.email_has_not_been_sent,
                    getString(R.string.error_emailing_trip), null);
        }
    }
    /**
     * Returns early if a contact dialog is already showing, so repeated taps do not stack dialogs.
     * Both rows carry the phone number as their object: the first row dials it, the second texts
     * it.
     */
    protected void showDriverCallTextDialog(String displayNumber) {
        if (contactDriverDialog != null && contactDriverDialog.isShowing())
            return;
        ArrayList<ListAdapterItem> items = new ArrayList<>();
        items.add(new ListAdapterItem(displayNumber, getString(R.string.call_driver), "0"));
        items.add(new ListAdapterItem(displayNumber, getString(R.string.text_driver), "\""));
        IconListAdapter adapter = new IconListAdapter(this, items);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);

        contactDriverDialog = new HeaderDialog(this, getRootView());
        contactDriverDialog.setHeaderText(R.string.contact_driver);
        contactDriverDialog.setContentView(listView);
        contactDriverDialog.showButton(false);
        listView.setOnItemClickListener(getCallTextListener(contactDriverDialog, adapter));
        contactDriverDialog.show();
    }

    /**
     * Each row carries its MessageOption. A last row with a null object stands for a custom
     * message. As with the call dialog, an open dialog blocks a second one.
     */
    protected void showDriverMessageDialog(GetDriverMessages.MessageOption [] messageOptions) {
        if (contactDriverDialog != null && contactDriverDialog.isShowing())
            return;

        ArrayList<ListAdapterItem> items = new ArrayList<>();
        for (GetDriverMessages.MessageOption option : messageOptions) {
            items.add(new ListAdapterItem(option, option.getMessage(), "a"));
        }
        items.add(new ListAdapterItem(null, Utils.getString(R.string.enter_custom_message), "?"));

        IconListAdapter adapter = new IconListAdapter(this, items);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);

        contactDriverDialog = new HeaderDialog(this, getRootView());
        contactDriverDialog.setHeaderText(R.string.message_driver);
        contactDriverDialog.setContentView(listView);
        contactDriverDialog.showButton(false);
        listView.setOnItemClickListener(getMessagePickerListener(contactDriverDialog, adapter));
        contactDriverDialog.show();
    }

    /**
     * Position 0 opens the dialer through ACTION_DIAL, which does not place the call itself. Any
     * other position opens an sms: URI with the same number. The dialog is dismissed after the
     * intent starts.
     */
    protected AdapterView.OnItemClickListener getCallTextListener(final HeaderDialog dialog, final IconListAdapter adapter) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                String phoneNumber = (String)adapter.getItem(position).getObject();
                if (position == 0) {
                    intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    trip.logToFirebasePanel("clicked_call_driver");
                } else {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("sms:" + phoneNumber));
                    trip.logToFirebasePanel("clicked_text_driver");
                }

                startActivity(intent);
                dialog.dismiss();
            }
        };
    }

    /**
     * A null option, the custom row, passes a null message to MessageDriverDialog. The rider's own
     * display phone number comes from the logged-in user record and is passed along as well.
     */
    protected AdapterView.OnItemClickListener getMessagePickerListener(final HeaderDialog dialog, final IconListAdapter adapter) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetDriverMessages.MessageOption selectedOption = (GetDriverMessages.MessageOption)adapter.getItem(position).getObject();
                String message = selectedOption != null ? selectedOption.getMessage() : null;
                String phoneNumber = LoginManager.getInstance().getUserRecord().getTelephone().getDisplayPhoneNumber(true);
                new MessageDriverDialog(TripDetailsActivity.this, getRootView(), trip, message, phoneNumber).show();
                dialog.dismiss();
            }
        };
    }

    // Whether the position matches the current or an already queued vehicle position
    protected boolean isDuplicate(com.cyverio.raltafen.model.vtod.Marker marker) {
        // Compares latitude and longitude with exact double equality. Only identical coordinates
        // count as duplicates, even when the course differs.
        if (vehiclePosition != null &&
                marker.getLatitude() == vehiclePosition.getLatitude() &&
                marker.getLongitude() == vehiclePosition.getLongitude())
            return true;
        for (com.cyverio.raltafen.model.vtod.Marker oldMarker : positionUpdates) {
            if (marker.getLatitude() == oldMarker.getLatitude() &&
                    marker.getLongitude() == oldMarker.getLongitude())
                return true;
        }
        return false;
    }

    /**
     * Called repeatedly by the background loop. With no first position yet, it sleeps 4 s rather
     * than spinning. take then blocks until a position arrives. If more than three are still
     * waiting after the take, this one is dropped to catch up: for example, 5 queued becomes 4
     * left, so it is skipped. Moves up to 0.15 mile animate, while longer jumps move the marker at
     * once.
     */
    protected void updateMarkerPositions() throws InterruptedException {
        com.cyverio.raltafen.model.vtod.Marker oldPosition = vehiclePosition;
        if (oldPosition == null) {
            Thread.sleep(4000);
            return;
        }
        final com.cyverio.raltafen.model.vtod.Marker newPosition = positionUpdates.take();
        // Skip this update while the queue is backed up
        if (positionUpdates.size() > 3) {
            return;
        }
        // The Location provider names are only labels. The objects exist so the app's distance
        // helper can measure miles between the two fixes.
        Location oldLocation = new Location("OldPosition");
        oldLocation.setLatitude(oldPosition.getLatitude());
        oldLocation.setLongitude(oldPosition.getLongitude());
        Location newLocation = new Location("NewPosition");
        newLocation.setLatitude(newPosition.getLatitude());
        newLocation.setLongitude(newPosition.getLongitude());
        if (Utils.Geo.getDistanceMiles(oldLocation, newLocation) <= .15)
            interpolateMarkerPositions(oldPosition, newPosition);
        else {
            vehiclePosition = newPosition;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    vehicleMarker.setPosition(new LatLng(newPosition.getLatitude(), newPosition.getLongitude()));
                    vehicleMarker.setRotation((float)newPosition.getCourse());
                }
            });
        }
        // Following happens after the move, so the camera recenters on the position just applied.
        // Touching the map or pressing my-location clears trackVehicle and stops this.
        if (trackVehicle && map != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    map.animateCamera(CameraUpdateFactory.newLatLng(vehiclePosition.getLatLng()));
                }
            });
        }
    }

    /**
     * Moves the marker in 100 equal steps of 60 ms each, about 6 s per update. For example,
     * latitude 40.0000 to 40.0010 advances 0.00001 per step. vehiclePosition is set to the
     * destination on every step, so duplicate checks and camera follows use the target and not the
     * in-between point.
     */
    protected void interpolateMarkerPositions(com.cyverio.raltafen.model.vtod.Marker oldPosition, final com.cyverio.raltafen.model.vtod.Marker newPosition) throws InterruptedException {
        double deltaLatitude = (newPosition.getLatitude() - oldPosition.getLatitude()) / (double)100;
        double deltaLongitude = (newPosition.getLongitude() - oldPosition.getLongitude()) / (double)100;
        double liveCourse;
        double deltaCourse;
        double liveLatitude = oldPosition.getLatitude();
        double liveLongitude = oldPosition.getLongitude();

        // Snap to the new heading when the turn would wrap past 0/360
        if (Math.abs(newPosition.getCourse() - oldPosition.getCourse()) > 180.) {
            liveCourse = newPosition.getCourse();
            deltaCourse = 0.;
        } else {
            liveCourse = oldPosition.getCourse();
            deltaCourse = (newPosition.getCourse() - oldPosition.getCourse()) / (double)100;
        }
        for (int i = 0; i < 100; i++) {
            liveLatitude += deltaLatitude;
            liveLongitude += deltaLongitude;
            liveCourse += deltaCourse;
            final LatLng liveLatLng = new LatLng(liveLatitude, liveLongitude);
            vehiclePosition = newPosition;
            final double finalLiveCourse = liveCourse;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    vehicleMarker.setPosition(liveLatLng);
                    vehicleMarker.setRotation((float)finalLiveCourse);
                }
            });
            Thread.sleep(60);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        LatLng initLatLng = new LatLng(39, -98);
        map.moveCamera(CameraUpdateFactory.newLatLng(initLatLng));
        map.moveCamera(CameraUpdateFactory.zoomTo(3));
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(false);
        try {
            map.setMyLocationEnabled(true);
        } catch (SecurityException e) {
        }
        // Centers on the device location at zoom 17 and turns vehicle tracking off, so the next
        // position update does not pull the camera away.
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingUtil.trackEvent(Log.DEBUG, "clicked_trip_location");
                map.moveCamera(CameraUpdateFactory.zoomTo(17));
                centerOnLocation(getCurrentLocation());
                gotoVehicleButton.setSelected(false);
                trackVehicle = false;
            }
        });

        // Markers are only placed at non-default coordinates. When the rez type or airport code
        // contains "CHT", plain pickup and dropoff pins are used. Otherwise the airport end gets
        // the airport icon: the dropoff for airport-bound trips and the pickup for the other
        // direction.
        if (trip != null) {
            AddressRecord pickupRecord = trip.getPickupAddress();
            AddressRecord dropoffRecord = trip.getDropoffAddress();

            //Place marker for pickup address
            if(pickupRecord != null) {
                LatLng pickupLatLng = new LatLng(pickupRecord.getLatitude(), pickupRecord.getLongitude());
                if (!UIUtil.isCoordinateDefault(pickupLatLng)) {
                    if(trip.getRezType().contains("CHT") || trip.getAirportCode().contains("CHT")){
                        pickupMarker = map.addMarker(new MarkerOptions().icon(pickupIcon).position(pickupLatLng));
                    }else {
                        if (trip.isToAirport()) {
                            pickupMarker = map.addMarker(new MarkerOptions().icon(pickupIcon).position(pickupLatLng));
                        } else {
                            pickupMarker = map.addMarker(new MarkerOptions().icon(getAirportIcon(trip.getAirportCode(), trip.getPortType(), "pickup", true)).position(pickupLatLng));
                        }
                    }
                }
            }
            //Place marker for dropoff address
            if(dropoffRecord != null) {
                LatLng dropoffLatLng = new LatLng(dropoffRecord.getLatitude(), dropoffRecord.getLongitude());
                if (!UIUtil.isCoordinateDefault(dropoffLatLng)) {
                    if(trip.getRezType().contains("CHT") || trip.getAirportCode().contains("CHT")) {
                        dropoffMarker = map.addMarker(new MarkerOptions().icon(dropoffIcon).position(dropoffLatLng));
                    }else{
                        if (trip.isToAirport()) {
                            dropoffMarker = map.addMarker(new MarkerOptions().icon(getAirportIcon(trip.getAirportCode(), trip.getPortType(), "dropoff", true)).position(dropoffLatLng));
                        } else {
                            dropoffMarker = map.addMarker(new MarkerOptions().icon(dropoffIcon).position(dropoffLatLng));
                        }
                    }
                }
            }
            smartZoomToExtents();
        }

        // Start loop to monitor upcoming position updates
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        updateMarkerPositions();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Frames the relevant part of the trip unless the camera is following the vehicle. With a
     * vehicle position and status code B, it frames vehicle to dropoff. With a vehicle position
     * and any other code, it frames vehicle to pickup. Without one, it frames pickup to dropoff.
     * If one end is the default coordinate, it centers on the other at zoom 17. If both are
     * default, the camera stays where it is.
     */
    protected void smartZoomToExtents() {
        if (trip == null || trackVehicle)
            return;
        LatLng startLatLng;
        LatLng endLatLng;
        if (vehiclePosition != null) {
            if ("B".equals(trip.getStatusCode())) {
                startLatLng = vehiclePosition.getLatLng();
                endLatLng = new LatLng(trip.getDropoffAddress().getLatitude(), trip.getDropoffAddress().getLongitude());
            } else {
                startLatLng = vehiclePosition.getLatLng();
                endLatLng = new LatLng(trip.getPickupAddress().getLatitude(), trip.getPickupAddress().getLongitude());
            }
        } else {
            startLatLng = new LatLng(trip.getPickupAddress().getLatitude(), trip.getPickupAddress().getLongitude());
            endLatLng = new LatLng(trip.getDropoffAddress().getLatitude(), trip.getDropoffAddress().getLongitude());
        }
        if (!UIUtil.isCoordinateDefault(startLatLng) || !UIUtil.isCoordinateDefault(endLatLng)) {
            if (UIUtil.isCoordinateDefault(startLatLng)) {
                map.moveCamera(CameraUpdateFactory.zoomTo(17));
                centerOnLatLng(endLatLng);
            } else if (UIUtil.isCoordinateDefault(endLatLng)) {
                map.moveCamera(CameraUpdateFactory.zoomTo(17));
                centerOnLatLng(startLatLng);
            } else {
                // The card is measured so its height can be taken off the map area. For example, a
                // 1080×2340 screen with a 600px card and a 168px action bar gives bounds of 810 by
                // (2340−600−168)×0.75 = 1179 pixels, with 40dp of padding.
                tripDetailView.measure(0, 0);
                int width = (int)(Utils.UI.getScreenWidthPixels() * .75);
                int height = (int)((Utils.UI.getScreenHeightPixels() - tripDetailView.getMeasuredHeight() -
                        (getSupportActionBar() != null ? getSupportActionBar().getHeight() : 0))  * .75);
                LatLngBounds bounds = LatLngBounds.builder().include(startLatLng).include(endLatLng).build();
                // If the bounds update throws IllegalStateException, the camera falls back to zoom
                // 17 centered on the start point.
                try {
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, paddingPixels));
                } catch(IllegalStateException e) {
                    map.moveCamera(CameraUpdateFactory.zoomTo(17));
                    map.moveCamera(CameraUpdateFactory.newLatLng(startLatLng));
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Ignores a missing map, a null location and the default coordinate, so a device without a fix
     * leaves the camera where it is.
     */
    protected void centerOnLocation(Location location) {
        if (map == null || location == null)
            return;
        LatLng newLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (UIUtil.isCoordinateDefault(newLatLng))
            return;
        map.moveCamera(CameraUpdateFactory.newLatLng(newLatLng));
    }

    /**
     * Keeps the current zoom. Callers that want a close view first zoom to 17.
     */
    protected void centerOnLatLng(LatLng newLatLng) {
        if (map == null || newLatLng == null)
            return;
        map.moveCamera(CameraUpdateFactory.newLatLng(newLatLng));
    }

    /**
     * Maps a reservation type code to one of four vehicle marker drawables by group. Codes outside
     * the listed groups get the van drawable, the same as the last group.
     */
    protected int getVehicleIdForCode(String vehicleType) {
        int imageId;
        switch (vehicleType) {
            case "ATF":
            case "EMG":
            case "EWC":
            case "GTS":
            case "L08":
            case "L8M":
            case "L8W":
            case "L8T":
            case "LCH":
            case "TSL":
            case "TSW":
                imageId = R.drawable.veh_sedan;
                break;
            case "SBC":
            case "SCH":
            case "SUM":
            case "SUW":
            case "SUV":
            case "GTT":
            case "GTW":
            case "GTX":
            case "GTM":
            case "GTC":
            case "GTV":
            case "CAD":
                imageId = R.drawable.veh_suv;
                break;
            case "VAN":
            case "EXC":
            case "VEC":
            case "VMG":
                imageId = R.drawable.veh_van;
                break;
            case "TAX":
                imageId = R.drawable.veh_taxi;
                break;
            default:
                imageId = R.drawable.veh_van;
                break;
        }
        return imageId;
    }

    /**
     * Switches the card to the compact layout with a swipe indicator and short addresses. It
     * registers panel listeners that move the pickup and dropoff between the card and the panel,
     * wires cancel and save, and requests the reservation using the intent's confirmation number,
     * last name and postal code. The reply arrives in onEventGetReservation.
     */
    private void onManageTrip(boolean isExpanded) {

        tripDetailView.showSwipeIndicator();
        tripDetailView.showPickupDropoffContainer(true);
        tripDetailView.removeBody();

        manageTripPickupText.setText(tripDetailView.getShortPickupAddress());
        manageTripDropoffText.setText(tripDetailView.getShortDropoffAddress());

        SlidingUpPanelLayout.PanelSlideListener panelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            // When expanded, the map buttons fade out and the addresses move into the panel. It
            // scrolls to the top so the first section shows, and any scroll error is ignored.
            @Override
            public void onPanelExpanded(View panel) {
                hideFloatingButton();

                tripDetailView.showPickupDropoffContainer(false);
                tripDetailView.removeBody();
                manageTripPickupDropoffContainer.setVisibility(View.VISIBLE);
                try {
                    manageTripScrollContainer.fullScroll(ScrollView.FOCUS_UP);
                } catch (Exception e) {
                }
            }

            // Reverses the expanded state: map buttons fade in, the card body and addresses
            // return, and the panel's address block is hidden.
            @Override
            public void onPanelCollapsed(View panel) {
                showFloatingButton();

                tripDetailView.showPickupDropoffContainer(true);
                tripDetailView.addBody();
                manageTripPickupDropoffContainer.setVisibility(View.GONE);
            }

            @Override
            public void onPanelAnchored(View panel) {
            }

            @Override
            public void onPanelHidden(View panel) {
            }
        };
        slidingUpPanelLayout.setPanelSlideListener(panelSlideListener);

        String confirmationCode = getIntent().getStringExtra("extra_confirmation_number");
        String lastname = getIntent().getStringExtra("extra_last_name");
        String postalCode = getIntent().getStringExtra("extra_postal_code");
        setupCancelButton();
        setContinueButton(R.string.save_changes, 4);
        tripDetailView.clearEditPickupTimeIcon();
        tripDetailView.addEditPickupTimeIcon();
        showProgress(true);
        new GetReservation(confirmationCode, lastname, postalCode, true).execute();

    }

    @Override
    protected void initializeProperties() {
        bookingContext = BookingManager.getInstance().getEditingContext();
        isCharter = getIntent().getBooleanExtra("extra_is_charter_trip", false);
    }



    @Override
    protected void onResume() {
        super.onResume();

        if(tripDetailView!=null) {
            tripDetailView.setShortPickupAddress();
            tripDetailView.setShortDropoffAddress();
            tripDetailView.removeCardElevation();
        }

        enableAllRightIconButton();

        // Passes false, so the height is 182dp after a completed trip and 177dp otherwise,
        // whatever the footer state.
        setSlidingUpPanelLayoutHeight(false);
        if(bookingContext!=null && (bookingContext.isFirstLegEdited()||bookingContext.isSecondLegEdited()||bookingContext.isPassengerDetailsEdited() || bookingContext.isInstrucationsEdited())) {

            if(tripDetailView!=null){
                if(bookingContext.isFirstLegEdited()) {
                    tripDetailView.setPickupTimeHeader();
                    tripDetailView.setDateText(Utils.Date.dateToString(bookingContext.getFirstLeg().getPickupDateTime(), Utils.DATE_FORMAT_MONTH_DAY));
                    tripDetailView.setPickupTime(Utils.Date.dateToString(bookingContext.getFirstLeg().getPickupDateTime(), Utils.DATE_FORMAT_TIME_ONLY));
                }
                else if(bookingContext.isSecondLegEdited()){
                    tripDetailView.setPickupTimeHeader();
                    tripDetailView.setDateText(Utils.Date.dateToString(bookingContext.getSecondLeg().getPickupDateTime(), Utils.DATE_FORMAT_MONTH_DAY));
                    tripDetailView.setPickupTime(Utils.Date.dateToString(bookingContext.getSecondLeg().getPickupDateTime(), Utils.DATE_FORMAT_TIME_ONLY));
                }
            }
            populateTripInfo();
            showContinueButton(true);
            setContinueButton(R.string.save_changes, 2);

            // After an edit, the pickup-time icon stays hidden if the pickup window has expired or
            // the first offered pickup time is ASAP.
            if (pickupService != null && (pickupService.isPickupExpired() ||
                    (pickupService.getPickupTimes().size() > 0 && pickupService.getPickupTimes().get(0).isAsap()))) {
                tripDetailView.clearEditPickupTimeIcon();
            }

            // Save copies the passenger's accessibility setting into both the editing and booking
            // itineraries, writes the context into the editing reservation, marks a save in
            // progress and validates. onEventReservationValidation continues with the rebook.
            setContinueClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(bookingContext.getPassenger()!=null) {
                        bookingContext.getItinerary().setAccessibility(bookingContext.getPassenger().getDisability());
                        BookingManager.getInstance().getBookingContext().getItinerary().setAccessibility(bookingContext.getPassenger().getDisability());
                    }
                    Reservation reservation = BookingManager.getInstance().getEditingReservation();
                    bookingContext.updateReservation(reservation);
                    bookingContext.logToFirebase("clicked_save_changes", null);
                    bookingInProgress = true;
                    showProgress(true);
                    new ReservationValidation(reservation).execute();
                }
            });
        }else{
            if (tripDetailView != null) {
                if(isRatingPending){
                    tripDetailView.setPickupTimeHeader(getResources().getString(R.string.after_trip_completed_message_short));
                }
                else
                    tripDetailView.setPickupTimeHeader();
            }
            // With nothing edited, the save button stays hidden, and the card header returns to
            // the scheduled pickup or the rating message.
            showContinueButton(false);

        }
    }

    @Override
    public void onBackPressed() {
        if (bookingInProgress) {
            if (bookRequest != null)
                bookRequest.cancel();
            showProgress(false);
            bookingInProgress = false;
        }else if(bookingContext!=null && (bookingContext.isFirstLegEdited()||bookingContext.isSecondLegEdited()||bookingContext.isPassengerDetailsEdited() || bookingContext.isInstrucationsEdited())){
            TrackingUtil.trackEvent(Log.DEBUG, "trip_edits_discarded");

            Utils.UI.showConfirmationDialog(this, R.string.discard_changes, getString(R.string.discard_changes_default_msg), R.string.ok, R.string.nevermind,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            bookingContext.setInstrucationsEdited(false);
                            bookingContext.setPassengerDetailsEdited(false);
                            bookingContext.setFirstLegEdited(false);
                            bookingContext.setSecondLegEdited(false);
                            finish();
                        }
                    });
        }
        else {
            super.onBackPressed();
        }

    }

    /**
     * The dialog gets both legs and this activity as its start listener, so onCancelStart shows
     * progress when the cancel request begins.
     */
    protected void setupCancelButton(){
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CancelTripDialog(TripDetailsActivity.this, getRootView(), bookingContext.getFirstLeg(), bookingContext.getSecondLeg(), TripDetailsActivity.this).show();
            }
        });
    }

    /**
     * Every container is emptied first, so this can run after each reservation load and on each
     * resume without duplicate rows. It then rebuilds payment, passenger, confirmation, leg, ride
     * type, total, contact, instruction and reward rows. Last, it removes the edit icons that the
     * provider, status or cancel rules forbid.
     */
    protected void populateTripInfo(){
        useSecondLeg = false;
        paymentDetailViewContainer.removeAllViews();
        passengersDetailViewContainer.removeAllViews();
        contactDetailViewContainer.removeAllViews();
        tripDetailViewContainer.removeAllViews();
        rewardDetailViewContainer.removeAllViews();
        rideTypeDetailViewContainer.removeAllViews();
        instructionsDetailViewContainer.removeAllViews();
        rideTotalDetailViewContainer.removeAllViews();
        confirmationNumberDetailViewContainer.removeAllViews();

        setupFontIcon();
        // Shown if either leg can be cancelled. Nothing here hides it again when neither can.
        if(bookingContext.getFirstLeg().isCancelable() || (bookingContext.getSecondLeg()!=null && bookingContext.getSecondLeg().isCancelable()))
            cancelButton.setVisibility(View.VISIBLE);

        PaymentCard paymentCard = bookingContext.getPayment().getPaymentCard();
        DirectBill directBill = bookingContext.getPayment().getDirectBill();
        // A card shows its brand image and the last four digits, for example "****1234". Direct
        // bill shows the company short name, or the generic corporate label when that name is
        // null. With neither, no payment row is added.
        if(paymentCard!=null || directBill!=null) {
            paymentDetailsView = new BookingDetailView(this);
            paymentDetailsView.clearHeaderText();
            paymentDetailsView.setRightIcon("");
            paymentDetailsView.setAlpha(0.5f);
            if(paymentCard!=null)
                paymentDetailsView.addDetailItem(paymentCard.getPaymentImageId(), "****" + paymentCard.getCardNumber().getLastFourDigit());
            else {
                String companyName = directBill.getCompanyShortName();
                paymentDetailsView.addDetailItem(-1, companyName == null ? getString(R.string.direct_bill_corporate) : companyName);
            }
            paymentDetailViewContainer.addView(paymentDetailsView);
        }

        passengerDetailsView = new BookingDetailView(this);
        passengerDetailsView.clearHeaderText();
        passengerDetailsView.setRightIcon("");
        int numPassengers = bookingContext.getItinerary().getNumPassengers();
        int numInfantSeats = bookingContext.getItinerary().getInfantSeats();
        int numChildSeats = bookingContext.getItinerary().getChildSeats();

        String passengerDetail =  "" + numPassengers + getString(R.string.passenger);
        // A row is added only for counts above zero. For example, 2 passengers, 1 infant seat and
        // 0 child seats give two rows.
        if (numPassengers > 0)
            passengerDetailsView.addDetailItem("", String.valueOf(numPassengers), true, getResources().getColor(R.color.colorBlack));
        if (numInfantSeats > 0) {
            passengerDetailsView.addDetailItem(getResources().getString(R.string.baby_font), String.valueOf(numInfantSeats), true, getResources().getColor(R.color.colorBlack));
        }
        if (numChildSeats > 0) {
            passengerDetailsView.addDetailItem(getResources().getString(R.string.child_font), String.valueOf(numChildSeats), true, getResources().getColor(R.color.colorBlack));
        }

        passengersDetailViewContainer.addView(passengerDetailsView);


        rideTypeDetailsView = new BookingDetailView(this);
        rideTypeDetailsView.clearHeaderText();
        rideTypeDetailsView.setRightIcon("");

        confirmationNumberDetailsView = new BookingDetailView(this);
        confirmationNumberDetailsView.clearHeaderText();
        confirmationNumberDetailsView.setRightIcon("");
        confirmationNumberDetailsView.addDetailItem(null,confirmationNumber,true);
        confirmationNumberDetailViewContainer.addView(confirmationNumberDetailsView);

        tripDetailsView = new BookingDetailView(this);
        tripDetailsView.clearHeaderText();
        tripDetailsView.setRightIcon("");
        tripDetailsView.setAlpha(0.5f);

        rideTotalDetailsView = new BookingDetailView(this);
        rideTotalDetailsView.clearHeaderText();
        rideTotalDetailsView.setRightIcon("");

        ServiceLeg firstLeg = bookingContext.getFirstLeg();
        // Only a leg whose confirmation number matches the intent's, ignoring case, gets ride
        // type, total and detail rows. If neither matches, those sections stay empty.
        if(confirmationNumber.equalsIgnoreCase(firstLeg.getConfirmationNumber())) {
            if(firstLeg.isToAirport())
                tripDetailViewHeader.setText("n");
            else
                tripDetailViewHeader.setText("o");

            rideTypeDetailsView.addDetailItem(null,firstLeg.getService().getDescription());
            rideTypeDetailViewContainer.addView(rideTypeDetailsView);

            firstLegDetailView = getDetailViewForServiceLeg(firstLeg);
            // Disables every edit icon before launching, so a second tap cannot open another
            // editor. onResume enables them again when the editor closes.
            final View.OnClickListener firstLegEditListener = new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    disableAllRightIconButton();
                    TrackingUtil.trackEvent(Log.DEBUG, "clicked_edit_flight_details");
                    Intent editflight = new Intent(TripDetailsActivity.this, FlightDetailsDialogActivity.class);
                    editflight.putExtra("extra_edit_flight", true);
                    editflight.putExtra("extra_edit_mode", true);
                    startActivity(editflight);
                    overridePendingTransition(R.anim.custom_slide_up_in, 0);
                }
            };
            rideTotalDetailsView.addDetailItem(null,firstLeg.getService().getPriceString(),true);

            // Pencil icons appear only when the editing reservation marks at least one flight or
            // pickup field of this segment as mutable.
            if(!isServiceLegEditable(false)){
                tripDetailView.clearEditPickupTimeIcon();
            }else {
                tripDetailView.addEditPickupTimeIcon();
                tripDetailView.setEditPickupTimeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableAllRightIconButton();
                        disableAllRightIconButton();
                        Intent editTime = new Intent(TripDetailsActivity.this, FlightDetailsDialogActivity.class);
                        editTime.putExtra("extra_edit_pickup_time", true);
                        editTime.putExtra("extra_edit_mode", true);
                        startActivity(editTime);
                        overridePendingTransition(R.anim.custom_slide_up_in, 0);
                    }
                });
                firstLegDetailView.setRightIconColor(Utils.UI.getColor(R.attr.colorPencilEdit));
                firstLegDetailView.setRightIcon("?", firstLegEditListener);
            }

            returnEdited.putExtra("ConfirmationNumberOfEdited",firstLeg.getConfirmationNumber());
            // A pending edit tints the header so the user can see the section has unsaved changes.
            if(bookingContext.isFirstLegEdited())
                tripDetailViewHeader.setTextColor(getResources().getColor(R.color.colorMountainMeadow1));

            tripDetailViewContainer.addView(firstLegDetailView);
        }

        ServiceLeg secondLeg = bookingContext.getSecondLeg();
        // The second leg is used only when its confirmation number matches. It then sets
        // useSecondLeg, which later code reads to choose the second segment's fare and pickup
        // times.
        if(secondLeg!=null && confirmationNumber.equalsIgnoreCase(secondLeg.getConfirmationNumber())) {
            useSecondLeg = true;
            if(secondLeg.isToAirport())
                tripDetailViewHeader.setText("n");
            else
                tripDetailViewHeader.setText("o");

            rideTypeDetailsView.addDetailItem(null,secondLeg.getService().getDescription());
            rideTypeDetailViewContainer.addView(rideTypeDetailsView);

            secondLegDetailView = getDetailViewForServiceLeg(secondLeg);

            rideTotalDetailsView.addDetailItem(null,String.valueOf(secondLeg.getService().getPriceString()),true);
            final View.OnClickListener secondLegEditListener = new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    TrackingUtil.trackEvent(Log.DEBUG, "clicked_edit_flight_details");
                    disableAllRightIconButton();
                    Intent editflight = new Intent(TripDetailsActivity.this, FlightDetailsDialogActivity.class);
                    editflight.putExtra("extra_edit_flight", true);
                    editflight.putExtra("extra_round_trip", true);
                    editflight.putExtra("extra_edit_mode", true);
                    startActivity(editflight);
                    overridePendingTransition(R.anim.custom_slide_up_in, 0);
                }
            };
            if(!isServiceLegEditable(true)){
                tripDetailView.clearEditPickupTimeIcon();
            }else {
                tripDetailView.addEditPickupTimeIcon();
                tripDetailView.setEditPickupTimeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        tripDetailView.disableEditPickupTimeIcon();
                        Intent editTime = new Intent(TripDetailsActivity.this, FlightDetailsDialogActivity.class);
                        editTime.putExtra("extra_edit_pickup_time", true);
                        editTime.putExtra("extra_edit_mode", true);
                        editTime.putExtra("extra_round_trip", true);
                        startActivity(editTime);
                        overridePendingTransition(R.anim.custom_slide_up_in, 0);
                    }
                });
                secondLegDetailView.setRightIconColor(Utils.UI.getColor(R.attr.colorPencilEdit));
                secondLegDetailView.setRightIcon("?", secondLegEditListener);
            }
            if(bookingContext.isSecondLegEdited())
                tripDetailViewHeader.setTextColor(getResources().getColor(R.color.colorMountainMeadow1));
            tripDetailViewContainer.addView(secondLegDetailView);
        }

        // The flight details block is hidden for a point-to-point first leg and for an
        // airport-bound leg whose service is isExecucar(). Otherwise it is shown together with the
        // leg rows.
        if(useSecondLeg) {
            if(secondLeg.isToAirport() && secondLeg.getService().isExecucar()) {
                manageTripFlightDetailsContainer.setVisibility(View.GONE);
                flightDetailsContainterDivider.setVisibility(View.GONE);
            }else {
                manageTripFlightDetailsContainer.setVisibility(View.VISIBLE);
                flightDetailsContainterDivider.setVisibility(View.VISIBLE);
                tripDetailViewContainer.setVisibility(View.VISIBLE);
            }
        }else{
            if(firstLeg.getIsPointToPoint() || (firstLeg.isToAirport() && firstLeg.getService().isExecucar())){
                manageTripFlightDetailsContainer.setVisibility(View.GONE);
                flightDetailsContainterDivider.setVisibility(View.GONE);
            }else {
                manageTripFlightDetailsContainer.setVisibility(View.VISIBLE);
                flightDetailsContainterDivider.setVisibility(View.VISIBLE);
                tripDetailViewContainer.setVisibility(View.VISIBLE);
            }
        }
        rideTotalDetailViewContainer.addView(rideTotalDetailsView);
        instructionDetailsView = new BookingDetailView(this);
        instructionDetailsView.clearHeaderText();
        contactDetailsView = new BookingDetailView(this);
        contactDetailsView.clearHeaderText();

        // Opens the passenger editor with request code 102, in edit mode and with the charter
        // flag. All icons are disabled first and onResume enables them again.
        final View.OnClickListener passengerEditListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingUtil.trackEvent(Log.DEBUG, "clicked_edit_passenger_details");
                disableAllRightIconButton();
                Intent passengerDetails = new Intent(TripDetailsActivity.this, PassengerDetailsDialogActivity.class);
                passengerDetails.putExtra("extra_edit_mode", true);
                passengerDetails.putExtra("extra_is_charter_trip", isCharter);
                startActivityForResult(passengerDetails, 102);
                overridePendingTransition(R.anim.custom_slide_up_in, 0);
            }
        };
        contactDetailsView.setRightIconColor(Utils.UI.getColor(R.attr.colorPencilEdit));
        contactDetailsView.setRightIcon("?", passengerEditListener);
        // Must run after contactDetailsView and instructionDetailsView are created above, since it
        // clears and fills them.
        refreshPassengerDetailsView();
        if(bookingContext.isPassengerDetailsEdited())
            contactDetailViewHeader.setTextColor(getResources().getColor(R.color.colorMountainMeadow1));

        final View.OnClickListener instructionEditListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingUtil.trackEvent(Log.DEBUG, "clicked_edit_special_instructions");
                disableAllRightIconButton();
                Intent specialInstructions = new Intent(TripDetailsActivity.this, PassengerDetailsDialogActivity.class);
                specialInstructions.putExtra("extra_edit_instruction", true);
                specialInstructions.putExtra("extra_edit_mode", true);
                specialInstructions.putExtra("extra_is_charter_trip", isCharter);
                startActivityForResult(specialInstructions, 102);
                overridePendingTransition(R.anim.custom_slide_up_in, 0);
            }
        };
        instructionDetailsView.setRightIconColor(Utils.UI.getColor(R.attr.colorPencilEdit));

        instructionDetailsView.setRightIcon("?", instructionEditListener);
        if(bookingContext.isInstrucationsEdited())
            instructionsDetailViewHeader.setTextColor(getResources().getColor(R.color.colorMountainMeadow1));

        contactDetailViewContainer.addView(contactDetailsView);
        instructionsDetailViewContainer.addView(instructionDetailsView);
        priceDetails.setVisibility(View.VISIBLE);
        priceDetails.setOnClickListener(priceDetailsButtonClickListener());
        // Hide the ride total and edit icons for CHL-provided segments
        if (reservation != null) {

            // When the second leg is shown, only the second segment's provider is checked.
            // Otherwise the first segment's provider decides.
            if(useSecondLeg && reservation.getSecondSegment() != null
                    && reservation.getSecondSegment().getProvider().getFranchiseCode().equals("CHL")){
                rideTotalContainer.setVisibility(View.GONE);
                removeContactRightIcon();
                removeInstructionRightIcon();
            }else if(reservation.getFirstSegment() != null
                    && reservation.getFirstSegment().getProvider().getFranchiseCode().equals("CHL")){
                rideTotalContainer.setVisibility(View.GONE);
                removeContactRightIcon();
                removeInstructionRightIcon();
            }
        }

        // A card status code of X also removes the contact and instruction edit icons.
        if(tripDetailView!=null && tripDetailView.getStatusCode()!=null && tripDetailView.getStatusCode().equals("X")){
            removeContactRightIcon();
            removeInstructionRightIcon();
        }

         // Rewards appear only when the build's resource flag allows them. With no reward
         // selected, the header glyph is cleared so the empty section has no icon.
         if(getApplicationContext().getResources().getBoolean(R.bool.enableAirlineRewards)) {
             AirlineReward airlineReward = bookingContext.getSelectedAirlineReward();

             if (airlineReward != null) {
                 airlineRewardsView = new BookingDetailView(this);
                 airlineRewardsView.clearHeaderText();
                 airlineRewardsView.addDetailItem(getImageIdForRewardId(airlineReward.getRewardId()), airlineReward.getRewardString());
                 rewardDetailViewContainer.addView(airlineRewardsView);
             } else {
                 rewardDetailViewHeader.setText("");
             }
         }

        // Whichever leg is shown, if it cannot be cancelled, the contact and instruction icons are
        // removed as well.
        if(useSecondLeg){
            if(secondLeg!=null && !secondLeg.isCancelable()){
                removeInstructionRightIcon();
                removeContactRightIcon();
            }
        }
        else{
            if(firstLeg!=null && !firstLeg.isCancelable()){
                removeInstructionRightIcon();
                removeContactRightIcon();
            }
        }

        // In manage mode the continue button is shown, otherwise hidden. onEventGetReservation
        // hides it again right after calling this.
        showContinueButton(isManageTripVisible);
    }

    /**
     * Builds the price summary dialog for the leg in use. It fills the vehicle image, ride-type
     * glyph, service name, passenger count, the relevant time, the cost breakdown, and an
     * instructions button for airport-bound legs.
     */
    private View.OnClickListener priceDetailsButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingUtil.trackEvent(Log.DEBUG, "clicked_trip_details_summary");
                final AlertDialog alertDialog = new AlertDialog.Builder(TripDetailsActivity.this).create();

                final View dialogContent = getLayoutInflater().inflate(R.layout.dialog_price_details, getRootView(), false);
                final Button cancelButton = (Button) dialogContent.findViewById(R.id.cancel_button);
                final ImageView serviceImageView = (ImageView) dialogContent.findViewById(R.id.service_image_leg_1);
                final TextView serviceTypeTextView = (TextView) dialogContent.findViewById(R.id.service_type_leg_1);
                final TextView rideTypeIconTextView = (TextView) dialogContent.findViewById(R.id.ride_type_icon_leg_1);
                final TextView passengersTextView = (TextView) dialogContent.findViewById(R.id.passengers_textView);
                final TextView arrivalDepartureTime = (TextView) dialogContent.findViewById(R.id.arrival_departure_flight_time);
                final TextView flightTimeTextView = (TextView) dialogContent.findViewById(R.id.flight_time_textView);
                final SmallCostDetailView costSummary = (SmallCostDetailView) dialogContent.findViewById(R.id.cost_summary);
                final Button passengerDetailsButton = (Button) dialogContent.findViewById(R.id.passenger_details_button);
                Utils.setToUseRaltaFenFont(rideTypeIconTextView);
                Utils.setToUseRaltaFenFont(cancelButton);
                ServiceLeg leg;
                if(useSecondLeg)
                    leg = bookingContext.getSecondLeg();
                else
                    leg = bookingContext.getFirstLeg();

                Uri vehicleImageUrl = bookingContext.getFirstLeg().getService().getImageUrl();

                if (vehicleImageUrl != null) {
                    Glide.with(v.getContext()).load(vehicleImageUrl)
                            .placeholder(leg.getService().isExecucar() ? R.drawable.service_placeholder_ecar : R.drawable.service_placeholder)
                            .crossFade()
                            .into(serviceImageView);
                }

                // Point-to-point legs use an hourly glyph when the first segment's itinerary has
                // charter minutes above zero, and another glyph when it does not. Other legs get a
                // glyph for the airport direction.
                if (leg.getIsPointToPoint()) {
                    PickupItinerary itinerary = reservation.getFirstSegment().getTravelSchedule().getPickupItinerary();
                    if(itinerary != null && itinerary.getHourlyCharterMinutes() > 0)
                        rideTypeIconTextView.setText("A");
                    else
                        rideTypeIconTextView.setText("/");
                } else if (leg.isToAirport()) {
                    rideTypeIconTextView.setText("n");
                } else {
                    rideTypeIconTextView.setText("o");
                }
                serviceTypeTextView.setText(leg.getService().getDescription());
                passengersTextView.setText(bookingContext.getItinerary().getNumPassengers()+"");
                flightTimeTextView.setVisibility(View.VISIBLE);

                // Point-to-point legs and legs whose destination is a flight show the pickup time.
                // Legs leaving a flight show the flight time instead, labelled as arrival.
                if (leg.getIsPointToPoint()) {
                    arrivalDepartureTime.setText(Utils.getString(R.string.pickup_time));
                    flightTimeTextView.setText(Utils.Date.dateToString(leg.getPickupDateTime(),Utils.DATE_FORMAT_DATE_AT_TIME));
                } else if (leg.getTo().isFlight()) {
                        arrivalDepartureTime.setText(Utils.getString(R.string.pickup_time));
                        flightTimeTextView.setText(Utils.Date.dateToString(leg.getPickupDateTime(),Utils.DATE_FORMAT_DATE_AT_TIME));
                    } else {
                        arrivalDepartureTime.setText(Utils.getString(R.string.arrival_flight_time));
                        flightTimeTextView.setText(Utils.Date.dateToString(leg.getFlight().getFlightTime(),Utils.DATE_FORMAT_DATE_AT_TIME));
                    }

                if(useSecondLeg)
                    populateCostSummaryForServiceLeg(bookingContext.getSecondLeg(), costSummary, true);
                else
                    populateCostSummaryForServiceLeg(bookingContext.getFirstLeg(), costSummary, true);


                if (leg.isToAirport())
                    passengerDetailsButton.setVisibility(View.VISIBLE);
                else
                    passengerDetailsButton.setVisibility(View.GONE);

               passengerDetailsButton.setText(R.string.pickup_instructions);
                passengerDetailsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picks the message in order. A first leg not bound for the airport with
                        // an isExecucar() service gets the arrival text. Any other non-airport
                        // first leg gets its service's pickup instructions. Airport-bound first
                        // legs get the app variant's instruction text.
                        String msg = !bookingContext.getFirstLeg().isToAirport() && bookingContext.getFirstLeg().getService().isExecucar() ? Utils.getString(R.string.arrival_msg_ecar) :
                                !bookingContext.getFirstLeg().isToAirport()?bookingContext.getFirstLeg().getService().getPickupInstructions() : AppVarianceUtil.isExecuCar() ? Utils.getString(R.string.instructions_msg_ecar): Utils.getString(R.string.instructions_msg_ss);
                        AlertDialog instructionDialog = new AlertDialog.Builder(TripDetailsActivity.this).create();
                        instructionDialog.setTitle("");
                        instructionDialog.setMessage(msg);
                        instructionDialog.setButton(DialogInterface.BUTTON_NEGATIVE, Utils.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        instructionDialog.show();
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog.setView(dialogContent);
                alertDialog.show();
            }
        };
    }

    /**
     * Answers whether the user may change any part of this leg's schedule, based on the editing
     * reservation held by BookingManager and not on this.reservation. A flight segment is editable
     * if any of its listed flight or pickup fields is mutable. Departure fields are checked for
     * airport-bound trips and arrival fields otherwise. A segment without a flight needs a mutable
     * pickup begin time or hourly minutes.
     */
    protected boolean isServiceLegEditable(boolean isReturnTrip){
        Reservation reservation = BookingManager.getInstance().getEditingReservation();
        Segment segment;
        if(isReturnTrip)
            segment =reservation.getSecondSegment();
        else
            segment =reservation.getFirstSegment();

        if(segment.getFlight()!=null){
            if(segment.getFlight().isFieldMutable("IsDomestic") ||
                    segment.getFlight().isFieldMutable(segment.isToAirport()?"DepartureDateTime":"ArrivalDateTime") ||
                    segment.getTravelSchedule().getPickupItinerary().isFieldMutable("BeginDateTime") ||
                    segment.getFlight().getAirline().isFieldMutable("Code") ||
                    (segment.isToAirport() && segment.getFlight().getDestinationAirport().isFieldMutable("LocationCode")) ||
                    (!segment.isToAirport() && segment.getFlight().getOriginAirport().isFieldMutable("LocationCode")) ||
                    segment.getFlight().isFieldMutable("Number")){
                return true;
            }else{
                return false;
            }
        }else if(segment.getFlight()==null){
            if(segment.getTravelSchedule().getPickupItinerary().isFieldMutable("BeginDateTime")  ||
                    segment.getTravelSchedule().getPickupItinerary().isFieldMutable("HourlyCharterMinutes"))
                return true;
            else
                return false;
        }else{
            return false;
        }
    }

    /**
     * The choice between airport and point-to-point pricing is made by the first leg, while the
     * fare comes from whichever segment useSecondLeg selects. Each addDetailItem is followed by
     * removeIsoCurrency. Any exception is printed and leaves the summary partly filled.
     */
    protected void populateCostSummaryForServiceLeg(ServiceLeg leg, SmallCostDetailView costView, boolean includeFees) {
        if (!bookingContext.getFirstLeg().getIsPointToPoint()) {
            Fare fare;
            if(useSecondLeg) {
                fare = reservation.getSecondSegment().getFare();
            }
            else {
                fare = reservation.getFirstSegment().getFare();
            }
            boolean toAirport = leg.isToAirport();
            // For example, an airport-bound leg at airport code SFO is labelled "To SFO", followed
            // by the fare total.
            String detailName = "" + (toAirport ? getString(R.string.To) : getString(R.string.From)) + " " + leg.getAirportCode();
            try {
                costView.addDetailItem(detailName, fare.getFareTotal());
                costView.removeIsoCurrency();

                if (fare.getDiscountAmount() > 0) {
                    costView.addDetailItem(Utils.getString(R.string.discount),fare.getDiscountAmount(),1);
                    costView.removeIsoCurrency();
                }

                if (fare.getGratuity() > 0) {
                    costView.addDetailItem(getString(R.string.tip), fare.getGratuity());
                    costView.removeIsoCurrency();
                }
                // Fees and the fuel surcharge are added only when includeFees is true. A null
                // company or driver fee list is skipped.
                if (includeFees) {
                    ArrayList<Fees> fees;
                    if ((fees = fare.getCompanyFees()) != null) {
                        for (Fees fee : fees) {
                            costView.addDetailItem(fee.getDescription(), fee.getAmount());
                            costView.removeIsoCurrency();
                        }
                    }
                    if ((fees = fare.getDriverFees()) != null) {
                        for (Fees fee : fees) {
                            costView.addDetailItem(fee.getDescription(), fee.getAmount());
                            costView.removeIsoCurrency();
                        }
                    }
                    if (fare.getFuelSurcharge() > 0) {
                        costView.addDetailItem(getString(R.string.fuel_surcharge), fare.getFuelSurcharge());
                        costView.removeIsoCurrency();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // Point-to-point fares read the first segment and are labelled hourly or around-town
            // by the itinerary's charter minutes. The fee lists are iterated without a null check,
            // so a null list ends the summary there through the caught exception.
            try {
                Fare fare = reservation.getFirstSegment().getFare();
                PickupItinerary itinerary = reservation.getFirstSegment().getTravelSchedule().getPickupItinerary();
                if(itinerary != null && itinerary.getHourlyCharterMinutes() > 0) {
                    costView.addDetailItem(getString(R.string.hourly_ride), fare.getFareTotal());
                    costView.removeIsoCurrency();
                }
                else {
                    costView.addDetailItem(getString(R.string.around_town), fare.getFareTotal());
                    costView.removeIsoCurrency();
                }
                if (fare.getDiscountAmount() > 0) {
                    costView.addDetailItem(Double.toString(fare.getDiscountAmount()), fare.getDiscountAmount(),1);
                    costView.removeIsoCurrency();
                }
                if (fare.getGratuity() > 0) {
                    costView.addDetailItem(getString(R.string.tip), fare.getGratuity());
                    costView.removeIsoCurrency();
                }
                for (Fees fees : fare.getCompanyFees()) {
                    costView.addDetailItem(fees.getDescription(), fees.getAmount());
                    costView.removeIsoCurrency();
                }
                for (Fees fees : fare.getDriverFees()) {
                    costView.addDetailItem(fees.getDescription(), fees.getAmount());
                    costView.removeIsoCurrency();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Clears and refills the contact and instruction rows from the context's passenger. A null
     * passenger leaves both empty. A phone row is added only for a non-empty number. Empty
     * instructions show the "none" string in the tertiary color.
     */
    protected void refreshPassengerDetailsView() {
        contactDetailsView.clearDetailItems();
        instructionDetailsView.clearDetailItems();
        BookingPassenger passenger = bookingContext.getPassenger();
        if (passenger != null) {
            contactDetailsView.addDetailItem(null, passenger.getGivenName() + " " + passenger.getSurName());
            contactDetailsView.addDetailItem(null, passenger.getEmailAddress(), false, Utils.UI.getColor(R.attr.textColorDefault), true);
            if (passenger.getPhoneNumber() != null && !passenger.getPhoneNumber().equalsIgnoreCase(""))
                contactDetailsView.addDetailItem(null, passenger.getPhoneNumber());


            String specialInstructions = passenger.getSpecialInstructions();
            String instruction;
            if (specialInstructions != null && specialInstructions.length() != 0) {
                instruction = "" + specialInstructions;
                instructionDetailsView.addDetailItem(null, instruction, true, Utils.UI.getColor(R.attr.textColorDefault), false);
            } else {
                instruction = "" + getString(R.string.none);
                instructionDetailsView.addDetailItem(null, instruction, true, Utils.UI.getColor(R.attr.textColorTertiary), false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetReservation(GetReservation.GetReservationEvent event) {
        if (!event.isSuccessful() || event.getResponseData() == null) {
            showError(R.string.error_getting_trips, event.getErrorMessage(), R.string.ok,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
        } else {
            reservation = event.getResponseData();
            BookingManager.getInstance().setEditingContext(reservation.toBooking());
            bookingContext = BookingManager.getInstance().getEditingContext();
            // Progress is hidden here only during a save-triggered reload. The save path then
            // skips the pickup-times request below and hides progress there.
            if(bookingInProgress)
                showProgress(false);

            populateTripInfo();
            showContinueButton(false);
            if(isManageTripVisible){
                if(slidingUpPanelLayout!=null)
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                hideFloatingButton();
            }else {
                if(slidingUpPanelLayout!=null)
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                showFloatingButton();
                tripDetailView.showPickupDropoffContainer(true);
                tripDetailView.addBody();
                manageTripPickupDropoffContainer.setVisibility(View.GONE);
            }

            // Because bookingInProgress stays true until the updated dialog is dismissed, a reload
            // that lands first does not re-request pickup times.
            if(!bookingInProgress && isServiceLegEditable(useSecondLeg)){
                bookingContext.setEditMode(true);

                new GetPickupTimes(bookingContext.getItinerary().toGroundAvailRequest(), useSecondLeg).execute();
            }
            else{
                showProgress(false);
            }
        }
    }

    /**
     * Fades the my-location button in and re-enables it. After the trip completes, the
     * goto-vehicle button is hidden. While the driver footer shows, it fades in too. It then
     * restores the collapsed container layout.
     */
    protected void showFloatingButton(){
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setFillAfter(true);
        myLocationButton.startAnimation(alphaAnimation);
        myLocationButton.setEnabled(true);
        if(isRateYourDriverTextVisible){
            gotoVehicleButton.setVisibility(View.GONE);
            myLocationButton.setVisibility(View.VISIBLE);
        }else if(isDriverContainerVisible){
            gotoVehicleButton.startAnimation(alphaAnimation);
            gotoVehicleButton.setEnabled(true);
        }
        adjustPanelWhenCollapsed();
    }

    /**
     * Fades out and disables the map buttons while the panel is expanded, so they cannot be tapped
     * under it. It then applies the expanded container layout.
     */
    protected void hideFloatingButton(){
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setFillAfter(true);

        myLocationButton.startAnimation(alphaAnimation);
        myLocationButton.setEnabled(false);

        if(isDriverContainerVisible || isRateYourDriverTextVisible){
            gotoVehicleButton.startAnimation(alphaAnimation);
            gotoVehicleButton.setEnabled(false);
        }
        adjustPanelWhenExpanded();
    }

    @Override
    protected boolean useGoogleApiClient() {
        return true;
    }

    @Override
    protected boolean useLocation() {
        return true;
    }

    @Override
    protected boolean showContinueButton() {
        return false;
    }

    @Override
    protected boolean useScrollingContainer() {
        return false;
    }

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_trip_details;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetPickupTimes(GetPickupTimes.GetPickupTimesEvent event) {
        showProgress(false);
        ServiceLeg leg;
        if(useSecondLeg) {
            leg = bookingContext.getSecondLeg();
        }
        else {
            leg = bookingContext.getFirstLeg();
        }
        if (event.isSuccessful()) {
            this.pickupService = event.getResponseData().getService(leg.getReferenceId(), leg.isToAirport());

            if (pickupService == null || pickupService.getPickupTimes().size() == 0 || !pickupService.getPickupTimes().get(0).isAsap()) {

                if ((pickupService != null) && pickupService.isPickupExpired()) {
                    if (firstLegDetailView != null) {
                        firstLegDetailView.removeRightIcon();
                    }
                    if (secondLegDetailView != null) {
                        secondLegDetailView.removeRightIcon();
                    }
                    if (tripDetailsView != null) {
                        tripDetailView.removeEditPickupTimeIcon();
                    }
                }
            } else {
                tripDetailView.clearEditPickupTimeIcon();
                if (useSecondLeg)
                    bookingContext.getSecondLeg().getPickupTime().setIsAsap(true);
                else
                    bookingContext.getFirstLeg().getPickupTime().setIsAsap(true);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReservationValidation(ReservationValidation.ReservationValidationEvent event) {
        if (!bookingInProgress)
            return;
        if (!event.isSuccessful() || !event.isReservationValid()) {
            bookingContext.logToFirebase("trip_changes_validation_failed", null);
            bookingInProgress = false;
            showError(R.string.error_updating_trip, event.getResponseData() != null ? event.getValidationMessage() : event.getErrorMessage());
        } else {
            bookingContext.setEditMode(true);

            bookRequest = new GroundBook(bookingContext.toGroundBookRequest(), true);
            bookRequest.execute();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGroundBook(GroundBook.GroundBookEvent event) {
        if (!event.isSuccessful()) {
            bookingInProgress = false;
            bookingContext.logToFirebase("trip_changes_failed", null);
            showError(R.string.error_updating_trip, event.getErrorMessage());
        } else {

            bookingContext.logToFirebase("trip_changes_success", null);
            setResult(1005, returnEdited);
            tripDetailViewHeader.setTextColor(Utils.UI.getColor(R.attr.colorPencilEdit));
            contactDetailViewHeader.setTextColor(Utils.UI.getColor(R.attr.colorPencilEdit));
            instructionsDetailViewHeader.setTextColor(Utils.UI.getColor(R.attr.colorPencilEdit));
            bookingContext.setInstrucationsEdited(false);
            bookingContext.setPassengerDetailsEdited(false);
            bookingContext.setFirstLegEdited(false);
            bookingContext.setSecondLegEdited(false);

            String confirmationCode = getIntent().getStringExtra("extra_confirmation_number");
            String lastname = getIntent().getStringExtra("extra_last_name");
            String postalCode = getIntent().getStringExtra("extra_postal_code");

            new GetReservation(confirmationCode, lastname, postalCode, true).execute();

            setContinueButton(R.string.save_changes, 4);
            showContinueButton(false);
            isManageTripVisible = true;
            Utils.UI.showTextDialog(this, R.string.trip_updated, Utils.getString(R.string.trip_updated_msg), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    bookingInProgress = false;
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGroundCancel(GroundCancel.GroundCancelEvent event) {
        if (event.isSuccessful()) {
            Bundle bundle = new Bundle();
            bundle.putString("Origin", "Manage Trips");
            bookingContext.logToFirebase("trip_cancel_success", bundle);
            showProgress(false);
            Utils.UI.showTextDialog(this, R.string.cancel_trip, getString(R.string.ride_canceled), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    setResult(1005);
                    finish();

                }
            });
        } else {
            showError(R.string.error_canceling_trip, event.getErrorMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetPendingRatings(GetPendingRatings.GetPendingRatingsEvent event) {

        if (event.getResponseData() != null) {
            try {
                ArrayList<TripRating> ratings = new ArrayList<TripRating>(Arrays.asList(event.getResponseData()));
                if (ratings.size() > 0) {
                    ArrayList<TripRating> tripRatings = new ArrayList<TripRating>();

                    for (TripRating tripRating : ratings) {
                        if (tripRating.getTripID() == trip.getTripId()) {
                            tripRatings.add(tripRating);
                        }
                    }

                    if (tripRatings.size() > 0) {
                        TrackingUtil.trackEvent(Log.DEBUG, "displayed_driver_rating");
                        Intent intent = new Intent(TripDetailsActivity.this, RateDriverActivity.class);
                        intent.putExtra("trip_rating", tripRatings);
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCancelStart() {
        showProgress(true);
    }


    /**
     * Restores every edit icon disabled before an editor launched. Views not yet built are
     * skipped.
     */
    protected void enableAllRightIconButton(){
        if(contactDetailsView!=null) {
            contactDetailsView.enableRightIcon();
        }
        if(instructionDetailsView!=null) {
            instructionDetailsView.enableRightIcon();
        }
        if(firstLegDetailView!=null) {
            firstLegDetailView.enableRightIcon();
        }
        if(secondLegDetailView!=null) {
            secondLegDetailView.enableRightIcon();
        }
        if(tripDetailView!=null) {
            tripDetailView.enableEditPickupTimeIcon();
        }
    }

    protected void disableAllRightIconButton(){
        if(contactDetailsView!=null) {
            contactDetailsView.disableRightIcon();
        }
        if(instructionDetailsView!=null) {
            instructionDetailsView.disableRightIcon();
        }
        if(firstLegDetailView!=null) {
            firstLegDetailView.disableRightIcon();
        }
        if(secondLegDetailView!=null) {
            secondLegDetailView.disableRightIcon();
        }
        if(tripDetailView!=null) {
            tripDetailView.disableEditPickupTimeIcon();
        }
    }

    /**
     * Removes the leg pencils and the pickup-time icon only. Contact and instruction icons have
     * their own removers, which callers invoke separately.
     */
    protected void removeAllRightIconButton(){
        if(firstLegDetailView!=null) {
            firstLegDetailView.removeRightIcon();
        }
        if(secondLegDetailView!=null) {
            secondLegDetailView.removeRightIcon();
        }
        if(tripDetailView!=null) {
            tripDetailView.removeEditPickupTimeIcon();
        }
    }

    protected void removeContactRightIcon(){
        if(contactDetailsView!=null) {
            contactDetailsView.removeRightIcon();
        }
    }

    protected void removeInstructionRightIcon() {
        if(instructionDetailsView!=null) {
            instructionDetailsView.removeRightIcon();
        }
    }

    /**
     * When collapsed, the leg rows are hidden while the flight details block and instructions stay
     * visible.
     */
    protected void adjustPanelWhenCollapsed(){
        manageTripFlightDetailsContainer.setVisibility(View.VISIBLE);
        tripDetailViewContainer.setVisibility(View.GONE);
        instructionsDetailViewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the same visibility rules populateTripInfo applies. The second leg hides flight
     * details when it is airport-bound with an isExecucar() service. The first leg also hides them
     * when it is point-to-point.
     */
    protected void adjustPanelWhenExpanded(){
        instructionsDetailViewContainer.setVisibility(View.VISIBLE);
        if(useSecondLeg) {
            ServiceLeg leg;
            leg = bookingContext.getSecondLeg();
            if(leg.isToAirport() && leg.getService().isExecucar()) {
                manageTripFlightDetailsContainer.setVisibility(View.GONE);
                flightDetailsContainterDivider.setVisibility(View.GONE);
            }else {
                manageTripFlightDetailsContainer.setVisibility(View.VISIBLE);
                flightDetailsContainterDivider.setVisibility(View.VISIBLE);
            tripDetailViewContainer.setVisibility(View.VISIBLE);
            }
        }else{
            ServiceLeg leg;
            leg = bookingContext.getFirstLeg();
            if(leg.getIsPointToPoint() || (leg.isToAirport() && leg.getService().isExecucar())){
                manageTripFlightDetailsContainer.setVisibility(View.GONE);
                flightDetailsContainterDivider.setVisibility(View.GONE);
            }else {
                manageTripFlightDetailsContainer.setVisibility(View.VISIBLE);
                flightDetailsContainterDivider.setVisibility(View.VISIBLE);
                tripDetailViewContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}

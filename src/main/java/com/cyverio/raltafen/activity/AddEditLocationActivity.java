/*
 * Screen for adding, editing or deleting one of the member's saved locations. setupViews reads the
 * location id passed in the intent and searches the logged-in user's locations for it; a match
 * becomes editingLocation and puts the screen in edit mode, with the form filled and a map shown.
 * A new address comes from the address picker dialog: choosing a prediction shows progress, and
 * the later PlaceDetailsEvent stores the Android Address in locationAddress, fills the fields and
 * pins it on the map. The toolbar action creates or updates the location, the second button
 * deletes it after a confirmation, and each request answers with an EventBus event on the main
 * thread that either finishes the screen with result 1000 or shows an error.
 */
package com.cyverio.raltafen.activity;

import android.location.Address;
import android.text.InputType;
import android.text.SpannableString;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.compat.AutocompletePrediction;
import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.bookingcontext.BookingAddress;
import com.cyverio.raltafen.model.vtod.Airport;
import com.cyverio.raltafen.model.vtod.MemberLocation;
import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.util.UIUtil;
import com.cyverio.raltafen.webservice.MemberAddLocation;
import com.cyverio.raltafen.webservice.MemberDeleteLocation;
import com.cyverio.raltafen.webservice.MemberUpdateLocation;
import com.cyverio.raltafen.widget.AddressPickerDialog;
import com.cyverio.raltafen.widget.AnnotatedAddressPicker;
import com.cyverio.raltafen.widget.AnnotatedEditText;
import com.cyverio.raltafen.widget.CustomAlertDialog;
import com.raltafen.task.PlaceDetailsTask;
import com.raltafen.util.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddEditLocationActivity extends BookingActivity implements AddressPickerDialog.AddressSelectedListener {

    @BindView(R.id.cta_button1)
    View ctaButton1;

    @BindView(R.id.cta1_icon)
    TextView ctaButton1Icon;

    @BindView(R.id.cta_button2)
    View ctaButton2;

    @BindView(R.id.cta2_icon)
    TextView ctaButton2Icon;

    @BindView(R.id.address_edit)
    AnnotatedAddressPicker addressEdit;

    @BindView(R.id.unit_number_edit)
    AnnotatedEditText unitNumberEdit;

    @BindView(R.id.location_name_edit)
    AnnotatedEditText locationNameEdit;

    @BindView(R.id.location_comment_edit)
    AnnotatedEditText locationCommentEdit;

    @BindView(R.id.location_name_hint)
    TextView locationNameHint;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.map_fragment_container)
    FrameLayout mapFragmentContainer;

    @BindView(R.id.backText)
    TextView backText;

    @BindView(R.id.activityTitle)
    TextView activityTitle;

    @BindView(R.id.actionText)
    TextView actionText;

    /**
     * Non-null only in edit mode. It is set once in setupViews when the intent's id matches a
     * saved location, and updateLocation changes it in place before sending it.
     */
    MemberLocation editingLocation = null;

    /**
     * Id from the intent, or -1 when the extra is absent. The delete request sends this value.
     */
    long locationId;

    SupportMapFragment mapFragment;

    /**
     * The latest address resolved by place details. It stays null until the user picks one, and a
     * new location cannot be saved without it.
     */
    Address locationAddress;

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_add_edit_location;
    }

    @Override
    protected boolean useGoogleApiClient() {
        return true;
    }

    @Override
    protected boolean useScrollingContainer() {
        return false;
    }

    @Override
    protected void setupViews() {
        // Defaults to -1 when no id is passed, which leaves the screen in add mode unless a stored
        // location has that id.
        locationId = getIntent().getLongExtra("extra_location_id", -1);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        backText.setText(getResources().getString(R.string.cancel));
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls BookingActivity's onBackPressed directly, skipping any override of it in
                // this class.
                AddEditLocationActivity.super.onBackPressed();
            }
        });
        // The add-mode title is the default. The loop below replaces it only when an id matches,
        // stopping at the first match.
        activityTitle.setText(getResources().getString(R.string.add_favorite));

        for (MemberLocation location : LoginManager.getInstance().getUserLocations()) {
            if (location.getLocationID() == locationId) {
                editingLocation = location;
                activityTitle.setText(getResources().getString(R.string.edit_location));
                break;
            }
        }
        addSaveableView(addressEdit);
        addSaveableView(locationNameEdit);
        addSaveableView(unitNumberEdit);

        SpannableString string = new SpannableString(getString(R.string.location_name_hint));
        string = UIUtil.getSpannableColorText(this, string, getString(R.string.optional) , R.color.colorGrayTransparent);
        locationNameHint.setText(string);
        Utils.setToUseRaltaFenFont(ctaButton1Icon);
        Utils.setToUseRaltaFenFont(ctaButton2Icon);

        // Limits unit numbers to 7 characters.
        unitNumberEdit.setMaxLength(7);

        addressEdit.setCustomStyle(getResources().getDrawable(R.drawable.edit_text_focus_on));
        addressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is passed the current address text. This activity is the listener,
                // but the chosen address arrives through onAddressPredictionSelected and the
                // place-details event, not onAddressSelected.
                AddressPickerDialog addressPickerDialog = new AddressPickerDialog(AddEditLocationActivity.this, getRootView(), getApiClient(), addressEdit.getFullText(), false, null, AddEditLocationActivity.this, false);
                addressPickerDialog.show();
            }
        });
        locationNameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        setupContinueButton();

        // In edit mode the map shows the stored coordinates right away. In add mode it stays
        // hidden until a place-details event supplies an address.
        if (editingLocation != null) {
            populateViews();
            mapFragmentContainer.setVisibility(View.VISIBLE);
            setLocationOnMap(editingLocation.getAddress().getLatitude(), editingLocation.getAddress().getLongitude());
        } else {
            mapFragmentContainer.setVisibility(View.GONE);

        }
    }

    protected void setupContinueButton() {
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new location needs a resolved address, while an edit may keep its stored one,
                // so only the add case is blocked here.
                if (editingLocation == null && locationAddress == null) {
                    Utils.UI.showSnackbar(getRootView(), R.string.error_invalid_address);
                    return;
                }
                if (editingLocation != null) {
                    TrackingUtil.trackEvent(Log.DEBUG, "clicked_edit_favorite_location");
                } else {
                    TrackingUtil.trackEvent(Log.DEBUG, "clicked_save_new_favorite_location");
                }

                Utils.UI.hideSoftKeyboard(getCurrentFocus());
                if (editingLocation != null) {
                    updateLocation();
                } else {
                    createLocation();
                }

            }
        });

        // The delete button is shown only in edit mode, where there is a stored location to
        // remove.
        if (editingLocation == null) {
            ctaButton2.setVisibility(View.GONE);
        }
        ctaButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(AddEditLocationActivity.this);
            customAlertDialog.createAlertDialog();
            customAlertDialog.setTitle("");
            customAlertDialog.setMessage(getString(R.string.delete_favorite_location));
            customAlertDialog.setMessageTextColor(getResources().getColor(R.color.textColorDefault));
            customAlertDialog.setMessageTextSize(getResources().getDimension(R.dimen.text_mediumsmall));
            customAlertDialog.setCancelable(false);
            customAlertDialog.setNegativeButton(getString(R.string.no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlertDialog.dismiss();
            }
        });
            // Only the positive button starts the delete, using locationId from the intent. The
            // result arrives in onEventMemberDeleteLocation.
            customAlertDialog.setPositiveButton(getString(R.string.yes_im_sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlertDialog.dismiss();
                showProgress(true);
                TrackingUtil.trackEvent(Log.DEBUG, "clicked_remove_favorite_location");
                new MemberDeleteLocation(locationId).execute();
            }
        });
            customAlertDialog.show();
            }
        });
    }

    protected void populateViews() {
        addressEdit.setMainText(editingLocation.getAddress().toString());
        // The unit field is filled only for a non-empty stored room, so an empty one leaves the
        // field as it was. getBldgRoom is expected to be non-null here.
        if (!editingLocation.getAddress().getBldgRoom().isEmpty()) {
            unitNumberEdit.setMainText(editingLocation.getAddress().getBldgRoom());
        }
        locationNameEdit.setMainText(editingLocation.getAddress().getLocationName());
        locationCommentEdit.setMainText(editingLocation.getComment());
    }

    protected void createLocation() {
        showProgress(true);
        MemberLocation location = new MemberLocation();
        // Converts the picked Android Address through BookingAddress into the service's Address
        // type, then overwrites room, name and type with the form values. locationAddress is
        // non-null here because the click handler checked it before calling this.
        com.cyverio.raltafen.model.vtod.Address address = BookingAddress.fromGoogleAddress(locationAddress).toAddress(false);
        address.setBldgRoom(unitNumberEdit.getMainText());
        address.setLocationName(locationNameEdit.getMainText());
        // Same type code that updateLocation sets.
        address.setLocationType("M");
        location.setAddress(address);
        location.setMemberID(LoginManager.getInstance().getMemberId());
        location.setComment(locationCommentEdit.getMainText());

        new MemberAddLocation(location).execute();
    }

    @Override
    protected void updateLocation() {
        showProgress(true);
        com.cyverio.raltafen.model.vtod.Address address = editingLocation.getAddress();
        // When the user picked a new address, it replaces the stored one and takes its street
        // number from the Android Address's sub-thoroughfare. Otherwise the stored address is
        // reused and only room, name and type change.
        if (locationAddress != null) {
            address = BookingAddress.fromGoogleAddress(locationAddress).toAddress(false);
            address.setStreetNmbr(locationAddress.getSubThoroughfare());
        }
        address.setBldgRoom(unitNumberEdit.getMainText());
        address.setLocationName(locationNameEdit.getMainText());
        address.setLocationType("M");

        // The object found in setupViews is changed before the request is sent, so its new values
        // stay set even if the update fails.
        editingLocation.setAddress(address);
        editingLocation.setMemberID(LoginManager.getInstance().getMemberId());
        editingLocation.setComment(locationCommentEdit.getMainText());

        new MemberUpdateLocation(editingLocation).execute();
    }

    /**
     * The camera position is built up front and applied when the map is ready, which may be after
     * this method returns. For example, lat 40.7 and lon -74.0 centre the map there at zoom 10,
     * facing north, tilted 45 degrees.
     */
    public void setLocationOnMap(final double lat, final double lon) {
        final CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(lat, lon))      // Sets the center of the map to the location
                .zoom(10)                   // Sets the zoom
                .bearing(0)                // Sets the orientation of the camera to north
                .tilt(45)                   // Sets the tilt of the camera to 45 degrees
                .build();                   // Creates a CameraPosition from the builder
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Scrolling is disabled so the map stays on the chosen point. clear removes any
                // earlier pin, so repeated calls leave a single marker, and the camera animates
                // over 1000 ms.
                googleMap.getUiSettings().setScrollGesturesEnabled(false);
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                googleMap.clear();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);
                googleMap.addMarker(new MarkerOptions().position(new LatLng(lat, lon)).title("").icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_pin)));
            }
        });
    }

    /**
     * Left empty, as is onAirportSelected below, because this screen takes its address from the
     * place-details event instead.
     */
    @Override
    public void onAddressSelected(BookingAddress address, boolean addFavorite) {
    }

    @Override
    public void onAddressPredictionSelected(AutocompletePrediction prediction) {
        // Only shows a spinner on the address field; onEventPlaceDetails hides it and applies the
        // result.
        addressEdit.showProgress(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPlaceDetails(PlaceDetailsTask.PlaceDetailsEvent event) {
        addressEdit.showProgress(false);
        Address address = event.getAddress();
        // On a failed lookup, locationAddress keeps its previous value, so an earlier pick, if
        // there was one, still counts for saving.
        if (address == null) {
            Utils.UI.showSnackbar(getRootView(), R.string.error_finding_address);
            return;
        }
        this.locationAddress = address;
        BookingAddress bookAddress = BookingAddress.fromGoogleAddress(address);
        // The field shows only the first address line, while the full Address is kept in
        // locationAddress for saving.
        addressEdit.setMainText(locationAddress.getAddressLine(0));

        // Name and unit are overwritten only when the resolved address supplies them; otherwise
        // whatever the user typed is kept.
        if (bookAddress.getLocationName() != null) {
            locationNameEdit.setMainText(bookAddress.getLocationName());
        }
        if (bookAddress.getUnitNumber() != null) {
            unitNumberEdit.setMainText(bookAddress.getUnitNumber());
        }
        mapFragmentContainer.setVisibility(View.VISIBLE);
        setLocationOnMap(locationAddress.getLatitude(), locationAddress.getLongitude());
    }

    @Override
    public void onAirportSelected(Airport airport) {
    }

    @Override
    protected boolean showContinueButton() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMemberAddLocation(MemberAddLocation.MemberAddLocationEvent event) {
        if (event.isSuccessful()) {
            //Track success
            TrackingUtil.trackEvent("new_favorite_location_success");
            showProgress(false);
            // Add, update and delete all finish with result 1000 on success. On failure the screen
            // stays open with an error message.
            setResult(1000);
            finish();
        } else {
            showError(R.string.error_creating_location, event.getErrorMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMemberUpdateLocation(MemberUpdateLocation.MemberUpdateLocationEvent event) {

        if (event.isSuccessful()) {
            showProgress(false);
            setResult(1000);
            TrackingUtil.trackEvent("favorite_location_success");
            finish();
        } else {
            showError(R.string.error_updating_location, event.getErrorMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMemberDeleteLocation(MemberDeleteLocation.MemberDeleteLocationEvent event) {
        if (event.isSuccessful()) {
            // Deletion also finishes the screen, since the location being edited no longer exists.
            TrackingUtil.trackEvent(Log.DEBUG, "removed_favorite_location_success");
            showProgress(false);
            setResult(1000);
            finish();
        } else {
            showError(R.string.error_deleting_location, event.getErrorMessage());
        }
    }
}

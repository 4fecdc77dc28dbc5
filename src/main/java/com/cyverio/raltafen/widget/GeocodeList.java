/*
 * Search panel for places: a vertical layout with a header that holds a search box and icons,
 * followed by a list supplied later through setListView. Each edit cancels the adapter's pending
 * requests and restarts a 200 ms timer, so the PlaceFavoriteAutocompleteAdapter searches only once
 * typing pauses. The location icon posts CenterOnMyLocationEvent and closes the hosting dialog.
 * setListView must receive a list whose adapter is already set, because it fills in the initial
 * text, which triggers the watcher.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.list.PlaceFavoriteAutocompleteAdapter;
import com.raltafen.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class GeocodeList extends LinearLayout {
    TextView searchIcon;
    TextView locationIcon;
    ImageView searchImageIcon;
    TextView clearIcon;
    EditText searchBox;
    AlertDialog container;
    ListView listView;
    Context context;
    /**
     * Timer for the pending search. Each edit cancels it and replaces it with a new one.
     */
    Timer autocompleteTimer;
    String initialText;
    /**
     * Last point given to setSearchConstraint; it is passed on to the adapter only when one is
     * present.
     */
    LatLng constraintPoint;
    GoogleApiClient apiClient;
    boolean showMyLocation;

    /**
     * container must be the dialog that shows this view. It is closed on a location tap, and its
     * window sets the keyboard mode.
     */
    public GeocodeList(Context context, GoogleApiClient apiClient, AlertDialog container, String initialText, boolean showMyLocation) {
        super(context);
        
        this.context = context;
        this.apiClient = apiClient;
        this.container = container;
        this.initialText = initialText;
        this.showMyLocation = showMyLocation;
        
        autocompleteTimer = new Timer();
        
        setupView();
    }
    
    protected void setupView() {
        setOrientation(LinearLayout.VERTICAL);
        
        View filterListHeader = View.inflate(context, R.layout.filtered_list_header, this);
        
        searchIcon = (TextView) filterListHeader.findViewById(R.id.search_icon);
        locationIcon = (TextView) filterListHeader.findViewById(R.id.location_icon);
        clearIcon = (TextView) filterListHeader.findViewById(R.id.clear_icon);
        searchImageIcon = (ImageView) filterListHeader.findViewById(R.id.search_icon_image);
        // The clear icon starts visible; once the text changes, the watcher decides whether the
        // location icon or the clear icon is shown.
        clearIcon.setVisibility(View.VISIBLE);

        Utils.setToUseRaltaFenFont(searchIcon);
        Utils.setToUseRaltaFenFont(locationIcon);
        Utils.setToUseRaltaFenFont(clearIcon);

        locationIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CenterOnMyLocationEvent());
                container.dismiss();
            }
        });

        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs the watcher, which cancels any pending search and
                // schedules one for the empty text.
                searchBox.setText("");
            }
        });

        searchBox = (EditText) filterListHeader.findViewById(R.id.search_edit);
        searchBox.getBackground().setColorFilter(Utils.UI.getColor(R.attr.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        searchBox.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS|InputType.TYPE_TEXT_FLAG_CAP_WORDS|InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS|InputType.TYPE_CLASS_TEXT);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                String constraint = s.toString();

                // The location icon replaces the clear icon only when the box is empty or
                // whitespace and showMyLocation is on.
                if ((constraint.trim().length() == 0) && showMyLocation) {
                    locationIcon.setVisibility(View.VISIBLE);
                    clearIcon.setVisibility(View.GONE);
                }
                else {
                    locationIcon.setVisibility(View.GONE);
                    clearIcon.setVisibility(View.VISIBLE);
                }

                // Cancelling the previous timer drops its search if that search has not started;
                // for example, typing "abc" quickly searches only "abc", 200 ms after the last
                // key.
                if (autocompleteTimer != null) {
                    autocompleteTimer.cancel();
                }

                //When we type more, we want to cancel the previous request if running
                ((PlaceFavoriteAutocompleteAdapter) listView.getAdapter()).cancelPendingRequests();

                //We want 200 ms between typing character and making a request
                autocompleteTimer = new Timer();
                autocompleteTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's own thread; the search changes the list's rows, so it
                        // is handed to the UI thread. constraint is the text captured when this edit happened.
                        if (listView != null && listView.getAdapter() != null ) {
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((PlaceFavoriteAutocompleteAdapter) listView.getAdapter()).search(constraint);
                                }
                            });
                        }
                    }
                }, 200);
            }
        });

        searchBox.requestFocus();
        showSoftKeyboard();
    }

    public void setSearchIconBackground(int resourceId) {
        searchImageIcon.setVisibility(View.GONE);
        searchIcon.setBackgroundResource(resourceId);
    }

    /**
     * Asks the hosting dialog's window to keep the soft keyboard visible.
     */
    private void showSoftKeyboard() {
        container.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Adds the list below the header, then sets initialText, which runs the watcher. The list's
     * adapter must already be set, because the watcher casts and uses it without a null check.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
        addView(listView);
        searchBox.setText(initialText);
    }

    /**
     * setListView must be called first, because listView is used here without a null check.
     */
    public void setSearchConstraint(LatLng constraintPoint) {
        this.constraintPoint = constraintPoint;
        if (listView.getAdapter() != null) {
            ((PlaceFavoriteAutocompleteAdapter)listView.getAdapter()).setConstraint(constraintPoint);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autocompleteTimer != null) {
            autocompleteTimer.cancel();
        }
    }

    public class CenterOnMyLocationEvent {

    }

}

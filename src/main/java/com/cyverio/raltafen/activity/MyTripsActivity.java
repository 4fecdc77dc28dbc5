/*
 * Lists the member's trips from GetTrips under two tabs: upcoming trips, and past ones (completed,
 * canceled or no-show). Each trip is a TripDetailView card whose action opens TripDetailsActivity
 * for it, after BookingManager.setSelectedTrip. A 1005 result from there (trip edited or canceled)
 * reloads the list. A notification may name a trip by confirmation number, which is then opened
 * once the list has loaded, and may carry an alert message to show.
 */
package com.cyverio.raltafen.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.TripActionItem;
import com.cyverio.raltafen.model.vtod.UpcomingTrip;
import com.cyverio.raltafen.webservice.GetTrips;
import com.cyverio.raltafen.widget.TripDetailView;
import com.raltafen.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Trip cards live in two containers that are rebuilt from scratch on each GetTrips result. Only
 * the container inside the active tab is visible, so switching tabs never reloads anything.
 */
public class MyTripsActivity extends BookingActivity {

    @BindView(R.id.no_trips_text)
    TextView noTripsText;
    @BindView(R.id.upcoming_trips_text)
    TextView upcomingTripsText;
    @BindView(R.id.upcoming_trips_container)
    LinearLayout upcomingTripsList;
    @BindView(R.id.completed_trips_text)
    TextView completedTripsText;
    @BindView(R.id.completed_trips_container)
    LinearLayout completedTripsList;
    @BindView(R.id.upcoming_trip_tab)
    Button upComingTripTab;
    @BindView(R.id.past_trip_tab)
    Button pastTripTab;
    @BindView(R.id.upcoming_trip_tab_container)
    LinearLayout upComingTripTabContainer;
    @BindView(R.id.past_trip_tab_container)
    LinearLayout pastTripTabContainer;

    /**
     * Request code passed to startActivityForResult in openTrip. onActivityResult reloads the list
     * only when both this code and result 1005 come back.
     */
    static final int REQUEST_TRIP_DETAILS = 103;

    /**
     * Remembers the active tab so that showTab(showingUpcoming) in onEventGetMyTrips keeps the
     * user on the same tab after each reload.
     */
    boolean showingUpcoming = true;

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_my_trips;
    }

    @Override
    protected boolean showContinueButton() {
        return false;
    }

    @Override
    protected void setupViews() {
        upComingTripTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(true);
            }
        });
        pastTripTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(false);
            }
        });

        // Both containers are still empty here, so the upcoming no-trips text shows until the
        // first result arrives. The alert is shown before the load starts, so it appears while the
        // list is loading.
        showTab(true);
        showNotificationAlert(getIntent());
        getTrips();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onEventGetMyTrips reads the confirmation-number extras from getIntent(). Without
        // setIntent it would still see the old intent and would not open the trip named by the new
        // notification.
        setIntent(intent);
        showNotificationAlert(intent);
        getTrips();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result code is ignored here but still passed to super.
        if (requestCode == REQUEST_TRIP_DETAILS && resultCode == 1005) {
            getTrips();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void getTrips() {
        // Each call reloads the whole list, and the result arrives later in onEventGetMyTrips.
        showProgress(true, false);
        new GetTrips(false).execute();
    }

    protected void showTab(boolean upcoming) {
        showingUpcoming = upcoming;
        upComingTripTab.setAlpha(upcoming ? 1f : 0.5f);
        pastTripTab.setAlpha(upcoming ? 0.5f : 1f);
        upComingTripTabContainer.setVisibility(upcoming ? View.VISIBLE : View.GONE);
        pastTripTabContainer.setVisibility(upcoming ? View.GONE : View.VISIBLE);

        // Header labels depend only on whether their own list has cards, whichever tab is active;
        // their containers hide the inactive one. The no-trips text follows the active tab's list:
        // with 2 upcoming and 0 past trips, the past tab shows the no-past message and the
        // upcoming tab hides it.
        upcomingTripsText.setVisibility(upcomingTripsList.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        completedTripsText.setVisibility(completedTripsList.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        noTripsText.setText(upcoming ? R.string.my_trips_no_upcoming : R.string.my_trips_no_past);
        noTripsText.setVisibility((upcoming ? upcomingTripsList : completedTripsList).getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    protected void showNotificationAlert(Intent intent) {
        String message = intent.getStringExtra("DISPLAY_ALERT_MESSAGE");
        // The alert needs both the flag set to true and a non-empty message; a missing flag, a
        // null message or an empty message shows nothing.
        if (intent.getBooleanExtra("IS_DISPLAY_ALERT", false) && message != null && message.length() > 0) {
            Utils.UI.showTextDialog(this, R.string.my_trips, message, null);
        }
    }

    /**
     * Upcoming trips open with the manage panel; past trips open as details only.
     */
    protected void openTrip(UpcomingTrip trip, String action) {
        // The selected trip is stored before the details screen starts, alongside the identifying
        // extras. The result comes back to onActivityResult with code 103.
        BookingManager.getInstance().setSelectedTrip(trip);
        Intent intent = new Intent(this, TripDetailsActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("extra_confirmation_number", trip.getConfirmationNumber());
        intent.putExtra("extra_last_name", trip.getLastName());
        intent.putExtra("extra_postal_code", trip.getPostalCode());
        intent.putExtra("extra_is_charter_trip", trip.isCharter());
        startActivityForResult(intent, REQUEST_TRIP_DETAILS);
    }

    protected String getActionForTrip(UpcomingTrip trip) {
        // Only isCompleted decides the action: completed trips open as details only, and every
        // other trip opens with the manage panel.
        return trip.isCompleted() ? "TRIP_DETAILS" : "MANAGE_TRIP";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetMyTrips(GetTrips.GetMyTripsEvent event) {
        // On failure the cards on screen stay as they were, and Retry repeats the full load.
        // Returning here also skips the notification step, so the confirmation-number extras stay
        // in the intent for the retry.
        if (!event.isSuccessful()) {
            showError(R.string.error_getting_trips, event.getErrorMessage(), R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getTrips();
                }
            });
            return;
        }
        showProgress(false);

        ArrayList<UpcomingTrip> trips = new ArrayList<>();
        // Null response data gives an empty list, so both containers are cleared and the no-trips
        // text appears.
        if (event.getResponseData() != null) {
            trips.addAll(Arrays.asList((UpcomingTrip[]) event.getResponseData()));
        }
        Collections.sort(trips, new UpcomingTrip.UpcomingTripComparator());

        // Clearing first keeps a reload from adding duplicate cards.
        upcomingTripsList.removeAllViews();
        completedTripsList.removeAllViews();
        for (final UpcomingTrip trip : trips) {
            TripDetailView tripView = new TripDetailView(this);
            tripView.setTrip(trip);
            tripView.addActionItem(new TripActionItem(R.string.trip_details, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own final trip, so every card opens the trip it
                    // shows.
                    openTrip(trip, getActionForTrip(trip));
                }
            }, -1));
            // Inserting at index 0 reverses the sorted order for completed trips while upcoming
            // trips keep it: completed trips sorted A, B, C are shown as C, B, A.
            if (trip.isCompleted()) {
                // Most recent first
                completedTripsList.addView(tripView, 0);
            } else {
                upcomingTripsList.addView(tripView);
            }
        }
        // Run again so the header labels and no-trips text use the new child counts.
        showTab(showingUpcoming);

        // A trip named by a notification is opened once, then the extra is dropped so a reload
        // does not open it again.
        Intent intent = getIntent();
        String inProgressNumber = intent.getStringExtra("IN_PROGRESS_TRIP_CONFIRMATION_NUMBER");
        String upcomingNumber = intent.getStringExtra("UPCOMING_TRIP_CONFIRMATION_NUMBER");
        intent.removeExtra("IN_PROGRESS_TRIP_CONFIRMATION_NUMBER");
        intent.removeExtra("UPCOMING_TRIP_CONFIRMATION_NUMBER");
        // Both numbers are read before removal, and they are dropped even when no trip matches.
        // Trips are checked in sorted order, and the loop stops at the first match; each trip is
        // tested for the in-progress number before the upcoming one. An absent extra is null,
        // which equals() never matches.
        for (UpcomingTrip trip : trips) {
            if (trip.getConfirmationNumber() == null) {
                continue;
            }
            if (trip.getConfirmationNumber().equals(inProgressNumber)) {
                // An in-progress trip opens with the vehicle view instead of the manage or details
                // action.
                openTrip(trip, "SHOW_VEHICLE");
                break;
            } else if (trip.getConfirmationNumber().equals(upcomingNumber)) {
                openTrip(trip, getActionForTrip(trip));
                break;
            }
        }
    }
}

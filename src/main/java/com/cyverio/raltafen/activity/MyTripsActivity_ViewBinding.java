/*
 * Finds the trips screen's labels, its upcoming and completed trip lists and its two tabs with
 * their containers in a view tree, and stores them on a MyTripsActivity. The constructor does
 * every lookup at once, and each view must exist with the stated type or ButterKnife throws with
 * the quoted field name. unbind gives the views back by nulling those fields, and it works only
 * once per binder.
 */
package com.cyverio.raltafen.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class MyTripsActivity_ViewBinding implements Unbinder {
    /**
     * Cleared on the first unbind; that null is what makes a second unbind fail.
     */
    private MyTripsActivity target;

    public MyTripsActivity_ViewBinding(MyTripsActivity target, View source) {
        this.target = target;

        target.noTripsText = Utils.findRequiredViewAsType(source, R.id.no_trips_text, "field 'noTripsText'", TextView.class);
        target.upcomingTripsText = Utils.findRequiredViewAsType(source, R.id.upcoming_trips_text, "field 'upcomingTripsText'", TextView.class);
        target.upcomingTripsList = Utils.findRequiredViewAsType(source, R.id.upcoming_trips_container, "field 'upcomingTripsList'", LinearLayout.class);
        target.completedTripsText = Utils.findRequiredViewAsType(source, R.id.completed_trips_text, "field 'completedTripsText'", TextView.class);
        target.completedTripsList = Utils.findRequiredViewAsType(source, R.id.completed_trips_container, "field 'completedTripsList'", LinearLayout.class);
        target.upComingTripTab = Utils.findRequiredViewAsType(source, R.id.upcoming_trip_tab, "field 'upComingTripTab'", Button.class);
        target.pastTripTab = Utils.findRequiredViewAsType(source, R.id.past_trip_tab, "field 'pastTripTab'", Button.class);
        target.upComingTripTabContainer = Utils.findRequiredViewAsType(source, R.id.upcoming_trip_tab_container, "field 'upComingTripTabContainer'", LinearLayout.class);
        target.pastTripTabContainer = Utils.findRequiredViewAsType(source, R.id.past_trip_tab_container, "field 'pastTripTabContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MyTripsActivity target = this.target;
        // A second unbind throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binder drops its reference before clearing the views, so it never keeps the activity
        // alive after unbind.
        this.target = null;

        // Nulling each field stops the activity from keeping views that belong to a torn-down
        // layout.
        target.noTripsText = null;
        target.upcomingTripsText = null;
        target.upcomingTripsList = null;
        target.completedTripsText = null;
        target.completedTripsList = null;
        target.upComingTripTab = null;
        target.pastTripTab = null;
        target.upComingTripTabContainer = null;
        target.pastTripTabContainer = null;
    }
}

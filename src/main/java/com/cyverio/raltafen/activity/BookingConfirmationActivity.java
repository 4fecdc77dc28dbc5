/*
 * Shown after a successful GroundBook, as the root of a new task. It lists each leg of the booking
 * just made from BookingManager's booking context, with its confirmation number, and its continue
 * button clears the booking context and starts a new booking on the map.
 */
package com.cyverio.raltafen.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.cyverio.raltafen.widget.TripDetailView;

public class BookingConfirmationActivity extends TripOverviewActivity {

    @BindView(R.id.confirmation_legs_container)
    LinearLayout confirmationLegsContainer;

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_booking_confirmation;
    }

    @Override
    protected boolean registerForEvents() {
        return false;
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        if (!checkBookingState(true)) {
            return;
        }

        addLegView(bookingContext.getFirstLeg());
        if (bookingContext.getItinerary().isRoundTrip()) {
            addLegView(bookingContext.getSecondLeg());
        }

        setContinueButton(R.string.booking_confirmation_new_booking, 2);
        setContinueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookingManager.getInstance().resetBookingContext();
                startActivity(new Intent(BookingConfirmationActivity.this, MapActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });
    }

    protected void addLegView(ServiceLeg leg) {
        TripDetailView legView = new TripDetailView(this);
        legView.setServiceLeg(leg);
        legView.clearActionItems();
        confirmationLegsContainer.addView(legView);
    }
}

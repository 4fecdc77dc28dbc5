/*
 * Shows a pickup and a dropoff address for a trip leg, with one click listener shared by the
 * surrounding container and the text block. The addresses come from a ServiceLeg passed to the
 * three-argument constructor, or else from the first leg of the booking that BookingManager holds
 * when the view is built. Callers can read or overwrite either address afterwards.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.bookingcontext.Booking;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;

public class PickupDropoffView extends LinearLayout {

    Context context;

    /**
     * Read once per instance during construction, so a booking set in BookingManager later is not
     * shown unless the address setters are called.
     */
    Booking bookingContext = BookingManager.getInstance().getBookingContext();
    ServiceLeg currentLeg;

    @BindView(R.id.pickup_address)
    TextView pickupAddress;
    @BindView(R.id.dropoff_address)
    TextView dropoffAddress;
    @BindView(R.id.pickup_dropoff_container)
    LinearLayout pickupDropoffContainer;
    @BindView(R.id.textContainer)
    LinearLayout textContainer;

    public PickupDropoffView(Context context) {
        super(context);
        this.context = context;
        setupView();
    }

    public PickupDropoffView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupView();
    }

    public PickupDropoffView(Context context, AttributeSet attrs, ServiceLeg currentLeg) {
        super(context, attrs);
        this.context = context;
        // currentLeg must be assigned before setupView, because setupView reads it to choose where
        // the addresses come from.
        this.currentLeg = currentLeg;
        setupView();
    }

    protected void setupView() {
        inflate(context, R.layout.pickup_dropoff_view, this);
        ButterKnife.bind(this);


        // With no leg and no first booking leg, both labels keep whatever text the layout defines.
        if (currentLeg != null) {
            pickupAddress.setText(currentLeg.getFrom().getAddressLine());
            dropoffAddress.setText(currentLeg.getTo().getAddressLine());
        } else if (bookingContext != null && bookingContext.getFirstLeg() != null) {
            pickupAddress.setText(bookingContext.getFirstLeg().getFrom().getAddressLine());
            dropoffAddress.setText(bookingContext.getFirstLeg().getTo().getAddressLine());
        }
    }

    /**
     * The same listener goes on both views, so a tap on either the container or the text area
     * triggers it.
     */
    public void setPickupDropoffClickable(OnClickListener l) {
        pickupDropoffContainer.setOnClickListener(l);
        textContainer.setOnClickListener(l);
    }

    public String getPickupAddress() {
        return (String) pickupAddress.getText();
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress.setText(pickupAddress);
    }

    public String getDropoffAddress() {
        return (String) dropoffAddress.getText();
    }

    public void setDropoffAddress(String dropoffAddress) {this.dropoffAddress.setText(dropoffAddress);
    }
}

/*
 * Binds the flight details screen's radio groups, input buttons and fields, status texts and
 * icons, and containers onto a NewFlightDetailsActivity, and resolves six colour resources into
 * int fields on the same object. The constructor does every lookup against one source view, and
 * every view is required: a missing id or a wrong type makes ButterKnife throw with the quoted
 * field name. unbind clears the view fields so the activity no longer holds them, and it can run
 * only once.
 */
package com.cyverio.raltafen.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.widget.AnnotatedButton;
import com.cyverio.raltafen.widget.AnnotatedEditText;

public class NewFlightDetailsActivity_ViewBinding implements Unbinder {
    private NewFlightDetailsActivity target;

    /**
     * The target is kept only so that unbind can later null the same fields.
     */
    public NewFlightDetailsActivity_ViewBinding(NewFlightDetailsActivity target, View source) {
        this.target = target;

        // There are two domestic/international radio sets, each with its own group; the ones
        // ending in 2 are separate views with their own ids.
        target.domesticRadioButton = Utils.findRequiredViewAsType(source, R.id.domestic_radio_button, "field 'domesticRadioButton'", RadioButton.class);
        target.internationalRadioButton = Utils.findRequiredViewAsType(source, R.id.international_radio_button, "field 'internationalRadioButton'", RadioButton.class);
        target.domesticInternationalRadioGroup = Utils.findRequiredViewAsType(source, R.id.domestic_international_radio_group, "field 'domesticInternationalRadioGroup'", RadioGroup.class);
        target.domesticRadioButton2 = Utils.findRequiredViewAsType(source, R.id.domestic_radio_button2, "field 'domesticRadioButton2'", RadioButton.class);
        target.internationalRadioButton2 = Utils.findRequiredViewAsType(source, R.id.international_radio_button2, "field 'internationalRadioButton2'", RadioButton.class);
        target.domesticInternationalRadioGroup2 = Utils.findRequiredViewAsType(source, R.id.domestic_international_radio_group2, "field 'domesticInternationalRadioGroup2'", RadioGroup.class);
        // flightTimeEdit, pickupTimeEdit and airlineEdit are typed as AnnotatedButton, so the
        // layout must hold that widget class under these ids.
        target.flightTimeEdit = Utils.findRequiredViewAsType(source, R.id.flight_time_edit, "field 'flightTimeEdit'", AnnotatedButton.class);
        target.pickupContainer = Utils.findRequiredViewAsType(source, R.id.pickup_container, "field 'pickupContainer'", LinearLayout.class);
        target.flightContainer = Utils.findRequiredViewAsType(source, R.id.flight_container, "field 'flightContainer'", LinearLayout.class);
        target.flightInfoMsgContainer = Utils.findRequiredViewAsType(source, R.id.flight_info_msg_container, "field 'flightInfoMsgContainer'", LinearLayout.class);
        target.flightInfoMessage = Utils.findRequiredViewAsType(source, R.id.flight_info_msg, "field 'flightInfoMessage'", TextView.class);
        target.flightInfoImage = Utils.findRequiredViewAsType(source, R.id.flight_info_image, "field 'flightInfoImage'", ImageView.class);
        target.vehicleIconLeft = Utils.findRequiredViewAsType(source, R.id.vehicle_icon_left, "field 'vehicleIconLeft'", TextView.class);
        target.vehicleIconRight = Utils.findRequiredViewAsType(source, R.id.vehicle_icon_right, "field 'vehicleIconRight'", TextView.class);
        target.pickupTimeEdit = Utils.findRequiredViewAsType(source, R.id.pickup_time_edit, "field 'pickupTimeEdit'", AnnotatedButton.class);
        target.airlineEdit = Utils.findRequiredViewAsType(source, R.id.airline_edit, "field 'airlineEdit'", AnnotatedButton.class);
        // findRequiredView does no type cast, so this field takes any View subclass the layout
        // holds under this id.
        target.flightHelp = Utils.findRequiredView(source, R.id.flight_help, "field 'flightHelp'");
        target.flightDestOriginEdit = Utils.findRequiredViewAsType(source, R.id.destination_origin_edit, "field 'flightDestOriginEdit'", AnnotatedEditText.class);
        target.flightNumberEdit = Utils.findRequiredViewAsType(source, R.id.flight_number_edit, "field 'flightNumberEdit'", AnnotatedEditText.class);
        target.flightInfoText = Utils.findRequiredViewAsType(source, R.id.flight_info_text, "field 'flightInfoText'", TextView.class);
        // Both detail containers are bound as plain Views, so only View methods can be called on
        // them without a cast.
        target.flightDetailsContainer = Utils.findRequiredView(source, R.id.flight_details_container, "field 'flightDetailsContainer'");
        target.pickupDetailsContainer = Utils.findRequiredView(source, R.id.pickup_details_container, "field 'pickupDetailsContainer'");
        target.pickupDetailsIcon = Utils.findRequiredViewAsType(source, R.id.pickup_details_icon, "field 'pickupDetailsIcon'", TextView.class);
        target.pickupDetailsText = Utils.findRequiredViewAsType(source, R.id.pickup_details_text, "field 'pickupDetailsText'", TextView.class);
        target.availabilityHeader = Utils.findRequiredViewAsType(source, R.id.availability_header, "field 'availabilityHeader'", TextView.class);
        target.availabilityDetails = Utils.findRequiredViewAsType(source, R.id.availability_details, "field 'availabilityDetails'", TextView.class);
        target.availabilityProgress = Utils.findRequiredViewAsType(source, R.id.availability_progress, "field 'availabilityProgress'", ImageView.class);
        // The field name differs from the layout id it reads from; renaming either side means
        // changing this lookup.
        target.bookAgainButton = Utils.findRequiredView(source, R.id.book_return_trip_button, "field 'bookAgainButton'");
        target.bookAgainIcon = Utils.findRequiredViewAsType(source, R.id.book_again_icon, "field 'bookAgainIcon'", TextView.class);
        // The ASAP status icon, cancel button and ride-now views are bound like all the others, so
        // they too must exist in every layout this binder is used with.
        target.asapStatusIcon = Utils.findRequiredViewAsType(source, R.id.asap_status_icon, "field 'asapStatusIcon'", TextView.class);
        target.cancelAsapButton = Utils.findRequiredView(source, R.id.cancel_asap_button, "field 'cancelAsapButton'");
        target.rideNowContainer = Utils.findRequiredView(source, R.id.ride_now_container, "field 'rideNowContainer'");
        target.rideNowText = Utils.findRequiredViewAsType(source, R.id.ride_now_text, "field 'rideNowText'", TextView.class);
        target.rideNowIcon = Utils.findRequiredViewAsType(source, R.id.ride_now_icon, "field 'rideNowIcon'", TextView.class);
        target.infoButton = Utils.findRequiredViewAsType(source, R.id.info_button, "field 'infoButton'", Button.class);

        // The colours come from the source view's context, so they follow that context's resources
        // and, through ContextCompat, its theme where the platform supports it.
        Context context = source.getContext();
        // Colours are read once at bind time; a later configuration change is only seen after a
        // new bind.
        target.colorFlightDetailSuccessColor = ContextCompat.getColor(context, R.color.colorFlightDetailSuccess);
        target.colorFlightDetailWarning = ContextCompat.getColor(context, R.color.colorFlightDetailWarning);
        target.colorFlightDetailErrorColor = ContextCompat.getColor(context, R.color.colorFlightDetailErrorColor);
        // Status background and foreground are resolved as separate colours, so each can be styled
        // on its own.
        target.colorFlightDetailStatusBackeground = ContextCompat.getColor(context, R.color.colorFlightDetailStatusBackground);
        target.colorFlightDetailStatusForeground = ContextCompat.getColor(context, R.color.colorFlightDetailStatusForeground);
        target.colorFlightDetailAsapStatus = ContextCompat.getColor(context, R.color.colorFlightDetailAsapStatus);
    }

    @Override
    public void unbind() {
        // Read into a local first so the method can still clear the activity after the binder's
        // own reference is set to null.
        NewFlightDetailsActivity target = this.target;
        // A second unbind throws IllegalStateException instead of nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only view fields are reset; the colour fields are plain ints that hold no reference to
        // the view tree, so they keep their values.
        target.domesticRadioButton = null;
        target.internationalRadioButton = null;
        target.domesticInternationalRadioGroup = null;
        target.domesticRadioButton2 = null;
        target.internationalRadioButton2 = null;
        target.domesticInternationalRadioGroup2 = null;
        target.flightTimeEdit = null;
        target.pickupContainer = null;
        target.flightContainer = null;
        target.flightInfoMsgContainer = null;
        target.flightInfoMessage = null;
        target.flightInfoImage = null;
        target.vehicleIconLeft = null;
        target.vehicleIconRight = null;
        target.pickupTimeEdit = null;
        target.airlineEdit = null;
        target.flightHelp = null;
        target.flightDestOriginEdit = null;
        target.flightNumberEdit = null;
        target.flightInfoText = null;
        target.flightDetailsContainer = null;
        target.pickupDetailsContainer = null;
        target.pickupDetailsIcon = null;
        target.pickupDetailsText = null;
        target.availabilityHeader = null;
        target.availabilityDetails = null;
        target.availabilityProgress = null;
        target.bookAgainButton = null;
        target.bookAgainIcon = null;
        target.asapStatusIcon = null;
        target.cancelAsapButton = null;
        target.rideNowContainer = null;
        target.rideNowText = null;
        target.rideNowIcon = null;
        target.infoButton = null;
    }
}

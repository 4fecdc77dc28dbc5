/*
 * Connects the flight-details screen's views to fields of a FlightDetailsActivity and resolves its
 * status colors. The constructor looks up each view inside source by resource ID and stores it in
 * the matching activity field. It then reads six colors through the source view's context into int
 * fields. unbind drops the stored target first, then nulls every view field and leaves the color
 * ints as they are. The constructor must run on the main thread before unbind, and unbind succeeds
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

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.widget.AnnotatedButton;
import com.cyverio.raltafen.widget.AnnotatedEditText;
import com.cyverio.raltafen.widget.ServiceView;

public class FlightDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and the first unbind; unbind uses the null state to reject
     * repeat calls.
     */
    private FlightDetailsActivity target;

    /**
     * Lookups run in order, so the first missing or mistyped view stops construction with an
     * IllegalStateException naming that field. Fields assigned before that point keep their views,
     * and later ones stay unassigned.
     */
    @UiThread
    public FlightDetailsActivity_ViewBinding(FlightDetailsActivity target, View source) {
        this.target = target;

        // Two separate domestic/international radio groups are bound, each with its own pair of
        // buttons, and the activity receives both sets.
        target.domesticRadioButton = Utils.findRequiredViewAsType(source, R.id.domestic_radio_button, "field 'domesticRadioButton'", RadioButton.class);
        target.internationalRadioButton = Utils.findRequiredViewAsType(source, R.id.international_radio_button, "field 'internationalRadioButton'", RadioButton.class);
        target.domesticInternationalRadioGroup = Utils.findRequiredViewAsType(source, R.id.domestic_international_radio_group, "field 'domesticInternationalRadioGroup'", RadioGroup.class);
        target.domesticRadioButton2 = Utils.findRequiredViewAsType(source, R.id.domestic_radio_button2, "field 'domesticRadioButton2'", RadioButton.class);
        target.internationalRadioButton2 = Utils.findRequiredViewAsType(source, R.id.international_radio_button2, "field 'internationalRadioButton2'", RadioButton.class);
        target.domesticInternationalRadioGroup2 = Utils.findRequiredViewAsType(source, R.id.domestic_international_radio_group2, "field 'domesticInternationalRadioGroup2'", RadioGroup.class);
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
        // flightHelp and the other plain findRequiredView lookups skip the class check and are
        // stored as View. Every other lookup verifies the widget class.
        target.flightHelp = Utils.findRequiredView(source, R.id.flight_help, "field 'flightHelp'");
        target.flightDestOriginEdit = Utils.findRequiredViewAsType(source, R.id.destination_origin_edit, "field 'flightDestOriginEdit'", AnnotatedEditText.class);
        target.flightNumberEdit = Utils.findRequiredViewAsType(source, R.id.flight_number_edit, "field 'flightNumberEdit'", AnnotatedEditText.class);
        // The ServiceView field is looked up under the service_container ID, so the layout element
        // with that ID must be a ServiceView.
        target.serviceView = Utils.findRequiredViewAsType(source, R.id.service_container, "field 'serviceView'", ServiceView.class);
        target.flightInfoText = Utils.findRequiredViewAsType(source, R.id.flight_info_text, "field 'flightInfoText'", TextView.class);
        target.flightDetailsContainer = Utils.findRequiredView(source, R.id.flight_details_container, "field 'flightDetailsContainer'");
        target.pickupDetailsContainer = Utils.findRequiredView(source, R.id.pickup_details_container, "field 'pickupDetailsContainer'");
        target.pickupDetailsIcon = Utils.findRequiredViewAsType(source, R.id.pickup_details_icon, "field 'pickupDetailsIcon'", TextView.class);
        target.pickupDetailsText = Utils.findRequiredViewAsType(source, R.id.pickup_details_text, "field 'pickupDetailsText'", TextView.class);
        target.availabilityHeader = Utils.findRequiredViewAsType(source, R.id.availability_header, "field 'availabilityHeader'", TextView.class);
        target.availabilityDetails = Utils.findRequiredViewAsType(source, R.id.availability_details, "field 'availabilityDetails'", TextView.class);
        target.availabilityProgress = Utils.findRequiredViewAsType(source, R.id.availability_progress, "field 'availabilityProgress'", ImageView.class);
        // bookAgainButton is bound to the book_return_trip_button ID. Renaming either one in the
        // layout must keep this pairing.
        target.bookAgainButton = Utils.findRequiredView(source, R.id.book_return_trip_button, "field 'bookAgainButton'");
        target.bookAgainIcon = Utils.findRequiredViewAsType(source, R.id.book_again_icon, "field 'bookAgainIcon'", TextView.class);
        // The ASAP and ride-now views are required lookups too, so the layout must contain them
        // even when they are not shown.
        target.asapStatusIcon = Utils.findRequiredViewAsType(source, R.id.asap_status_icon, "field 'asapStatusIcon'", TextView.class);
        target.cancelAsapButton = Utils.findRequiredView(source, R.id.cancel_asap_button, "field 'cancelAsapButton'");
        target.rideNowContainer = Utils.findRequiredView(source, R.id.ride_now_container, "field 'rideNowContainer'");
        target.rideNowText = Utils.findRequiredViewAsType(source, R.id.ride_now_text, "field 'rideNowText'", TextView.class);
        target.rideNowIcon = Utils.findRequiredViewAsType(source, R.id.ride_now_icon, "field 'rideNowIcon'", TextView.class);
        // infoButton must be a Button or a subclass of it, unlike the TextView icons above.
        target.infoButton = Utils.findRequiredViewAsType(source, R.id.info_button, "field 'infoButton'", Button.class);

        // Colors are resolved through the view's context, so they follow that context's resources.
        // ContextCompat.getColor returns a packed ARGB int and throws Resources.NotFoundException
        // for a missing color resource.
        Context context = source.getContext();
        target.colorFlightDetailSuccessColor = ContextCompat.getColor(context, R.color.colorFlightDetailSuccess);
        target.colorFlightDetailWarning = ContextCompat.getColor(context, R.color.colorFlightDetailWarning);
        target.colorFlightDetailErrorColor = ContextCompat.getColor(context, R.color.colorFlightDetailErrorColor);
        target.colorFlightDetailStatusBackeground = ContextCompat.getColor(context, R.color.colorFlightDetailStatusBackground);
        target.colorFlightDetailStatusForeground = ContextCompat.getColor(context, R.color.colorFlightDetailStatusForeground);
        target.colorFlightDetailAsapStatus = ContextCompat.getColor(context, R.color.colorFlightDetailAsapStatus);
    }

    @Override
    @CallSuper
    public void unbind() {
        FlightDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference before the fields means a second call fails at the check above
        // instead of repeating the work.
        this.target = null;

        // Only view references are reset. The six color ints set in the constructor keep their
        // values and hold no view or context.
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
        target.serviceView = null;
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

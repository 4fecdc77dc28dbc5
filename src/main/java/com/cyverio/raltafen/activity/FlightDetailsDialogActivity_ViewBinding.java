/*
 * Connects a FlightDetailsDialogActivity instance to the views of its inflated layout and later
 * releases them. The constructor finds each widget by resource ID inside the given source view,
 * casts it to the field's declared type and stores it straight into the activity's fields. It then
 * turns six colour resources into int fields. unbind() nulls the view fields and works once per
 * binding object, because it clears the stored target first and throws on any later call.
 */
package com.cyverio.raltafen.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.widget.AnnotatedButton;
import com.cyverio.raltafen.widget.AnnotatedEditText;
import com.cyverio.raltafen.widget.ServiceView;

public class FlightDetailsDialogActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set in the constructor and nulled by unbind(), which treats
   * null as the already-unbound marker.
   */
  private FlightDetailsDialogActivity target;

  /**
   * source must be the root of a hierarchy that holds every ID listed below, since each lookup
   * searches only within it. A view holding just part of the layout fails at the first missing ID.
   */
  public FlightDetailsDialogActivity_ViewBinding(FlightDetailsDialogActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws IllegalStateException, naming the quoted field, when
    // the ID is absent from source or the found view is not of the given class. The constructor
    // therefore either binds every field or stops partway with an exception. The fields are
    // written directly from this class, so they cannot be private in the activity.
    target.domesticRadioButton2 = Utils.findRequiredViewAsType(source, R.id.domestic_radio_button2, "field 'domesticRadioButton2'", RadioButton.class);
    target.internationalRadioButton2 = Utils.findRequiredViewAsType(source, R.id.international_radio_button2, "field 'internationalRadioButton2'", RadioButton.class);
    target.domesticInternationalRadioGroup2 = Utils.findRequiredViewAsType(source, R.id.domestic_international_radio_group2, "field 'domesticInternationalRadioGroup2'", RadioGroup.class);
    // flightTimeEdit and pickupTimeEdit expect the app's AnnotatedButton, and the destination and
    // flight-number fields expect AnnotatedEditText, while airlineEdit accepts a plain EditText.
    // Changing a widget's class in the layout breaks the matching cast at bind time.
    target.flightTimeEdit = Utils.findRequiredViewAsType(source, R.id.flight_time_edit, "field 'flightTimeEdit'", AnnotatedButton.class);
    target.pickupContainer = Utils.findRequiredViewAsType(source, R.id.pickup_container, "field 'pickupContainer'", LinearLayout.class);
    target.flightContainer = Utils.findRequiredViewAsType(source, R.id.flight_container, "field 'flightContainer'", LinearLayout.class);
    target.flightInfoMsgContainer = Utils.findRequiredViewAsType(source, R.id.flight_info_msg_container, "field 'flightInfoMsgContainer'", LinearLayout.class);
    target.flightInfoMessage = Utils.findRequiredViewAsType(source, R.id.flight_info_msg, "field 'flightInfoMessage'", TextView.class);
    target.flightInfoImage = Utils.findRequiredViewAsType(source, R.id.flight_info_image, "field 'flightInfoImage'", ImageView.class);
    target.vehicleIconLeft = Utils.findRequiredViewAsType(source, R.id.vehicle_icon_left, "field 'vehicleIconLeft'", TextView.class);
    target.vehicleIconRight = Utils.findRequiredViewAsType(source, R.id.vehicle_icon_right, "field 'vehicleIconRight'", TextView.class);
    target.pickupTimeEdit = Utils.findRequiredViewAsType(source, R.id.pickup_time_edit, "field 'pickupTimeEdit'", AnnotatedButton.class);
    target.airlineEdit = Utils.findRequiredViewAsType(source, R.id.airline_edit, "field 'airlineEdit'", EditText.class);
    // flightHelp, pickupDetailsContainer, bookAgainButton and cancelAsapButton are bound with
    // findRequiredView, which checks only that the ID exists. Any View subclass in the layout
    // satisfies them.
    target.flightHelp = Utils.findRequiredView(source, R.id.flight_help, "field 'flightHelp'");
    target.flightDestOriginEdit = Utils.findRequiredViewAsType(source, R.id.destination_origin_edit, "field 'flightDestOriginEdit'", AnnotatedEditText.class);
    target.flightNumberEdit = Utils.findRequiredViewAsType(source, R.id.flight_number_edit, "field 'flightNumberEdit'", AnnotatedEditText.class);
    target.serviceView = Utils.findRequiredViewAsType(source, R.id.service_container, "field 'serviceView'", ServiceView.class);
    target.flightInfoText = Utils.findRequiredViewAsType(source, R.id.flight_info_text, "field 'flightInfoText'", TextView.class);
    target.flightDetailsContainer = Utils.findRequiredViewAsType(source, R.id.flight_details_container, "field 'flightDetailsContainer'", LinearLayout.class);
    target.departureFlightTimeContainer = Utils.findRequiredViewAsType(source, R.id.departure_flight_time_container, "field 'departureFlightTimeContainer'", LinearLayout.class);
    target.airlineFlightDetailsContainer = Utils.findRequiredViewAsType(source, R.id.airline_flight_details_container, "field 'airlineFlightDetailsContainer'", LinearLayout.class);
    target.flightTimeHeader = Utils.findRequiredViewAsType(source, R.id.flight_time_header, "field 'flightTimeHeader'", TextView.class);
    target.pickupDetailsContainer = Utils.findRequiredView(source, R.id.pickup_details_container, "field 'pickupDetailsContainer'");
    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", LinearLayout.class);
    target.pickupDetailsIcon = Utils.findRequiredViewAsType(source, R.id.pickup_details_icon, "field 'pickupDetailsIcon'", TextView.class);
    target.pickupDetailsText = Utils.findRequiredViewAsType(source, R.id.pickup_details_text, "field 'pickupDetailsText'", TextView.class);
    target.availabilityHeader = Utils.findRequiredViewAsType(source, R.id.availability_header, "field 'availabilityHeader'", TextView.class);
    target.availabilityDetails = Utils.findRequiredViewAsType(source, R.id.availability_details, "field 'availabilityDetails'", TextView.class);
    target.availabilityProgress = Utils.findRequiredViewAsType(source, R.id.availability_progress, "field 'availabilityProgress'", ImageView.class);
    // The field named bookAgainButton is filled from the book_return_trip_button ID, so searches
    // of the layout for this button must use that ID.
    target.bookAgainButton = Utils.findRequiredView(source, R.id.book_return_trip_button, "field 'bookAgainButton'");
    target.bookAgainIcon = Utils.findRequiredViewAsType(source, R.id.book_again_icon, "field 'bookAgainIcon'", TextView.class);
    target.asapStatusIcon = Utils.findRequiredViewAsType(source, R.id.asap_status_icon, "field 'asapStatusIcon'", TextView.class);
    target.cancelAsapButton = Utils.findRequiredView(source, R.id.cancel_asap_button, "field 'cancelAsapButton'");
    target.rideNowIcon = Utils.findRequiredViewAsType(source, R.id.ride_now_icon, "field 'rideNowIcon'", TextView.class);
    target.infoButton = Utils.findRequiredViewAsType(source, R.id.info_button, "field 'infoButton'", Button.class);
    target.domesticFlightButton = Utils.findRequiredViewAsType(source, R.id.domestic_flight_button, "field 'domesticFlightButton'", Button.class);
    target.internationalFlightButton = Utils.findRequiredViewAsType(source, R.id.international_flight_button, "field 'internationalFlightButton'", Button.class);
    target.datePicker = Utils.findRequiredViewAsType(source, R.id.date_picker, "field 'datePicker'", DatePicker.class);
    target.datePickerLabel = Utils.findRequiredViewAsType(source, R.id.date_picker_label, "field 'datePickerLabel'", TextView.class);
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.time_picker, "field 'timePicker'", TimePicker.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.rideNowContainer = Utils.findRequiredViewAsType(source, R.id.ride_now_datetime_container, "field 'rideNowContainer'", LinearLayout.class);
    target.rideNowText = Utils.findRequiredViewAsType(source, R.id.ride_now_datetime_text, "field 'rideNowText'", TextView.class);
    target.rideNowCheck = Utils.findRequiredViewAsType(source, R.id.ride_now_datetime_checkbox, "field 'rideNowCheck'", CheckBox.class);
    target.dateTimeSet = Utils.findRequiredViewAsType(source, R.id.date_time_set, "field 'dateTimeSet'", Button.class);

    // Colours are resolved once, through the source view's context, so they reflect that context's
    // theme and configuration at bind time. The stored ints do not follow later configuration
    // changes unless the activity is bound again.
    Context context = source.getContext();
    // ContextCompat.getColor gives the same lookup on every API level and throws
    // Resources.NotFoundException if a colour ID has no value.
    target.colorFlightDetailSuccessColor = ContextCompat.getColor(context, R.color.colorFlightDetailSuccess);
    target.colorFlightDetailWarning = ContextCompat.getColor(context, R.color.colorFlightDetailWarning);
    target.colorFlightDetailErrorColor = ContextCompat.getColor(context, R.color.colorFlightDetailErrorColor);
    target.colorFlightDetailStatusBackground = ContextCompat.getColor(context, R.color.colorFlightDetailStatusBackground);
    target.colorFlightDetailStatusForeground = ContextCompat.getColor(context, R.color.colorFlightDetailStatusForeground);
    target.colorFlightDetailAsapStatus = ContextCompat.getColor(context, R.color.colorFlightDetailAsapStatus);
  }

  @Override
  public void unbind() {
    FlightDetailsDialogActivity target = this.target;
    // A second unbind() on the same object ends here, because the first call already nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the guard above trips on any repeat call.
    this.target = null;

    // Follows the constructor's order. A field added there also needs a null assignment here, or
    // the activity keeps that view after unbinding.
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
    target.departureFlightTimeContainer = null;
    target.airlineFlightDetailsContainer = null;
    target.flightTimeHeader = null;
    target.pickupDetailsContainer = null;
    target.rootContainer = null;
    target.pickupDetailsIcon = null;
    target.pickupDetailsText = null;
    target.availabilityHeader = null;
    target.availabilityDetails = null;
    target.availabilityProgress = null;
    target.bookAgainButton = null;
    target.bookAgainIcon = null;
    target.asapStatusIcon = null;
    target.cancelAsapButton = null;
    target.rideNowIcon = null;
    target.infoButton = null;
    target.domesticFlightButton = null;
    target.internationalFlightButton = null;
    target.datePicker = null;
    target.datePickerLabel = null;
    target.timePicker = null;
    target.dateText = null;
    target.rideNowContainer = null;
    target.rideNowText = null;
    target.rideNowCheck = null;
    target.dateTimeSet = null;
  }
}

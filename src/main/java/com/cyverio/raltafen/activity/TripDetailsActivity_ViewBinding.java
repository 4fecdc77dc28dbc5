/*
 * Connects TripDetailsActivity's view fields to the views in its inflated layout and later clears
 * them. The constructor looks up each id in source and assigns the typed view to the matching
 * field of target. unbind nulls every one of those fields and drops target, so construction must
 * come first and unbind may run only once. Adding a field means adding one lookup and one clearing
 * line.
 */
package com.cyverio.raltafen.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.widget.IconButton;
import com.cyverio.raltafen.widget.TripDetailView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class TripDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private TripDetailsActivity target;

  /**
   * source must contain every listed id. findRequiredViewAsType throws when an id is missing or
   * its view is of another type, and the message quotes the description string. For example, a
   * layout without cancel_button fails with field 'cancelButton' named.
   */
  public TripDetailsActivity_ViewBinding(TripDetailsActivity target, View source) {
    this.target = target;

    // Ten section containers, all LinearLayout, are bound first; each id maps to the field named
    // in its description string.
    target.paymentDetailViewContainer = Utils.findRequiredViewAsType(source, R.id.payment_detail_view_container, "field 'paymentDetailViewContainer'", LinearLayout.class);
    target.passengersDetailViewContainer = Utils.findRequiredViewAsType(source, R.id.passengers_detail_view_container, "field 'passengersDetailViewContainer'", LinearLayout.class);
    target.tripDetailViewContainer = Utils.findRequiredViewAsType(source, R.id.trip_detail_view_container, "field 'tripDetailViewContainer'", LinearLayout.class);
    target.rewardDetailViewContainer = Utils.findRequiredViewAsType(source, R.id.reward_detail_view_container, "field 'rewardDetailViewContainer'", LinearLayout.class);
    target.contactDetailViewContainer = Utils.findRequiredViewAsType(source, R.id.contact_detail_view_container, "field 'contactDetailViewContainer'", LinearLayout.class);
    target.rideTypeDetailViewContainer = Utils.findRequiredViewAsType(source, R.id.ride_type_detail_view_container, "field 'rideTypeDetailViewContainer'", LinearLayout.class);
    target.instructionsDetailViewContainer = Utils.findRequiredViewAsType(source, R.id.instructions_detail_view_container, "field 'instructionsDetailViewContainer'", LinearLayout.class);
    target.rideTotalDetailViewContainer = Utils.findRequiredViewAsType(source, R.id.ride_total_detail_view_container, "field 'rideTotalDetailViewContainer'", LinearLayout.class);
    target.rideTotalContainer = Utils.findRequiredViewAsType(source, R.id.ride_total_container, "field 'rideTotalContainer'", LinearLayout.class);
    target.confirmationNumberDetailViewContainer = Utils.findRequiredViewAsType(source, R.id.confirmation_number_detail_view_container, "field 'confirmationNumberDetailViewContainer'", LinearLayout.class);
    // Section headers are plain TextViews, one per container above except the reward total and
    // confirmation sections.
    target.paymentDetailViewHeader = Utils.findRequiredViewAsType(source, R.id.payment_detail_view_header, "field 'paymentDetailViewHeader'", TextView.class);
    // The field name passangerDetailViewHeader does not mirror its id
    // passengers_detail_view_header. Renaming either side must update this line and the matching
    // one in unbind.
    target.passangerDetailViewHeader = Utils.findRequiredViewAsType(source, R.id.passengers_detail_view_header, "field 'passangerDetailViewHeader'", TextView.class);
    target.tripDetailViewHeader = Utils.findRequiredViewAsType(source, R.id.trip_detail_view_header, "field 'tripDetailViewHeader'", TextView.class);
    target.rewardDetailViewHeader = Utils.findRequiredViewAsType(source, R.id.reward_detail_view_header, "field 'rewardDetailViewHeader'", TextView.class);
    target.contactDetailViewHeader = Utils.findRequiredViewAsType(source, R.id.contact_detail_view_header, "field 'contactDetailViewHeader'", TextView.class);
    target.instructionsDetailViewHeader = Utils.findRequiredViewAsType(source, R.id.instructions_detail_view_header, "field 'instructionsDetailViewHeader'", TextView.class);
    target.rideTypeDetailViewHeader = Utils.findRequiredViewAsType(source, R.id.ride_type_detail_view_header, "field 'rideTypeDetailViewHeader'", TextView.class);
    target.rideTotalDetailViewHeader = Utils.findRequiredViewAsType(source, R.id.ride_total_detail_view_header, "field 'rideTotalDetailViewHeader'", TextView.class);
    // The manage-trip views follow: flight details, pickup and dropoff texts and the scroll
    // container.
    target.manageTripFlightDetailsContainer = Utils.findRequiredViewAsType(source, R.id.manage_trip_flight_details_container, "field 'manageTripFlightDetailsContainer'", LinearLayout.class);
    // The divider is looked up as a LinearLayout, so the layout element must be that class or a
    // subclass.
    target.flightDetailsContainterDivider = Utils.findRequiredViewAsType(source, R.id.flight_details_container_divider, "field 'flightDetailsContainterDivider'", LinearLayout.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'cancelButton'", Button.class);
    // The panel type comes from the sliding-up-panel library, and the layout must declare that
    // exact class or a subclass.
    target.slidingUpPanelLayout = Utils.findRequiredViewAsType(source, R.id.sliding_up_panel_layout, "field 'slidingUpPanelLayout'", SlidingUpPanelLayout.class);
    target.tripDetailContainer = Utils.findRequiredViewAsType(source, R.id.trip_detail_container, "field 'tripDetailContainer'", LinearLayout.class);
    target.manageTripPickupDropoffContainer = Utils.findRequiredViewAsType(source, R.id.manage_trip_pickup_dropoff_container, "field 'manageTripPickupDropoffContainer'", LinearLayout.class);
    target.manageTripPickupText = Utils.findRequiredViewAsType(source, R.id.manage_trip_pickup_text, "field 'manageTripPickupText'", TextView.class);
    target.manageTripDropoffText = Utils.findRequiredViewAsType(source, R.id.manage_trip_dropoff_text, "field 'manageTripDropoffText'", TextView.class);
    target.manageTripScrollContainer = Utils.findRequiredViewAsType(source, R.id.manage_trip_scroll_container, "field 'manageTripScrollContainer'", ScrollView.class);
    // The driver section starts here: photo, headings, vehicle icon and text, contact button and
    // name.
    target.driverImage = Utils.findRequiredViewAsType(source, R.id.driver_image, "field 'driverImage'", ImageView.class);
    target.vehicleHeading = Utils.findRequiredViewAsType(source, R.id.vehicle_heading, "field 'vehicleHeading'", TextView.class);
    target.yourDriverHeading = Utils.findRequiredViewAsType(source, R.id.your_driver_heading, "field 'yourDriverHeading'", TextView.class);
    // TripDetailView and IconButton are checked by exact class, so swapping the layout element for
    // a plain TextView or Button fails at binding time.
    target.tripDetailView = Utils.findRequiredViewAsType(source, R.id.trip_detail, "field 'tripDetailView'", TripDetailView.class);
    target.gotoVehicleButton = Utils.findRequiredViewAsType(source, R.id.goto_vehicle_button, "field 'gotoVehicleButton'", Button.class);
    target.myLocationButton = Utils.findRequiredViewAsType(source, R.id.my_location_button, "field 'myLocationButton'", Button.class);
    // mapTouch and driverInfoFooter use findRequiredView, so only their presence is checked and
    // they keep the plain View type.
    target.mapTouch = Utils.findRequiredView(source, R.id.map_touch, "field 'mapTouch'");
    target.driverInfoFooter = Utils.findRequiredView(source, R.id.driver_info_footer, "field 'driverInfoFooter'");
    target.driverVehicleIcon = Utils.findRequiredViewAsType(source, R.id.driver_vehicle_icon, "field 'driverVehicleIcon'", TextView.class);
    target.driverVehicleText = Utils.findRequiredViewAsType(source, R.id.driver_vehicle_text, "field 'driverVehicleText'", TextView.class);
    target.contactDriverButton = Utils.findRequiredViewAsType(source, R.id.contact_driver_button, "field 'contactDriverButton'", IconButton.class);
    target.manageTripContainer = Utils.findRequiredViewAsType(source, R.id.manage_trip_container, "field 'manageTripContainer'", LinearLayout.class);
    target.driverName = Utils.findRequiredViewAsType(source, R.id.driver_name, "field 'driverName'", TextView.class);
    // priceDetails is the last binding. Every field assigned in this constructor has a matching
    // null assignment in unbind.
    target.priceDetails = Utils.findRequiredViewAsType(source, R.id.price_details, "field 'priceDetails'", TextView.class);
  }

  /**
   * Nulls every field bound in the constructor so the activity no longer holds its views after
   * teardown.
   */
  @Override
  public void unbind() {
    TripDetailsActivity target = this.target;
    // A second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are reset, so this binding stops referencing the activity even if
    // a later line fails.
    this.target = null;

    target.paymentDetailViewContainer = null;
    target.passengersDetailViewContainer = null;
    target.tripDetailViewContainer = null;
    target.rewardDetailViewContainer = null;
    target.contactDetailViewContainer = null;
    target.rideTypeDetailViewContainer = null;
    target.instructionsDetailViewContainer = null;
    target.rideTotalDetailViewContainer = null;
    target.rideTotalContainer = null;
    target.confirmationNumberDetailViewContainer = null;
    target.paymentDetailViewHeader = null;
    target.passangerDetailViewHeader = null;
    target.tripDetailViewHeader = null;
    target.rewardDetailViewHeader = null;
    target.contactDetailViewHeader = null;
    target.instructionsDetailViewHeader = null;
    target.rideTypeDetailViewHeader = null;
    target.rideTotalDetailViewHeader = null;
    target.manageTripFlightDetailsContainer = null;
    target.flightDetailsContainterDivider = null;
    target.cancelButton = null;
    target.slidingUpPanelLayout = null;
    target.tripDetailContainer = null;
    target.manageTripPickupDropoffContainer = null;
    target.manageTripPickupText = null;
    target.manageTripDropoffText = null;
    target.manageTripScrollContainer = null;
    target.driverImage = null;
    target.vehicleHeading = null;
    target.yourDriverHeading = null;
    target.tripDetailView = null;
    target.gotoVehicleButton = null;
    target.myLocationButton = null;
    target.mapTouch = null;
    target.driverInfoFooter = null;
    target.driverVehicleIcon = null;
    target.driverVehicleText = null;
    target.contactDriverButton = null;
    target.manageTripContainer = null;
    target.driverName = null;
    target.priceDetails = null;
  }
}

/*
 * Connects a TripDetailView to the child views under a given root view, and later disconnects
 * them. The constructor looks up each id under source and assigns the result straight into the
 * target's fields, including one TriangleShapeView. unbind clears the same fields and forgets the
 * target. Construction needs the full trip layout already present under source, and unbind may run
 * only once, since a repeat call throws.
 */
package com.cyverio.raltafen.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

/**
 * Non-null from construction until unbind, which uses null to detect a repeated call.
 */
public class TripDetailView_ViewBinding implements Unbinder {
  private TripDetailView target;

  /**
   * A missing id, or a view of the wrong class in a typed lookup, makes Butter Knife's Utils throw
   * IllegalStateException naming the quoted field. Fields are set in order, so a failure leaves
   * the earlier ones on target already assigned.
   */
  public TripDetailView_ViewBinding(TripDetailView target, View source) {
    this.target = target;

    // findRequiredView is used for tagContainer, body, vehicleIconContainer, airportCodeSpacer and
    // controlsView. It returns a plain View with no class check, so any view type in the layout at
    // those ids is accepted.
    target.tagContainer = Utils.findRequiredView(source, R.id.tag_container, "field 'tagContainer'");
    target.body = Utils.findRequiredView(source, R.id.body, "field 'body'");
    target.messageText = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'messageText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.tripTypeIcon = Utils.findRequiredViewAsType(source, R.id.trip_type_icon, "field 'tripTypeIcon'", TextView.class);
    target.editPickupTimeIcon = Utils.findRequiredViewAsType(source, R.id.edit_pickup_time_icon, "field 'editPickupTimeIcon'", TextView.class);
    target.pickupTimeHeader = Utils.findRequiredViewAsType(source, R.id.pickup_time_header, "field 'pickupTimeHeader'", TextView.class);
    target.pickupTimeText = Utils.findRequiredViewAsType(source, R.id.pickup_time_text, "field 'pickupTimeText'", TextView.class);
    target.vehicleIconContainer = Utils.findRequiredView(source, R.id.vehicle_icon_container, "field 'vehicleIconContainer'");
    target.vehicleIcon = Utils.findRequiredViewAsType(source, R.id.vehicle_icon, "field 'vehicleIcon'", TextView.class);
    target.vehicleIconBackground = Utils.findRequiredViewAsType(source, R.id.vehicle_icon_background, "field 'vehicleIconBackground'", ImageView.class);
    target.rideTypeText = Utils.findRequiredViewAsType(source, R.id.ride_type_text, "field 'rideTypeText'", TextView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'statusText'", TextView.class);
    target.airportCodeText = Utils.findRequiredViewAsType(source, R.id.airport_code_text, "field 'airportCodeText'", TextView.class);
    target.airportCodeSpacer = Utils.findRequiredView(source, R.id.airport_code_spacer, "field 'airportCodeSpacer'");
    // confirmationNumberText is bound to R.id.confirmation_number and confirmationText to
    // R.id.confirmation_text. Renaming either id must keep each one paired with its own field.
    target.confirmationNumberText = Utils.findRequiredViewAsType(source, R.id.confirmation_number, "field 'confirmationNumberText'", TextView.class);
    target.confirmationText = Utils.findRequiredViewAsType(source, R.id.confirmation_text, "field 'confirmationText'", TextView.class);
    target.pickupText = Utils.findRequiredViewAsType(source, R.id.pickup_text, "field 'pickupText'", TextView.class);
    target.dropoffText = Utils.findRequiredViewAsType(source, R.id.dropoff_text, "field 'dropoffText'", TextView.class);
    target.button1 = Utils.findRequiredViewAsType(source, R.id.button_1, "field 'button1'", TextView.class);
    target.button2 = Utils.findRequiredViewAsType(source, R.id.button_2, "field 'button2'", TextView.class);
    target.controlsView = Utils.findRequiredView(source, R.id.controls_view, "field 'controlsView'");
    target.moreOptionsButton = Utils.findRequiredViewAsType(source, R.id.more_options_button, "field 'moreOptionsButton'", TextView.class);
    target.button3 = Utils.findRequiredViewAsType(source, R.id.button_3, "field 'button3'", TextView.class);
    target.statusBadgeTextView = Utils.findRequiredViewAsType(source, R.id.status_badge_text_view, "field 'statusBadgeTextView'", TextView.class);
    target.statusBadgeContainer = Utils.findRequiredViewAsType(source, R.id.status_badge_container, "field 'statusBadgeContainer'", LinearLayout.class);
    // The cast targets the androidx CardView class, so the layout must use that class at this id.
    target.myTripCardView = Utils.findRequiredViewAsType(source, R.id.my_trip_card_view, "field 'myTripCardView'", CardView.class);
    // Binding this child as TriangleShapeView rather than View lets callers reach its setColor
    // method directly.
    target.myTripTriangelShapeView = Utils.findRequiredViewAsType(source, R.id.my_trip_triangle_view, "field 'myTripTriangelShapeView'", TriangleShapeView.class);
    target.swipeIndicator = Utils.findRequiredViewAsType(source, R.id.swipe_indicator, "field 'swipeIndicator'", LinearLayout.class);
    // Ids such as divider and at are looked up anywhere under source, so source should be the trip
    // layout's own root.
    target.dividerLayout = Utils.findRequiredViewAsType(source, R.id.divider, "field 'dividerLayout'", LinearLayout.class);
    target.atTextView = Utils.findRequiredViewAsType(source, R.id.at, "field 'atTextView'", TextView.class);
    target.tripDetailPickupDropoffContainer = Utils.findRequiredViewAsType(source, R.id.trip_detail_pickup_dropoff_container, "field 'tripDetailPickupDropoffContainer'", LinearLayout.class);
    target.extraTopMarginLayout = Utils.findRequiredViewAsType(source, R.id.extra_top_margin, "field 'extraTopMarginLayout'", LinearLayout.class);
    target.extraBottomMarginLayout = Utils.findRequiredViewAsType(source, R.id.extra_bottom_margin, "field 'extraBottomMarginLayout'", LinearLayout.class);
    target.bookReturnTripButton = Utils.findRequiredViewAsType(source, R.id.book_return_trip_button, "field 'bookReturnTripButton'", LinearLayout.class);
    target.bookReturnTripButtonTitle = Utils.findRequiredViewAsType(source, R.id.book_return_trip_button_title, "field 'bookReturnTripButtonTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    // The local copy keeps the target usable for the nulling below, after this.target is cleared
    // to mark the binding finished.
    TripDetailView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each bound field releases the child views from the TripDetailView. This list must
    // stay in step with the constructor's; a skipped field keeps its view referenced after unbind.
    target.tagContainer = null;
    target.body = null;
    target.messageText = null;
    target.dateText = null;
    target.tripTypeIcon = null;
    target.editPickupTimeIcon = null;
    target.pickupTimeHeader = null;
    target.pickupTimeText = null;
    target.vehicleIconContainer = null;
    target.vehicleIcon = null;
    target.vehicleIconBackground = null;
    target.rideTypeText = null;
    target.statusText = null;
    target.airportCodeText = null;
    target.airportCodeSpacer = null;
    target.confirmationNumberText = null;
    target.confirmationText = null;
    target.pickupText = null;
    target.dropoffText = null;
    target.button1 = null;
    target.button2 = null;
    target.controlsView = null;
    target.moreOptionsButton = null;
    target.button3 = null;
    target.statusBadgeTextView = null;
    target.statusBadgeContainer = null;
    target.myTripCardView = null;
    target.myTripTriangelShapeView = null;
    target.swipeIndicator = null;
    target.dividerLayout = null;
    target.atTextView = null;
    target.tripDetailPickupDropoffContainer = null;
    target.extraTopMarginLayout = null;
    target.extraBottomMarginLayout = null;
    target.bookReturnTripButton = null;
    target.bookReturnTripButtonTitle = null;
  }
}

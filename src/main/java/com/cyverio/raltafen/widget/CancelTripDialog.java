/*
 * Shows a dialog where the user picks one or both legs of a booking to cancel, then starts a
 * GroundCancel request for the chosen legs. The constructor inflates the content, binds the leg
 * views and check boxes, and hides the second leg when there is none. One check listener keeps the
 * message text and the inherited action button in step with both boxes. The button stays disabled
 * until a box is checked. When pressed, it notifies the CancelStartListener, runs the request and
 * dismisses the dialog.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.cyverio.raltafen.webservice.GroundCancel;
import com.raltafen.widget.HeaderDialog;

// /////////////////////////////////////////////////////////////////////
// CLASS INITIALIZATION
// /////////////////////////////////////////////////////////////////////

public class CancelTripDialog extends HeaderDialog  {

	TripDetailView			leg1DetailView;
	TripDetailView			leg2DetailView;
	CheckBox				leg1CheckBox;
	CheckBox				leg2CheckBox;
	TextView				cancelMessage;
	CancelStartListener		listener;			// Listener for start  of trip cancel
	/**
	 * Replaced on every button press, so it only ever refers to the most recent request.
	 */
	GroundCancel			cancelRequest;		// Cancel service request


	/**
	 * Trip Cancel start listener interface.
	 */			
	public interface CancelStartListener {
		public void onCancelStart();
	}

	/**
	 * Constructor.
	 * 
	 * @param context			Context.
	 * @param rootView			Root layout.
	 * @param leg1				Service leg 1.
	 * @param leg2				Service leg 2 if multi-leg booking, null otherwise.
	 * @param listener			Trip cancel start listner.
	 */		
	public CancelTripDialog(Context context, ViewGroup rootView, ServiceLeg leg1, ServiceLeg leg2, CancelStartListener listener) {
		super(context, rootView);

		this.listener = listener;

		// Inflate dialog content
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing rootView with attach false supplies layout params only; the view is attached
		// later through setContentView.
		View contentView = inflater.inflate(R.layout.dialog_cancel_trip, rootView, false);

		// Initialize cancel trip layout
		leg1DetailView = (TripDetailView)contentView.findViewById(R.id.leg1_detail_view);
		leg2DetailView = (TripDetailView)contentView.findViewById(R.id.leg2_detail_view);
		leg1CheckBox   = (CheckBox)contentView.findViewById(R.id.leg1_check);
		leg2CheckBox   = (CheckBox)contentView.findViewById(R.id.leg2_check);
		cancelMessage  = (TextView)contentView.findViewById(R.id.cancel_message);

		leg1DetailView.setServiceLeg(leg1);
		// With no second leg, its box and details are hidden, so only leg 1 can be chosen.
		if (leg2 != null) {
			leg2DetailView.setServiceLeg(leg2);
		} else {
			leg2CheckBox.setVisibility(View.GONE);
			leg2DetailView.setVisibility(View.GONE);
		}

		// Initialize trip details views and check boxes
		leg1DetailView.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View view) {
				leg1CheckBox.toggle();
			}
		});
		leg2DetailView.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View view) {
				leg2CheckBox.toggle();
			}
		});

		// Reads both boxes instead of the isChecked argument, so one handler serves both. Example:
		// leg 1 checked and leg 2 unchecked gives the single-ride message and an enabled button.
		CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
			@Override 
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (leg1CheckBox.isChecked() && leg2CheckBox.isChecked()) {
					cancelMessage.setText(R.string.cancel_ride_multi_msg);
				} else {
					cancelMessage.setText(R.string.cancel_ride_msg);
				}

				if (!leg1CheckBox.isChecked() && !leg2CheckBox.isChecked()) {
					button.setEnabled(false);
					button.setBackgroundResource(R.drawable.continue_button_disabled);
				} else {
					button.setEnabled(true);
					button.setBackgroundResource(R.drawable.continue_button_general);
				}
			}
		};
		leg1CheckBox.setOnCheckedChangeListener(checkListener);
		leg2CheckBox.setOnCheckedChangeListener(checkListener);

		// Initialize dialog header text
		setHeaderText(R.string.cancel_trip);

		// The check listener only runs on a change, so the initial disabled state has to be set
		// here.
		button.setEnabled(false);
		button.setBackgroundResource(R.drawable.continue_button_disabled);

		// Initialize dialog button
		setButtonText(R.string.cancel_trip);
		setButtonListener(new View.OnClickListener() {
			@Override 
			public void onClick(View view) {
				// Requires leg2 to be non-null as well as both boxes checked. If leg2 is missing,
				// a checked leg 1 falls through to the single-leg branch.
				if (leg1CheckBox.isChecked() && leg2CheckBox.isChecked() && leg2 != null) {
					// Cancelling multi-leg trip
					cancelRequest = new GroundCancel(leg1.getConfirmationNumber(), leg1.getAddress().getPostal(), leg2.getConfirmationNumber());
					// The listener is told before execute so the caller can react as the request
					// starts.
					listener.onCancelStart();
					cancelRequest.execute();
				} else if (leg1CheckBox.isChecked()) {
					// Cancelling leg 1
					cancelRequest = new GroundCancel(leg1.getConfirmationNumber(), leg1.getAddress().getPostal());
					listener.onCancelStart();
					cancelRequest.execute();
				} else if (leg2CheckBox.isChecked() && leg2 != null) {
					// Cancelling leg 2
					cancelRequest = new GroundCancel(leg2.getConfirmationNumber(), leg2.getAddress().getPostal());
					listener.onCancelStart();
					cancelRequest.execute();
				}
				// Runs on every press, even when no branch matched and no request was sent.
				dismiss();
			}
		});

		// Set dialog content
		setContentView(contentView);
	}

}

/*
 * A card that shows one booked ride, taken either from an UpcomingTrip or from a booking-context
 * ServiceLeg, by inflating a fixed layout and filling its labels, icon-font glyphs, status badge
 * and up to three action buttons. setTrip and setServiceLeg store their input and call
 * populateView, which reads the trip when one is set and otherwise the service leg, gathers every
 * value into locals and then writes them into the views in one final pass. Actions come in through
 * addActionItem: refreshActionItems maps the first three onto the buttons, and the overflow popup
 * lists every item after the first, sending the chosen menu id back through onMenuItemClick to one
 * of the stored listeners. The many small show, hide and set methods change single views after
 * population, and a later populateView rewrites the texts it owns.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.TripActionItem;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.cyverio.raltafen.model.vtod.UpcomingTrip;
import com.cyverio.raltafen.util.VehicleUtil;
import com.raltafen.util.Utils;

import java.util.ArrayList;

/**
 * Registers itself as the PopupMenu item listener, so overflow choices come back through
 * onMenuItemClick.
 */
public class TripDetailView extends LinearLayout implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Kept from the constructor and used to inflate the layout, build popup menus and look up
     * vehicle tint colors.
     */
    Context context;

    /**
     * Reused as a clickable prompt by rateDriver; setEstimatedMinutes and removeDateTime hide it.
     */
    @BindView(R.id.at)
    TextView atTextView;


    @BindView(R.id.date_text)
    TextView dateText;

    @BindView(R.id.pickup_time_text)
    TextView pickupTimeText;

    @BindView(R.id.trip_type_icon)
    TextView tripTypeIcon;

    @BindView(R.id.vehicle_icon)
    TextView vehicleIcon;

    @BindView(R.id.vehicle_icon_background)
    ImageView vehicleIconBackground;

    @BindView(R.id.vehicle_icon_container)
    View vehicleIconContainer;

    @BindView(R.id.airport_code_text)
    TextView airportCodeText;

    @BindView(R.id.airport_code_spacer)
    View airportCodeSpacer;

    /**
     * The only view the overridden setBackgroundColor paints.
     */
    @BindView(R.id.tag_container)
    View tagContainer;

    @BindView(R.id.pickup_text)
    TextView pickupText;

    @BindView(R.id.pickup_time_header)
    TextView pickupTimeHeader;

    @BindView(R.id.dropoff_text)
    TextView dropoffText;

    @BindView(R.id.status_text)
    TextView statusText;


    @BindView(R.id.ride_type_text)
    TextView rideTypeText;

    @BindView(R.id.confirmation_number)
    TextView confirmationNumberText;

    @BindView(R.id.confirmation_text)
    TextView confirmationText;

    @BindView(R.id.button_1)
    TextView button1;

    @BindView(R.id.button_2)
    TextView button2;

    @BindView(R.id.button_3)
    TextView button3;

    @BindView(R.id.more_options_button)
    TextView moreOptionsButton;

    /**
     * Holds the action buttons; clearActionItems hides it.
     */
    @BindView(R.id.controls_view)
    View controlsView;

    /**
     * The main content area; showMessage and removeBody hide it, addBody shows it.
     */
    @BindView(R.id.body)
    View body;

    @BindView(R.id.divider)
    LinearLayout dividerLayout;


    @BindView(R.id.trip_detail_pickup_dropoff_container)
    LinearLayout tripDetailPickupDropoffContainer;

    @BindView(R.id.status_badge_container)
    LinearLayout statusBadgeContainer;

    @BindView(R.id.message_text)
    TextView messageText;

    /**
     * Takes a font glyph, so it needs the icon font that setupView and populateView apply.
     */
    @BindView(R.id.edit_pickup_time_icon)
    TextView editPickupTimeIcon;

    @BindView(R.id.my_trip_card_view)
    CardView myTripCardView;

    /**
     * Triangle behind the status badge; its color signals trip state (vehicle tint while active,
     * tertiary text color once finished).
     */
    @BindView(R.id.my_trip_triangle_view)
    TriangleShapeView myTripTriangelShapeView;

    @BindView(R.id.extra_top_margin)
    LinearLayout extraTopMarginLayout;

    /**
     * Shows a single icon-font glyph on top of the triangle.
     */
    @BindView(R.id.status_badge_text_view)
    TextView statusBadgeTextView;

    @BindView(R.id.extra_bottom_margin)
    LinearLayout extraBottomMarginLayout;

    @BindView(R.id.book_return_trip_button)
    LinearLayout bookReturnTripButton;

    @BindView(R.id.book_return_trip_button_title)
    TextView bookReturnTripButtonTitle;

    @BindView(R.id.swipe_indicator)
    LinearLayout swipeIndicator;


    /**
     * Ordered list of actions. Positions 0 to 2 drive button1 to button3, and the overflow menu
     * shows every entry from position 1 onward. Duplicates are kept as separate entries.
     */
    ArrayList<TripActionItem> actionItems = new ArrayList<TripActionItem>();

    /**
     * populateView uses this when non-null and ignores serviceLeg, so one of the two must be set
     * before any populate.
     */
    UpcomingTrip trip;
    /**
     * Read only when trip is null.
     */
    ServiceLeg serviceLeg;

    /**
     * Code constructor; context is stored before setupView because inflation uses it.
     */
    public TripDetailView(Context context) {
        super(context);
        this.context = context;
        setupView();
    }

    /**
     * XML constructor; it follows the same order as the code constructor.
     */
    public TripDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupView();
    }

    /**
     * inflate must run before ButterKnife.bind, since binding looks up ids among the inflated
     * children. The icon views switch to the icon font so their one-character texts draw as
     * glyphs. The overflow button starts hidden until showMoreOptionsButton is called.
     */
    protected void setupView() {
        inflate(context, R.layout.detail_item_trip, this);
        ButterKnife.bind(this);

        Utils.setToUseRaltaFenFont(tripTypeIcon);
        Utils.setToUseRaltaFenFont(vehicleIcon);
        Utils.setToUseRaltaFenFont(moreOptionsButton);
        Utils.setToUseRaltaFenFont(editPickupTimeIcon);
        Utils.setToUseRaltaFenFont(tripTypeIcon);
        moreOptionsButton.setVisibility(View.GONE);





        // Builds a fresh menu on each click, so it always reflects the current actionItems. Each
        // item becomes an entry whose id is its menu id and whose title is its text id. Example:
        // items A, B, C give a menu of B and C.
        moreOptionsButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu menu = new PopupMenu(context, v);
                // Counts items only so that the first one can be skipped.
                int i = 0;
                for (TripActionItem item : actionItems) {
                    if (i > 0) {
                        menu.getMenu().add(0, item.getMenuId(), 0, item.getTextId());
                    }
                    i++;
                }

                menu.setOnMenuItemClickListener(TripDetailView.this);
                menu.show();
            }
        });
    }

    /**
     * Each listener is null until its setter runs; onMenuItemClick then just consumes the click
     * without invoking anything.
     */
    OnClickListener emailListener;
    OnClickListener rebookListener;
    OnClickListener viewMapListener;
    OnClickListener manageListener;
    OnClickListener rateDriverListener;
    OnClickListener cancelListener;

    /**
     * Routes menu ids to listeners: 0 email, 1 cancel, 2 view map, 3 rate driver, 4 rebook, -1
     * manage. Each listener is invoked with this view as the source. A known id returns true even
     * when its listener is unset, and any other id returns false. The ids come from
     * TripActionItem.getMenuId, so they must match these constants; clearCancelItem also depends
     * on 1 meaning cancel.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {

            case 0:
                if (emailListener != null) {
                    emailListener.onClick(this);
                }
                return true;

            case 1:
                if (cancelListener != null) {
                    cancelListener.onClick(this);
                }
                return true;

            case 2:
                if (viewMapListener != null) {
                    viewMapListener.onClick(this);
                }
                return true;

            case 3:
                if (rateDriverListener != null) {
                    rateDriverListener.onClick(this);
                }
                return true;

            case 4:
                if (rebookListener != null) {
                    rebookListener.onClick(this);
                }
                return true;

            case -1:
                if (manageListener != null) {
                    manageListener.onClick(this);
                }
                return true;
        }
        return false;
    }

    /**
     * Triggers a full repopulate; if a trip is already set, the trip's data is shown, not this
     * leg's.
     */
    public void setServiceLeg(ServiceLeg serviceLeg) {
        this.serviceLeg = serviceLeg;
        populateView();
    }

    /**
     * Replaces the trip and redraws all trip-driven views.
     */
    public void setTrip(UpcomingTrip trip) {
        this.trip = trip;
        populateView();
    }

    /**
     * Several locals share names with view fields (vehicleIcon, tripTypeIcon, statusText,
     * rideTypeText, confirmationText), which is why the final writes use this. to reach the views.
     * address1 and address2 must end up non-null, because the post-processing below calls contains
     * on them.
     */
    protected void populateView() {
        String address1 = null;
        String address2 = null;
        String airportCode = null;
        String airlineCode = null;
        String flightNumber = null;
        String flightTime = null;
        String vehicleIcon = null;
        // Single characters are glyphs of the RaltaFen icon font
        String tripTypeIcon = null;
        int iconTint = 0;
        String statusText = null;
        String rideTypeText = null;
        String date = null;
        String time = null;
        String confirmationText = null;
        boolean isToAirport = false;

        // Trip path, for reservations already held by the service.
        if (trip != null) {

            // The first matching check wins: hourly, then charter, then to-airport, and otherwise
            // the header reads flight arrival. A trip that is both hourly and to-airport therefore
            // gets the hourly glyph and the pickup header.
            if(trip.isHourly()) {
                pickupTimeHeader.setText(getResources().getString(R.string.pickup_time_message));
                tripTypeIcon = "A";
            } else if (trip.isCharter()) {
                pickupTimeHeader.setText(getResources().getString(R.string.pickup_time_message));
                tripTypeIcon = "/";
            } else if (trip.isToAirport()) {
                pickupTimeHeader.setText(getResources().getString(R.string.pickup_time_message));
                tripTypeIcon = "n";
            } else {
                pickupTimeHeader.setText(getResources().getString(R.string.flight_arrival));
                tripTypeIcon = "o";
            }

            // Vehicle glyph and tint both derive from the same reservation type code.
            vehicleIcon = VehicleUtil.getVehicleCharForCode(trip.getRezType());

            iconTint = VehicleUtil.getBackgroundColorForCode(context, trip.getRezType());
            // Null when the status code matches none of the known codes and the trip is not
            // checked in.
            statusText = getStatusDescriptionForTrip(trip);

            date = Utils.Date.dateToString(trip.getPickupDateTime(), Utils.DATE_FORMAT_MONTH_DAY);
            confirmationText = trip.getConfirmationNumber();
            address1 = trip.getAddressString(true);
            address2 = trip.getAddressString(false);
            rideTypeText = trip.getRezTypeDescription();
            time = trip.getPickupTimeDisplay();

            // Restyles the edit icon on every populate. This resets its color to the pencil color
            // but leaves the enabled flag set by disableEditPickupTimeIcon untouched.
            Utils.setToUseRaltaFenFont(editPickupTimeIcon);
            editPickupTimeIcon.setTextColor(Utils.UI.getColor(R.attr.colorPencilEdit));
            editPickupTimeIcon.setText("?");

            // An active trip shows the trip-type glyph on a tinted triangle. A finished trip turns
            // the triangle grey and picks its glyph by comparing the localized status text with
            // the canceled and completed strings. Any other finished status, such as no-show,
            // leaves the badge text as it was.
            if(!trip.isCompleted()) {
                myTripTriangelShapeView.setColor(iconTint);
                Utils.setToUseRaltaFenFont(this.statusBadgeTextView);
                this.statusBadgeTextView.setText(tripTypeIcon);
            } else {
                myTripTriangelShapeView.setColor(Utils.UI.getColor(R.attr.textColorTertiary));
                Utils.setToUseRaltaFenFont(this.statusBadgeTextView);
                if (statusText.equalsIgnoreCase(getResources().getString(R.string.canceled))) {
                    this.statusBadgeTextView.setText("C");
                } else if (statusText.equalsIgnoreCase(getResources().getString(R.string.completed))) {
                    this.statusBadgeTextView.setText("B");
                }
            }
            // Charter trips keep airportCode null, so the code label is hidden below.
            if (!trip.isCharter()) {
                airportCode = trip.getAirportCode();
                airlineCode = trip.getFlightInformationRecord().getAirlineCode();
                flightNumber = trip.getFlightInformationRecord().getFlightNumber();
                flightTime = trip.getFlightTimeDisplay();
            }

            // Runs after the type branch and overrides its header when self check-in is offered on
            // a pending trip.
            if (!trip.isCompleted() && trip.isSelfCheckInAvailable() && trip.getSelfCheckInHash() != null) {
                    pickupTimeHeader.setText(getResources().getString(R.string.flight_arrival));
            }
        } else {
            pickupTimeHeader.setText(getResources().getString(R.string.pickup_time_message));
            isToAirport = serviceLeg.isToAirport();

            vehicleIcon = VehicleUtil.getVehicleCharForCode(serviceLeg.getService().getServiceCode());
            iconTint = VehicleUtil.getBackgroundColorForCode(context, serviceLeg.getService().getServiceCode());

            date = Utils.Date.dateToString(serviceLeg.getPickupDateTime(), Utils.DATE_FORMAT_MONTH_DAY);
            confirmationText = serviceLeg.getConfirmationNumber();
            rideTypeText = serviceLeg.getService().getDescription();
            // Time comes from the pickup date-time in the time-only format, not from a prepared
            // display string.
            time = Utils.Date.dateToString(serviceLeg.getPickupDateTime(), Utils.DATE_FORMAT_TIME_ONLY);

            // A flight means an airport transfer, and direction decides which end shows the
            // airport name. The other end prefers a non-blank user location name and falls back to
            // the address's toString. Example: to-airport with the name "Home" gives pickup "Home"
            // and the airport name as dropoff, while a name of "  " falls back to toString.
            if (serviceLeg.getFlight() != null) {

                if(!isToAirport) {
                    tripTypeIcon = "o";
                } else {
                    tripTypeIcon = "n";
                }

                if (isToAirport) {
                    if (serviceLeg.getAddress().getUserLocationName() != null && serviceLeg.getAddress().getUserLocationName().trim().length() > 0) {
                        address1 = serviceLeg.getAddress().getUserLocationName();
                    } else {
                        address1 = serviceLeg.getAddress().toString();
                    }
                } else {
                    address1 = serviceLeg.getFlight().getAirportName();
                }

                if (isToAirport) {
                    address2 = serviceLeg.getFlight().getAirportName();
                } else if (serviceLeg.getAddress().getUserLocationName() != null && serviceLeg.getAddress().getUserLocationName().trim().length() > 0) {
                    address2 = serviceLeg.getAddress().getUserLocationName();
                } else {
                    address2 = serviceLeg.getAddress().toString();
                }

                airportCode = serviceLeg.getAirportCode();
                airlineCode = serviceLeg.getFlight().getAirlineCode();
                flightNumber = serviceLeg.getFlight().getFlightNumber();
                // Left null when the flight has no time.
                if (serviceLeg.getFlight().getFlightTime() != null) {
                    flightTime = Utils.Date.dateToString(serviceLeg.getFlight().getFlightTime(), Utils.DATE_FORMAT_TIME_ONLY);
                }

                myTripTriangelShapeView.setColor(iconTint);
                Utils.setToUseRaltaFenFont(this.statusBadgeTextView);
                this.statusBadgeTextView.setText(tripTypeIcon);

            } else {
                // No flight means a point-to-point leg with its own glyph.
                tripTypeIcon = "\"";

                String as_directed_text = Utils.getString(R.string.as_directed);

                // An end counts as empty when its text is blank, or is just a comma after trimming
                // and the replacements. An empty end shows the as-directed label. Otherwise it
                // shows the user location name when non-blank, else toString.
                if (!serviceLeg.getFrom().toString().trim().isEmpty() && !serviceLeg.getFrom().toString().trim().replaceAll("/n", "").replaceAll("/r","").equals(",")) {
                    address1 = (serviceLeg.getFrom().getUserLocationName() != null  && serviceLeg.getFrom().getUserLocationName().trim().length() > 0) ? serviceLeg.getFrom().getUserLocationName() : serviceLeg.getFrom().toString();
                } else {
                    address1 = as_directed_text;
                }

                if (!serviceLeg.getTo().toString().trim().isEmpty() && !serviceLeg.getTo().toString().trim().replaceAll("/n", "").replaceAll("/r","").equals(",")) {
                    address2 = (serviceLeg.getTo().getUserLocationName() != null && serviceLeg.getTo().getUserLocationName().trim().length() > 0) ? serviceLeg.getTo().getUserLocationName() : serviceLeg.getTo().toString();
                } else {
                    address2 = as_directed_text;
                }

                myTripTriangelShapeView.setColor(iconTint);
                Utils.setToUseRaltaFenFont(this.statusBadgeTextView);
                this.statusBadgeTextView.setText(tripTypeIcon);
            }
        }

        // Normalizes pickup text: anything containing the hourly word becomes the hourly-ride
        // label, and anything containing as-directed becomes exactly that label. Lowercase "null"
        // substrings are then removed, so "null, Main St" becomes ", Main St".
        if (address1.contains(Utils.getString(R.string.hourly))) {
            address1 = Utils.getString(R.string.hourly_ride);
        }

        if (address1.contains(Utils.getString(R.string.as_directed))) {
            address1 = Utils.getString(R.string.as_directed);
        }
        address1 = address1.replaceAll("null", "");

        // An hourly dropoff becomes a duration built from the charter minutes. Example: 150
        // minutes gives hours 2 and minutes 30, formatted by set_hours_minutes and wrapped in
        // hourly_with_length. The service-leg path has no charter minutes, so it always falls to
        // as-directed, as does a trip with 0 minutes.
        if (address2.contains(Utils.getString(R.string.hourly))) {
            int charterMinutes = 0;
            if (trip != null) {
                charterMinutes = trip.getCharterMinutes();
            }
            if (charterMinutes != 0) {
                int hours = charterMinutes / 60;
                int minutes = charterMinutes % 60;
                String hoursAndMinutes = String.format(Utils.getString(R.string.set_hours_minutes), hours, minutes);
                address2 = String.format(Utils.getString(R.string.hourly_with_length), hoursAndMinutes);
            } else {
                address2 = Utils.getString(R.string.as_directed);
            }
        }

        // Also runs on text produced by the hourly step above.
        if (address2.contains(Utils.getString(R.string.as_directed))) {
            address2 = Utils.getString(R.string.as_directed);
        }

        // Goes through the override, so only tagContainer turns white, not this layout.
        setBackgroundColor(this.getResources().getColor(R.color.colorWhite));

        this.vehicleIcon.setText(vehicleIcon);
        setTripTypeIcon(tripTypeIcon);
        dateText.setText(date);
        pickupTimeText.setText(time);

        // A non-empty code is shown and the spacer removed. Otherwise the code label is removed
        // and the spacer holds its place.
        if (airportCode != null && airportCode.length() > 0) {
            airportCodeText.setText(airportCode);
            airportCodeSpacer.setVisibility(View.GONE);
        } else {
            airportCodeText.setVisibility(View.GONE);
            airportCodeSpacer.setVisibility(View.VISIBLE);
        }

        // Hides the status label when the text is null.
        setStatusText(statusText);
        this.rideTypeText.setText(rideTypeText);
        this.confirmationNumberText.setText(confirmationText);

        this.pickupText.setText(address1);
        this.dropoffText.setText(address2);


    }

    public void setTripTypeIcon(String code) {
        this.tripTypeIcon.setText(code);
    }

    public void setTripTypeIconColor(int color) {
        this.tripTypeIcon.setTextColor(color);
    }

    /**
     * Hides the header as well, unlike setPickupTime.
     */
    public void setPickupTimeText(String pickupTimeText) {
        this.pickupTimeText.setText(pickupTimeText);
        this.pickupTimeHeader.setVisibility(View.GONE);
    }

    public void setPickupTime(String time) {
        this.pickupTimeText.setVisibility(VISIBLE);
        this.pickupTimeText.setText(time);
    }

    public void setAirportCodeText(String code) {
        this.airportCodeText.setText(code);
    }

    /**
     * Redirects background color to the tag container, so callers coloring this view only tint
     * that strip.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.tagContainer.setBackgroundColor(color);
    }

    /**
     * Explicit status codes take precedence: "X" maps to canceled, "C" to completed, "N" to
     * no-show. Check-in is used only when none of them matched, and null is returned otherwise.
     * The status code must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    protected String getStatusDescriptionForTrip(UpcomingTrip trip) {
        String status = null;
        switch (trip.getStatusCode()) {
            case "X":
                status = Utils.getString(R.string.canceled);
                break;
            case "C":
                status = Utils.getString(R.string.completed);
                break;
            case "N":
                status = Utils.getString(R.string.no_show);
        }

        if (status == null && trip.isCheckedIn()) {
            status = Utils.getString(R.string.checked_in);
        }
        return status;
    }

    /**
     * Visible exactly when the text is non-null.
     */
    public void setStatusText(String text) {
        this.statusText.setText(text);
        this.statusText.setVisibility(text != null ? VISIBLE : GONE);
    }


    /**
     * Resets the sibling buttons first. Pickup instructions collapses them with GONE so this
     * button can take the row; anything else makes them INVISIBLE so their slots stay.
     * refreshActionItems calls this before setButton2 and setButton3, so those can show them
     * again. A null listener only hides this button and keeps its old text and listener. A color
     * id of 0 or below, including -1, selects the themed secondary color; anything else is
     * resolved as a color resource.
     */
    public void setButton1(int actionTextId, int actionTextColor, OnClickListener onClickListener) {
        if(R.string.pickup_instructions == actionTextId) {
            button2.setVisibility(View.GONE);
            button3.setVisibility(View.GONE);

        } else {
            button2.setVisibility(View.INVISIBLE);
            button3.setVisibility(View.INVISIBLE);
        }

        if (onClickListener == null) {
            this.button1.setVisibility(View.INVISIBLE);
        } else {
            this.button1.setVisibility(VISIBLE);
            this.button1.setText(actionTextId);
            if (actionTextColor == -1 || actionTextColor <= 0) {
                this.button1.setTextColor(Utils.UI.getColor(R.attr.textColorSecondary));
            } else {
                this.button1.setTextColor(this.getResources().getColor(actionTextColor));
            }
            this.button1.setOnClickListener(onClickListener);
        }
    }

    /**
     * Same color rule as setButton1, but it does not touch the other buttons.
     */
    public void setButton2(int actionTextId, int actionTextColor, OnClickListener onClickListener) {
        if (onClickListener == null) {
            this.button2.setVisibility(View.INVISIBLE);
        } else {
            this.button2.setVisibility(VISIBLE);
            this.button2.setText(actionTextId);
            if (actionTextColor == -1 || actionTextColor <= 0) {
                this.button2.setTextColor(Utils.UI.getColor(R.attr.textColorSecondary));
            } else {
                this.button2.setTextColor(this.getResources().getColor(actionTextColor));
            }
            this.button2.setOnClickListener(onClickListener);
        }
    }

    /**
     * Compares the displayed text after setText resolves the id, and bolds the locate and check-in
     * actions. Other actions are set back to normal, because a reused button may still be bold
     * from earlier.
     */
    public void setButton3(int actionTextId, int actionTextColor, OnClickListener onClickListener) {
        if (onClickListener == null) {
            this.button3.setVisibility(View.INVISIBLE);
        } else {
            this.button3.setVisibility(VISIBLE);
            this.button3.setText(actionTextId);

            if(button3.getText().toString().equalsIgnoreCase(getResources().getString(R.string.locate)) ||
                    button3.getText().toString().equalsIgnoreCase(getResources().getString(R.string.check_in))) {
                this.button3.setTypeface(null, Typeface.BOLD);
            } else {
                this.button3.setTypeface(null, Typeface.NORMAL);
            }

            if (actionTextColor == -1 || actionTextColor <= 0) {
                this.button3.setTextColor(Utils.UI.getColor(R.attr.textColorSecondary));
            } else {
                this.button3.setTextColor(this.getResources().getColor(actionTextColor));
            }

            this.button3.setOnClickListener(onClickListener);
        }
    }

    /**
     * Stored for the overflow menu (id 0), not attached to any view.
     */
    public void setEmailListener(OnClickListener emailListener) {
        this.emailListener = emailListener;
    }

    public void setRebookListener(OnClickListener rebookListener) {
        this.rebookListener = rebookListener;
    }

    public void setViewMapListener(OnClickListener viewMapListener) {
        this.viewMapListener = viewMapListener;
    }

    public void setManageListener(OnClickListener manageListener) {
        this.manageListener = manageListener;
    }

    /**
     * Attached straight to the icon rather than routed through the menu.
     */
    public void setEditPickupTimeListener (OnClickListener editPickupTimeListener) {
        this.editPickupTimeIcon.setOnClickListener(editPickupTimeListener);
    }

    public void setRateDriverListener(OnClickListener rateDriverListener) {
        this.rateDriverListener = rateDriverListener;
    }

    public void setCancelListener(OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Swaps the body for a message and zeroes the card's margins. Changing the params in place
     * does not trigger layout by itself, hence requestLayout. The cast requires the card's parent
     * to give it margin layout params.
     */
    public void showMessage(String message) {
        this.messageText.setText(message);
        this.messageText.setVisibility(View.VISIBLE);
        this.body.setVisibility(View.GONE);
        this.pickupTimeHeader.setVisibility(View.GONE);



        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.myTripCardView.getLayoutParams();
        layoutParams.setMargins(0,0,0,0);
        myTripCardView.requestLayout();
    }

    /**
     * refreshActionItems hides this again, so call it after the last addActionItem.
     */
    public void showMoreOptionsButton(boolean show) {
        moreOptionsButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Every add redoes all button state from the full list.
     */
    public void addActionItem(TripActionItem item) {
        actionItems.add(item);
        refreshActionItems();
    }

    /**
     * Sets all three buttons invisible, then fills them in list order; a fourth item or later only
     * appears in the overflow menu. Example: with two items, button1 and button2 are set and
     * button3 stays invisible.
     */
    protected void refreshActionItems() {
        setButton1(-1, -1, null);
        setButton2(-1, -1, null);
        setButton3(-1, -1, null);
        int index = 0;
        for (TripActionItem item : actionItems) {
            if (index == 0) {
                setButton1(item.getTextId(), item.getColorId(), item.getListener());
            }
            if (index == 1) {
                setButton2(item.getTextId(), item.getColorId(), item.getListener());
            }
            if (index == 2) {
                setButton3(item.getTextId(), item.getColorId(), item.getListener());
            }

            index++;
        }

        moreOptionsButton.setVisibility(View.GONE);
    }

    public void clearBadgeContainer() {
        statusBadgeContainer.setVisibility(View.GONE);
    }

    public void clearConfirmationNumber() {
        confirmationNumberText.setVisibility(View.GONE);
        confirmationText.setVisibility(View.GONE);
    }

    /**
     * Empties the list and hides the controls without calling refresh, so the buttons keep their
     * last texts and listeners.
     */
    public void clearActionItems() {
        actionItems.clear();
        moreOptionsButton.setVisibility(View.GONE);
        controlsView.setVisibility(View.GONE);
    }

    /**
     * Finds the first item with menu id 1, the id onMenuItemClick treats as cancel. Removal
     * happens after the loop, because removing inside a for-each over the list throws
     * ConcurrentModificationException. If no such item exists, nothing changes.
     */
    public void clearCancelItem() {
        TripActionItem cancelItem = null;
        for(TripActionItem tripActionItem: this.actionItems) {
            if(tripActionItem.getMenuId() == 1) {
                cancelItem = tripActionItem;
                break;
            }
        }

        if(cancelItem != null) {
            actionItems.remove(cancelItem);
            refreshActionItems();
        }
    }

    public void clearEditPickupTimeIcon() {
        editPickupTimeIcon.setVisibility(View.GONE);
    }

    public void addEditPickupTimeIcon() {
        editPickupTimeIcon.setVisibility(View.VISIBLE);
    }

    public void showSwipeIndicator() {
        swipeIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same branch order as populateView but with the scheduled label. It does nothing
     * when only a service leg is set.
     */
    public void setPickupTimeHeader() {
        if(trip != null) {
            if (trip.isHourly()) {
                pickupTimeHeader.setText(getResources().getString(R.string.scheduled_pickup_time));
            } else if (trip.isCharter()) {
                pickupTimeHeader.setText(getResources().getString(R.string.scheduled_pickup_time));
            } else if (trip.isToAirport()) {
                pickupTimeHeader.setText(getResources().getString(R.string.scheduled_pickup_time));
            } else {
                pickupTimeHeader.setText(getResources().getString(R.string.flight_arrival));
            }
        }
    }

    public void setDateText(String date) {
        dateText.setText(date);
    }

    public void showDivider() {
        dividerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * TextView.setTextSize(float) reads the value as scaled pixels.
     */
    public void setPickupTextSize(int size) {
        pickupText.setTextSize(size);
    }

    public void setDropoffTextSize(int size) {
        dropoffText.setTextSize(size);
    }

    /**
     * The value goes to setTextColor as a color int and is not resolved as a resource id.
     */
    public void setPickupTextColor(int colorResource) {
        pickupText.setTextColor(colorResource);
    }

    public void setDropoffTextColor(int colorResource) {
        dropoffText.setTextColor(colorResource);
    }

    /**
     * Requires a trip; it reads the trip's short pickup form.
     */
    public void setShortPickupAddress() {
        pickupText.setText(trip.getShortAddressString(true));
    }

    /**
     * Checks the full dropoff address for the hourly word and formats durations as populateView
     * does. Example: 45 minutes gives hours 0 and minutes 45. Non-hourly addresses use the trip's
     * short form.
     */
    public void setShortDropoffAddress() {
        String dropoffAddress = trip.getAddressString(false);

        if (dropoffAddress .contains(Utils.getString(R.string.hourly))) {
            if (trip.getCharterMinutes() != 0) {
                int charterMinutes = trip.getCharterMinutes();
                int hours = charterMinutes / 60;
                int minutes = charterMinutes % 60;
                String hoursAndMinutes = String.format(Utils.getString(R.string.set_hours_minutes), hours, minutes);
                dropoffAddress = String.format(Utils.getString(R.string.hourly_with_length), hoursAndMinutes);
                dropoffText.setText(dropoffAddress);
            } else {
                dropoffText.setText(Utils.getString(R.string.as_directed));
            }
        } else {
            dropoffAddress = trip.getShortAddressString(false);
            dropoffText.setText(dropoffAddress);
        }
    }

    public String getShortPickupAddress() {
        return trip.getShortAddressString(true);
    }

    /**
     * Returns the text setShortDropoffAddress would display, without touching any view.
     */
    public String getShortDropoffAddress() {
        String dropoffAddress = trip.getAddressString(false);

        if (dropoffAddress.contains(Utils.getString(R.string.hourly))) {
            if (trip.getCharterMinutes() != 0) {
                int charterMinutes = trip.getCharterMinutes();
                int hours = charterMinutes / 60;
                int minutes = charterMinutes % 60;
                String hoursAndMinutes = String.format(Utils.getString(R.string.set_hours_minutes), hours, minutes);
                dropoffAddress = String.format(Utils.getString(R.string.hourly_with_length), hoursAndMinutes);
                return dropoffAddress;
            } else {
                return Utils.getString(R.string.as_directed);
            }
        } else {
            return trip.getShortAddressString(false);
        }
    }



    /**
     * Blocks clicks and greys the icon; enableEditPickupTimeIcon restores both.
     */
    public void disableEditPickupTimeIcon() {
        editPickupTimeIcon.setEnabled(false);
        editPickupTimeIcon.setTextColor(this.getResources().getColor(R.color.colorDisableWebEditIcon));
    }

    public void removeEditPickupTimeIcon() {
        editPickupTimeIcon.setVisibility(View.GONE);
    }

    public void enableEditPickupTimeIcon() {
        editPickupTimeIcon.setEnabled(true);
        editPickupTimeIcon.setTextColor(Utils.UI.getColor(R.attr.colorPencilEdit));
    }

    public void showPickupDropoffContainer(boolean isVisible) {
        if(isVisible) {
            tripDetailPickupDropoffContainer.setVisibility(VISIBLE);
        } else {
            tripDetailPickupDropoffContainer.setVisibility(GONE);
        }
    }

    public void removeBody() {
        body.setVisibility(View.GONE);
    }

    /**
     * Shows the extra top and bottom margins together with the body, while removeBody hides only
     * the body.
     */
    public void addBody() {
        try {
            extraTopMarginLayout.setVisibility(View.VISIBLE);
            extraBottomMarginLayout.setVisibility(View.VISIBLE);
            body.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPickupTimeHeader(String pickupTime) {
        this.pickupTimeHeader.setText(pickupTime);
    }

    /**
     * Reuses the time label for the minutes text and hides the date and the at label.
     * String.valueOf turns a null String into "null".
     */
    public void setEstimatedMinutes(String minutes) {
        this.pickupTimeText.setVisibility(VISIBLE);
        this.atTextView.setVisibility(GONE);
        this.dateText.setVisibility(GONE);
        this.pickupTimeText.setText(String.valueOf(minutes));
    }

    public void removeDateTime() {
        this.pickupTimeText.setVisibility(GONE);
        this.atTextView.setVisibility(GONE);
        this.dateText.setVisibility(GONE);
    }

    /**
     * Turns the at label into a clickable rate prompt and replaces the header text.
     */
    public void rateDriver(OnClickListener onClickListener) {
        this.atTextView.setVisibility(VISIBLE);
        this.atTextView.setText(getResources().getString(R.string.rate_your_driver));
        this.pickupTimeHeader.setText(getResources().getString(R.string.after_trip_completed_message_short));
        this.atTextView.setOnClickListener(onClickListener);
    }

    /**
     * Makes all three labels visible; a null argument keeps that label's previous text.
     */
    public void setDateTime(String date, String timeString) {
        this.pickupTimeText.setVisibility(VISIBLE);
        this.atTextView.setVisibility(VISIBLE);
        this.dateText.setVisibility(VISIBLE);

        if(date != null) {
            this.dateText.setText(date);
        }

        if(timeString != null) {
            this.pickupTimeText.setText(timeString);
        }
    }

    /**
     * Requires a trip; it formats the trip's flight date-time as month and day.
     */
    public String getFlightDate() {
        return Utils.Date.dateToString(trip.getFlightDateTime(), Utils.DATE_FORMAT_MONTH_DAY);
    }

    public String getFlightTime() {
        return trip.getFlightTimeDisplay();
    }

    public void showBookReturnTripButton() {
        bookReturnTripButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sets only the click listener; showBookReturnTripButton must also run for the button to
     * appear.
     */
    public void returnBookingTripOnClickListener(OnClickListener onClickListener) {
        bookReturnTripButton.setOnClickListener(onClickListener);
    }

    public void setBookReturnTripButtonTitle(String bookReturnTripButtonTitle) {
        this.bookReturnTripButtonTitle.setText(bookReturnTripButtonTitle);
    }

    /**
     * setElevation exists only from API 21, hence the version check.
     */
    public void removeCardElevation() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            myTripCardView.setElevation(0);
        }
    }

    /**
     * Greys the triangle and uses the same glyphs as populateView's finished branch: "X" gives
     * "C", "C" gives "B", and other codes keep the current glyph. statusCode must be non-null,
     * since equals is called on it.
     */
    public void setStatusBadge(String statusCode) {
        if(this.myTripTriangelShapeView != null && this.statusBadgeTextView != null) {
            this.myTripTriangelShapeView.setColor(Utils.UI.getColor(R.attr.textColorTertiary));

            Utils.setToUseRaltaFenFont(this.statusBadgeTextView);
            if (statusCode.equals("X")) {
                this.statusBadgeTextView.setText("C");
            } else if (statusCode.equals("C")) {
                this.statusBadgeTextView.setText("B");
            }
        }
    }

    /**
     * Writes through to the trip without repopulating, so the views keep showing the old status
     * until the next populate.
     */
    public void setStatusCode(String statusCode) {
        this.trip.setStatusCode(statusCode);
    }

    public String getStatusCode() {
        return this.trip.getStatusCode();
    }

    /**
     * Matches the displayed text ignoring case and hides only the first matching button, in order
     * button1, button2, button3. GONE lets the row close up. actionItems is unchanged, so a later
     * refreshActionItems brings the button back.
     */
    public void removeActionButton(String actionName) {
        if(this.button1 != null && this.button1.getText().toString().equalsIgnoreCase(actionName)) {
            this.button1.setVisibility(View.GONE);
            this.button1.setOnClickListener(null);
        } else if(this.button2 != null && this.button2.getText().toString().equalsIgnoreCase(actionName)) {
            this.button2.setVisibility(View.GONE);
            this.button2.setOnClickListener(null);
        } else if(this.button3 != null && this.button3.getText().toString().equalsIgnoreCase(actionName)) {
            this.button3.setVisibility(View.GONE);
            this.button3.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View view) {
    }
}

/*
 * Shows the ride services available for one leg of the booking and lets the user pick one or apply
 * a discount code. setupViews chooses the leg from the "extra_round_trip" extra and starts a
 * GroundAvail request. The result arrives on the main thread in onEventGroundAvail, which filters
 * the services, fills the list and logs the options to Firebase. A discount code entered in the
 * dialog, or passed in the intent or a notification, goes to ValidateDiscountTask; a valid code
 * then goes to GetDiscountTask, whose success reloads the services. All handlers share
 * bookingContext and the currentLeg set in setupViews, so setupViews must run before any event or
 * selection is handled.
 */
package com.cyverio.raltafen.activityHelper;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindColor;
import butterknife.BindView;

import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.activity.BookingActivity;
import com.cyverio.raltafen.activity.BookingReviewActivity;
import com.cyverio.raltafen.activity.FlightDetailsActivity;
import com.cyverio.raltafen.activity.NoServiceWebViewActivity;
import com.cyverio.raltafen.activity.PointToPointDetailsActivity;
import com.cyverio.raltafen.activity.ServiceListActivity;
import com.cyverio.raltafen.model.bookingcontext.AvailableService;
import com.cyverio.raltafen.model.bookingcontext.Booking;
import com.cyverio.raltafen.model.bookingcontext.BookingPickupTime;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.cyverio.raltafen.notifications.DiscountCodeNotification;
import com.cyverio.raltafen.notifications.NotificationParser;
import com.cyverio.raltafen.task.GetDiscountTask;
import com.cyverio.raltafen.task.ValidateDiscountTask;
import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.webservice.GroundAvail;
import com.cyverio.raltafen.widget.ServiceView;
import com.raltafen.list.ArrayListAdapter;
import com.raltafen.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

public class ServiceListHelper extends BookingActivity {

    /**
     * Background colour for the discount banner on each service tile, bound together with the
     * views below.
     */
    @BindColor(R.color.colorSunsetOrange)
    int colorSunsetOrange;
// discount code part
    @BindView(R.id.discount_code_container)
    View discountCodeContainer;
    @BindView(R.id.discount_code_link)
    TextView discountCodeLink;
    @BindView(R.id.discount_code_hint)
    TextView discountCodeHint;
    @BindView(R.id.discount_code_text)
    TextView discountCodeText;
    @BindView(R.id.discount_code_icon)
    TextView discountCodeIcon;

    /**
     * Null until showDiscountDialog first runs, and replaced by a new Dialog on each open;
     * discountCodeError and onEventValidateDiscount check for null so they can run before any
     * dialog exists.
     */
    Dialog discountDialog;

    /**
     * Descriptions of the services kept by the latest filterServices call, in list order; handed
     * to the leg when a service is selected.
     */
    ArrayList<String> offeredServices;

    /**
     * Builds one ServiceView per available service and routes taps on a tile to onServiceSelected.
     */
    private class ServiceListAdapter extends ArrayListAdapter<AvailableService> {

        public ServiceListAdapter(Context context, ArrayList<AvailableService> services) {
            // getView never inflates a layout resource; it builds a ServiceView itself.
            super(context, -1, services);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is reused when the list supplies one, so every setting in
            // populateView must be reapplied, including the hidden state.
            ServiceView service = (ServiceView) convertView;
            if (service == null) {
                service = new ServiceView(ServiceListHelper.this);
            }

            final AvailableService availableService = getItem(position);
            populateView(position, availableService, service);

            return service;
        }

        @Override
        protected void populateView(int position, final AvailableService availableService, final View serviceView) {

            final ImageView serviceImage = (ImageView) serviceView.findViewById(R.id.service_image);
            final TextView discountDescriptionView  = (TextView) serviceView.findViewById(R.id.discount_code_discription);

            // The "serviceTile" name matches the shared-element name passed to
            // makeSceneTransitionAnimation in onServiceSelected; transition names and the touch
            // tint are applied only on API 21 and up.
            if(Build.VERSION.SDK_INT >= 21) {
                serviceView.setTransitionName("serviceTile");

                //Tap Overlay
                serviceView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The image is tinted while pressed and the tint is cleared again on
                        // release or cancel.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            serviceImage.setColorFilter(getResources().getColor(R.color.colorLochmaraTrans));
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            serviceImage.setColorFilter(Color.argb(0, 0, 0, 0));
                        }
                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            serviceImage.setColorFilter(Color.argb(0, 0, 0, 0));
                        }

                        // Returning false leaves the event unconsumed, so the click listener set
                        // below still fires.
                        return false;
                    }
                });
            }


            // The banner is shown only for a non-empty description; the GONE branch is needed
            // because a recycled tile may still show an earlier service's banner.
            if( availableService.getDiscountDescription() != null && ! availableService.getDiscountDescription().isEmpty() ) {
                discountDescriptionView.setVisibility(View.VISIBLE);
                discountDescriptionView.setBackgroundColor(colorSunsetOrange);
                discountDescriptionView.setText(availableService.getDiscountDescription());
            }
            else {
                discountDescriptionView.setVisibility(View.GONE);
            }

            // The listener is set again on every bind so that a recycled tile selects the service
            // it currently shows.
            serviceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onServiceSelected(availableService, serviceView);
                }
            });
            ((ServiceView) serviceView).setService(availableService);

        }
    }

    /**
     * Filtered list from the latest successful GroundAvail response; null until the first one
     * arrives.
     */
    ArrayList<AvailableService> services;

    @BindView(R.id.service_list)
    ListView serviceList;

    /**
     * True when the activity was started with "extra_round_trip", which selects the return leg
     * instead of the first leg.
     */
    boolean useSecondLeg;
    ServiceLeg currentLeg;
    /**
     * Read when the activity is constructed; checkNotificationExtras replaces it when a booking
     * reset is requested.
     */
    private Booking bookingContext = BookingManager.getInstance().getBookingContext();
    /**
     * Used as the Context for the intents and the scene transition in onServiceSelected.
     */
    private Activity requestingActivity = this;

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_service_list;
    }

    @Override
    protected boolean showContinueButton() {
        return false;
    }

    @Override
    protected boolean useScrollingContainer() {
        return false;
    }

    @Override
    protected void setupViews() {

        // When the base-class booking check fails, nothing here is set up and no services are
        // requested.
        if (!checkBookingState(false)) {
            return;
        }

        useSecondLeg = getIntent().getBooleanExtra("extra_round_trip", false);
        currentLeg = useSecondLeg ? bookingContext.getSecondLeg() : bookingContext.getFirstLeg();

        // Point-to-point legs use select_a_ride; airport legs join select_ride, then to or from
        // depending on the direction, then the leg's airport code, separated by spaces.
        String actionBarTitle = currentLeg.getIsPointToPoint() ? Utils.getString(R.string.select_a_ride) : getString(R.string.select_ride) + " " + getString((currentLeg.isToAirport() ? R.string.to : R.string.from)) + " " + currentLeg.getAirportCode();
        Spanned spannedActionBarTitle = Html.fromHtml("<small>" + actionBarTitle + "</small");
        setTitle(spannedActionBarTitle);
        getActionBar();

        // Discount code is not offered on the return leg or on point-to-point rides
        if (useSecondLeg || currentLeg.getIsPointToPoint()) {
            discountCodeContainer.setVisibility(View.GONE);
        }

        // Gives the discount icon the app's own font.
        Utils.setToUseRaltaFenFont(discountCodeIcon);

        // The service request starts before setupDiscountCodeButton, which may start a discount
        // validation of its own.
        getAvailableRideServices();

        //setup click listener for discount code input
        setupDiscountCodeButton();

    }



//    Get ground avail response
@Subscribe(threadMode = ThreadMode.MAIN)
public void onEventGroundAvail(GroundAvail.GroundAvailEvent event) {
    String eventName = "";
    // Handles each GroundAvail result on the main thread, including the reloads started by Retry
    // and by onEventGetDiscount.
    if (event.isSuccessful()) {
        showProgress(false);
        // Each response replaces both the list and the adapter, so after a discount reload the
        // tiles show the new service data.
        services = filterServices(event.getResponseData().getAvailableServices()); // Here at (1) filter get the list of available service results from groundavail service result
        serviceList.setAdapter(new ServiceListAdapter(this, services)); //and (2) service adapter is set with respective service list data

        // Must come after services is assigned, because validateDiscountCode loops over it.
        validateDiscountCode();

        // Collect service descriptions and check the redirect city code; the result is not used here
        if (services.size() > 0) {
            ArrayList<String> stringList = new ArrayList<String>();
            Boolean isLinkDisplayed = false;
            for (AvailableService service : services) {
                stringList.add(service.getDescription());
                if(isLinkDisplayed == false){
                    isLinkDisplayed =  checkIfServiceStillAvailableInArea(service);
                } else {
                    break;
                }
            }

        }

        //On successful groundAvail service response log events to firebase
        if (services.size() != 0) {
            ArrayList<String> stringList = new ArrayList<String>();
            Bundle servicesPresentedParams = new Bundle();
            // isLinkDisplayed turns true as soon as one service matches the stored redirect city
            // code; later services are not checked again, but all descriptions are still
            // collected.
            Boolean isLinkDisplayed = false;
            for (AvailableService service : services) {
                stringList.add(service.getDescription());
                if(isLinkDisplayed == false){
                    isLinkDisplayed = checkIfServiceStillAvailableInArea(service);
                }
            }
                // On a match the no-service page opens with CLEAR_TOP and SINGLE_TOP, which reuses
                // an existing instance of it in the task and clears the activities above it; the
                // Firebase logging below still runs.
                if(isLinkDisplayed == true) {
                    Intent noServiceIntent = new Intent(ServiceListHelper.this, NoServiceWebViewActivity.class);
                    noServiceIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(noServiceIntent);
            }
            try {
                servicesPresentedParams.putStringArrayList(useSecondLeg ? "return_trip_service_options_presented" : "trip_service_options_presented", stringList);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The event name matches the bundle key chosen above, so return-leg options are logged
            // apart from first-leg options.
            eventName = useSecondLeg ? "return_trip_service_options_presented" : "trip_service_options_presented";
            bookingContext.logToFirebase(eventName, servicesPresentedParams);
        } else {
            // If ground avail service results does not return any currentservice then show list of errors
            if (bookingContext.getItinerary().getFirstLeg().getIsPointToPoint() == true)
                showError(R.string.error_around_town_no_svc, "", R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            else
                showError(R.string.error_finding_rides, getString(R.string.error_finding_rides_no_svc), R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

            // An empty filtered list logs the same event as a failed request; both error buttons
            // finish this screen.
            bookingContext.logToFirebase("error_no_matching_rate", null);
        }
    } else {
        // The error branch tests the itinerary's first leg rather than currentLeg; point-to-point
        // shows only OK, which finishes, while airport legs show the server message and a Retry
        // that calls getAvailableRideServices and lands back in this handler.
        if (bookingContext.getItinerary().getFirstLeg().getIsPointToPoint() == true)
            showError(R.string.error_around_town_no_svc, "", R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        else
            showError(R.string.error_finding_rides, event.getErrorMessage(), R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAvailableRideServices();
                }
            });
        bookingContext.logToFirebase("error_no_matching_rate",null);
    }
}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetDiscount(GetDiscountTask.GetDiscountEvent event) {
        // On success the discount is stored on the itinerary and services are requested again; on
        // failure it is cleared and the error goes into the dialog, if one is open.
        if (event.isSuccessful()) {
            bookingContext.getItinerary().setDiscount(event.getResult());
            getAvailableRideServices();
        } else {
            bookingContext.getItinerary().setDiscount(null);
            showDiscountCodeError();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventValidateDiscount(ValidateDiscountTask.ValidateDiscountEvent event) {

        // codePercent stays 0 when the result is null or not a whole number, because the parse
        // exception is ignored; for example "15" gives 15 and is valid, while "abc", "0" or "-5"
        // count as invalid.
        int codePercent = 0;
        try {
          codePercent = Integer.parseInt(event.getResult());
        } catch(Exception e) {
        }

        if(!event.isSuccessful() || codePercent <= 0 ) {
            bookingContext.getItinerary().setDiscount(null);
            discountCodeError(getString(R.string.error_invalid_discount));
            // Resets the container to the link state so the user can enter another code.
            discountCodeText.setText(null);
            discountCodeLink.setVisibility(View.VISIBLE);
            discountCodeText.setVisibility(View.GONE);
            discountCodeHint.setVisibility(View.GONE);

            // Any failure while tracking is ignored, so the UI reset above is kept.
            try{ //Tracking invalid code
                Bundle discountCode = new Bundle();
                discountCode.putString("Invalid Discount Code", event.getDiscountCode());
                TrackingUtil.trackEvent(Log.DEBUG, "entered_invalid_discount_code", discountCode);
            }catch(Exception e){
            }
        } else {
            discountCodeText.setText(event.getDiscountCode());
            discountCodeError(null);
            discountCodeLink.setVisibility(View.GONE);
            discountCodeText.setVisibility(View.VISIBLE);
            discountCodeHint.setVisibility(View.VISIBLE);
            // The same result string parsed above is handed to GetDiscountTask, whose event
            // arrives in onEventGetDiscount; the dialog closes only for a valid code.
            new GetDiscountTask(event.getResult()).execute();
            if (discountDialog != null) discountDialog.dismiss();
        }
    }








    /**
     * Writes a message into the open dialog's error text; a null or empty message hides it, and
     * nothing happens when no dialog has been created or its layout has no such view.
     */
    private void discountCodeError(String message) {
        if (discountDialog == null) return;
        TextView messageTextView = (TextView) (discountDialog.findViewById(R.id.discount_error_message));

        if(messageTextView != null) {
            if(message == null || message.isEmpty()) {
                messageTextView.setVisibility(View.GONE);
                messageTextView.setText(null);
            } else {
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setText(message);
            }
        }
    }

    /**
     * On the return leg only services whose reference id is among the linked ids of the service
     * chosen for the first leg are kept, so the first leg must already have a service. A service
     * is then kept only if its direction matches currentLeg, and contains() drops repeats by
     * AvailableService.equals. offeredServices is rebuilt in the same order.
     */
    protected ArrayList<AvailableService> filterServices(ArrayList<AvailableService> services) {
        ArrayList<AvailableService> filteredServices = new ArrayList<AvailableService>();
        offeredServices = new ArrayList<String>();

        for (AvailableService availableService : services) {
            if(useSecondLeg && !bookingContext.getFirstLeg().getService().getLinkedReferenceIds().contains(availableService.getReferenceId())) {
                continue;
            }
            if(currentLeg.isToAirport() == availableService.isToAirport()) {
                if(!filteredServices.contains(availableService)) {
                    filteredServices.add(availableService);
                    offeredServices.add(availableService.getDescription());
                }
            }
        }
        return filteredServices;
    }

    /**
     * True only when a redirect city code is stored and appears inside the service's city code as
     * a substring; for example a stored "AB" matches "XABY", while a null or empty preference
     * always gives false.
     */
    private Boolean checkIfServiceStillAvailableInArea(AvailableService service){
        if (service == null || service.getCityCode() == null) {
            return false;
        }
        String cityCode = Utils.getPreference("pref_redirect_city_code", null);
        if (cityCode != null && !"".equals(cityCode) && service != null) {
            if (service.getCityCode().contains(cityCode)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Validate discount code that is present on itinerary against services available on this leg
     */
    protected void validateDiscountCode() {
        // The itinerary's code is checked against the whole list: if no service has a discount
        // above 0, a snackbar names the code; an empty list shows it too.
        String discountCode = bookingContext.getItinerary().getDiscountCode();

        if(discountCode != null) {
            boolean found = false;

            for(AvailableService availableService : services) {
             if(availableService.getDiscount() > 0) {
                found = true;
            }
        }

        if(!found) {
            Utils.UI.showSnackbar(
                    getRootView(),
                    String.format(Utils.getString(R.string.error_no_discount), discountCode));
        }
        }
    }

    // Setup Discount Code Button view and Click Event
    protected void setupDiscountCodeButton() {

        // underline the discount code link
        discountCodeLink.setPaintFlags(discountCodeLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // A code already on the itinerary replaces the link text, so returning to this screen
        // keeps showing it.
        String discountCode = bookingContext.getItinerary().getDiscountCode();

        if (discountCode != null && ! discountCode.isEmpty() ) {
            discountCodeText.setText(discountCode);
            discountCodeLink.setVisibility(View.GONE);
            discountCodeText.setVisibility(View.VISIBLE);
            discountCodeHint.setVisibility(View.VISIBLE);
        }

        // Tapping anywhere in the container opens a fresh discount dialog.
        discountCodeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiscountDialog(v);
            }
        });

        // check for a discount code in the intent extras
        checkNotificationExtras(getIntent());

    }

    private void showDiscountDialog(View v) {
        // Each open builds a new dialog and replaces the field; requestFeature has to come before
        // setContentView, or the window rejects it.
        discountDialog = new Dialog(v.getContext());
        discountDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        discountDialog.setContentView(R.layout.dialog_discount_code);
        final Button applyButton    = (Button)(discountDialog.findViewById(R.id.apply_button));
        final Button closeButton    = (Button)(discountDialog.findViewById(R.id.closeDialog));
        final EditText discountCodeEditText  = (EditText)(discountDialog.findViewById(R.id.discount_code));
        discountCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        View.OnClickListener onApply = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All whitespace is removed first, so " ab c " is sent as "abc".
                String text = discountCodeEditText.getText().toString().replaceAll("\\s", "");
                discountCodeError(null);
                // During validation the link stays visible; onEventValidateDiscount shows the code
                // text only once the code is accepted.
                if(text!= null && text.length() >0){
                    discountCodeText.setText(text);

                    discountCodeLink.setVisibility(View.VISIBLE);
                    discountCodeText.setVisibility(View.GONE);
                    discountCodeHint.setVisibility(View.GONE);
                    new ValidateDiscountTask(text).execute();
                } else {
                    discountCodeText.setText(null);

                    discountCodeLink.setVisibility(View.VISIBLE);
                    discountCodeText.setVisibility(View.GONE);
                    discountCodeHint.setVisibility(View.GONE);
                    // Submitting an empty field clears any discount stored on the itinerary
                    // without contacting the server.
                    bookingContext.getItinerary().setDiscount(null);
                }
            }
        };

        View.OnClickListener onClose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing leaves any discount already applied in place.
                discountDialog.dismiss();
            }
        };

        applyButton.setOnClickListener(onApply);
        closeButton.setOnClickListener(onClose);


        discountDialog.show();
    }

    /**
     * Shows progress and sends the whole itinerary as the request, with the leg flag; the answer
     * arrives in onEventGroundAvail.
     */
    protected void getAvailableRideServices() {
        showProgress(true, false, R.string.finding_rides);
        new GroundAvail(bookingContext.getItinerary().toGroundAvailRequest(), useSecondLeg).execute();
    }

    protected void onServiceSelected(AvailableService service, View thisServiceView) {

        // A null service cannot be booked, so the flow stops with a critical error.
        if (service == null) {
            showCriticalError();
            return;
        }

        // On airport legs the pickup time is cleared when the leg had no service or a different
        // reference id; choosing the same service again keeps it.
        if (currentLeg.getService() == null || !currentLeg.getService().getReferenceId().equals(service.getReferenceId())) {
            if (currentLeg.getIsPointToPoint() == false)
                currentLeg.setPickupTime(null);
        }
        if (service.getAffiliateProviderId() != null) {
            currentLeg.setAffiliateProviderId(service.getAffiliateProviderId());
        }
        currentLeg.setService(service);
        currentLeg.setOfferedServices(offeredServices);
        // Ride-now stays on only if it was set or requested by the user and the new service allows
        // it; for example a requested ride-now on a service that disallows it becomes false.
        currentLeg.setRideNow((currentLeg.isRideNow() || currentLeg.isUserIndicatedRideNow()) && service.isRideNowAllowed());

        // Kept as a final copy of the leg flag, which is still fine to read later.
        final boolean isReturn = useSecondLeg;

        bookingContext.logToFirebase("trip_service_option_selected", null);


        // On the first leg, an immediate ride sets pickup and flight time to now and skips the
        // details screen: a round trip reopens this list for the return leg, otherwise the review
        // screen opens.
        if (!this.useSecondLeg && currentLeg.isRideNow() && currentLeg.isUserIndicatedRideNow()) {
            currentLeg.setPickupTime(new BookingPickupTime(new LocalDateTime(), new LocalDateTime(), false, false));
            currentLeg.getFlight().setFlightTime(new LocalDateTime());
            if (bookingContext.getItinerary().isRoundTrip()) {
                Intent i = new Intent(this, ServiceListActivity.class);
                i.putExtra("extra_round_trip", true);
                startActivity(i);
            } else {
                startActivity(new Intent(requestingActivity, BookingReviewActivity.class));
            }
        } else {
            // Otherwise the details screen depends on whether the itinerary's first leg is
            // point-to-point, and it receives the same leg flag.
            if (bookingContext.getItinerary().getFirstLeg().getIsPointToPoint()) {
                Intent i = new Intent(requestingActivity, PointToPointDetailsActivity.class);
                i.putExtra("extra_round_trip", useSecondLeg);
                if(Build.VERSION.SDK_INT >= 21 && thisServiceView != null){ //if device is 5.0 or greater
                    // The shared element uses the same "serviceTile" name set on the tile in
                    // populateView, so the tile animates into the next screen.
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(requestingActivity, thisServiceView, "serviceTile");
                    startActivity(i, options.toBundle());
                }else {
                    startActivity(i);
                }
            } else {
                Intent i = new Intent(requestingActivity, FlightDetailsActivity.class);
                i.putExtra("extra_round_trip", useSecondLeg);
                if(Build.VERSION.SDK_INT >= 21 && thisServiceView != null){ //if device is 5.0 or greater
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(requestingActivity, thisServiceView, "serviceTile");
                    startActivity(i, options.toBundle());
                }else {
                    startActivity(i);
                }

            }
        }
    }

    protected void showDiscountCodeError() {
        discountCodeError(getString(R.string.error_invalid_discount));
    }

    protected void notificationPopDialog(String alertMessage, String closeBtnText){
        // A title-less alert with a single negative button that only dismisses it.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("");
        alertDialog.setMessage(alertMessage);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, closeBtnText, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    protected void checkNotificationExtras(Intent intent) {

        // A reset extra starts a new booking context; currentLeg still holds the leg read in
        // setupViews.
        if(intent.getBooleanExtra("extra_reset_booking_flow", false)) {
            BookingManager.getInstance().resetBookingContext();
            bookingContext = BookingManager.getInstance().getBookingContext();
        }

        /* Check for discount code param from click on push notification */
        String code = intent.getStringExtra("extra_prefill_discount_code");
        // A code passed directly in the intent takes precedence over one held by
        // NotificationParser.
        if(code == null) {
            /* discount code was not passed, check NotificationData */
            DiscountCodeNotification discountCodeData = NotificationParser.getInstance().getDiscountCodeNotification();
            if(discountCodeData != null) {
                code = discountCodeData.getDiscountCode();
            }
        }
        // A prefilled code is applied only when the itinerary has no code yet, and it is validated
        // right away through onEventValidateDiscount.
        if(code != null && bookingContext.getItinerary().getDiscountCode() == null) {
            discountCodeText.setText(code);
            discountCodeLink.setVisibility(View.GONE);
            discountCodeText.setVisibility(View.VISIBLE);
            discountCodeHint.setVisibility(View.VISIBLE);
            new ValidateDiscountTask(code).execute();

        }

        /* Show alerts after push notification click */
        Boolean openAlert=intent.getBooleanExtra("IS_DISPLAY_ALERT", false);
        String openAlertMessage=intent.getStringExtra("DISPLAY_ALERT_MESSAGE");
        // The close button text falls back to "OK" when the extra is missing or empty.
        String closeBtnText=(intent.getStringExtra("DISPLAY_ALERT_CLOSE_TXT")!=null  && !intent.getStringExtra("DISPLAY_ALERT_CLOSE_TXT").equals("")) ? intent.getStringExtra("DISPLAY_ALERT_CLOSE_TXT") : "OK";
        // The alert appears only when the flag is set and the message is non-empty.
        if(openAlert && openAlertMessage!=null && !openAlertMessage.equals("")){
            notificationPopDialog(openAlertMessage, closeBtnText);
        }
    }

    @Override
    protected int getLoadingTextId() {
        // The same text that getAvailableRideServices shows while it loads.
        return R.string.finding_rides;
    }

}

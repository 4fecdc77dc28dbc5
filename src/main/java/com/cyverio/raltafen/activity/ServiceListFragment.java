/*
 * Lets the user pick a ride service for one leg of the booking and enter a discount code for it.
 * onCreateView chooses the leg from the "extra_round_trip" intent extra, registers for EventBus
 * events and starts a GroundAvail request. The GroundAvailEvent handler filters and lists the
 * results, and selects the service on its own when only one remains. A code from the dialog or
 * from the intent goes to ValidateDiscountTask; a positive result starts GetDiscountTask, whose
 * success stores the discount and requests the services again. Picking a service writes it to
 * currentLeg and opens the next screen; all of these share bookingContext from BookingManager.
 */
package com.cyverio.raltafen.activity;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.R;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

public class ServiceListFragment extends Fragment {
    @BindView(R.id.service_list) ListView serviceList;
    @BindView(R.id.discount_code_container) View discountCodeContainer;
    @BindView(R.id.discount_code_link) TextView discountCodeLink;
    @BindView(R.id.discount_code_hint) TextView discountCodeHint;
    @BindView(R.id.discount_code_text) TextView discountCodeText;
    @BindView(R.id.discount_code_icon) TextView discountCodeIcon;

    @BindColor(R.color.colorSunsetOrange) int colorSunsetOrange;

    Booking bookingContext;
    ServiceLeg currentLeg;
    ArrayList<String> offeredServices;
    ArrayList<AvailableService> services;
    View mainView;
    boolean useSecondLeg;
    Dialog discountDialog;

    public void showProgress(boolean show){
    }

    public void showError(int title, String message, int retryTextId, View.OnClickListener onRetryListener){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The booking context is the shared one held by BookingManager, so changes made to it here
        // are seen by the other booking screens.
        bookingContext = BookingManager.getInstance().getBookingContext();
        useSecondLeg = getActivity().getIntent().getBooleanExtra("extra_round_trip",false);
        // currentLeg is the leg that every filter and selection below works on; the return leg is
        // used only when the starting intent asks for it.
        currentLeg = useSecondLeg ? bookingContext.getSecondLeg() :bookingContext.getFirstLeg();

        mainView = inflater.inflate(R.layout.activity_new_service_list, container, false);
        ButterKnife.bind(this, mainView);
        // EventBus rejects a second registration of the same subscriber, so this must stay paired
        // with the unregister in onDestroyView.
        EventBus.getDefault().register(this);

        // Airport legs get a title naming the direction and airport code; point-to-point legs get
        // a generic title.
        String actionBarTitle = !currentLeg.getIsPointToPoint() ? getString(R.string.select_ride) + " " + getString(currentLeg.isToAirport() ? R.string.to : R.string.from) + " " + currentLeg.getAirportCode() :    getString(R.string.select_a_ride);

        getActivity().setTitle(Html.fromHtml("<small>" + actionBarTitle + "</small"));

        getActivity().getActionBar();

        // A discount code can only be entered on the first leg of an airport trip.
        if(useSecondLeg || currentLeg.getIsPointToPoint()){
            discountCodeContainer.setVisibility(View.GONE);
        }

        // Both calls start asynchronous tasks; their results come back through the @Subscribe
        // handlers below, in either order.
        getAvailableRideServices();
        setupDiscountCodeButton();

        return mainView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * MAIN thread mode lets the handler touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGroundAvail(GroundAvail.GroundAvailEvent event) {
        if (event.isSuccessful()) {
            showProgress(false);
            // filterServices also rebuilds the offeredServices field that onServiceSelected later
            // stores on the leg.
            services = filterServices(event.getResponseData().getAvailableServices());

            // Falls back to a direct lookup when the bound list field has been cleared.
            if(serviceList == null){
                serviceList = (ListView) mainView.findViewById(R.id.service_list);
            }
            serviceList.setAdapter(new ServiceListAdapter(this, services));
            // Runs after the new list is in place, because validateDiscountCode reads the services
            // field.
            validateDiscountCode();

            if(services.size() > 0) {
                Boolean isServiceStillAvailable = false;
                ArrayList<String> offeredServices = new ArrayList<>();
                for(AvailableService avilabilService : services) {
                    offeredServices.add(avilabilService.getDescription());
                    if (!isServiceStillAvailable) {
                        isServiceStillAvailable = checkIfServiceStillAvailableInArea(avilabilService);
                    } else {
                        break;
                    }
                }
            }

            // No matching service is only logged; the list stays empty.
            if(services.size() == 0){
                bookingContext.getItinerary().getFirstLeg().getIsPointToPoint();
                bookingContext.logToFirebase("error_no_matching_rate", null);
            } else if (services.size() == 1) {
                // With exactly one service it is chosen for the user; the null view means no
                // shared-element transition.
                onServiceSelected(services.get(0), null);
            }else{
                ArrayList<String> offeredServices = new ArrayList<>();
                Bundle params = new Bundle();
                Boolean isServiceStillAvailable = false;
                for(AvailableService avilabilService : services){
                    offeredServices.add(avilabilService.getDescription());
                    // Once one service is found in the redirect area, the check is not called for
                    // the rest, but every description is still collected.
                    if(!isServiceStillAvailable) {
                        isServiceStillAvailable   = checkIfServiceStillAvailableInArea(avilabilService);
                    }
                }

                // If any listed service's city code contains the stored redirect city, the
                // no-service web page is opened over this screen.
                if(isServiceStillAvailable){
                    Intent i = new Intent(getActivity(), NoServiceWebViewActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                }
                try {
                    // The bundle key and the logged event name both depend on which leg is shown.
                    params.putStringArrayList(useSecondLeg ? "return_trip_service_options_presented" : "trip_service_options_presented", offeredServices);
                } catch (Exception e){
                    e.printStackTrace();
                }
               bookingContext.logToFirebase(!useSecondLeg ? "trip_service_options_presented" : "return_trip_service_options_presented", params);

            }

        } else{
            // The error with a retry button appears only for airport trips; this is judged from
            // the itinerary's first leg, whichever leg is shown.
            if(!bookingContext.getItinerary().getFirstLeg().getIsPointToPoint()) {
                showError(R.string.error_finding_rides, event.getErrorMessage(), R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry sends the same request again; its result arrives again through
                        // this handler.
                        getAvailableRideServices();
                    }
                });
            }
            bookingContext.logToFirebase("error_no_matching_rate", null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetDiscount(GetDiscountTask.GetDiscountEvent event) {
        if (event.isSuccessful()) {
            // A successful lookup stores the discount and requests services again, so the list is
            // rebuilt with discounted prices through onEventGroundAvail.
            bookingContext.getItinerary().setDiscount(event.getResult());
            getAvailableRideServices();
        } else{
            // A failed lookup drops any stored discount and shows the error in the dialog, if one
            // exists.
            bookingContext.getItinerary().setDiscount(null);
            showDiscountCodeError();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventValidateDiscount(ValidateDiscountTask.ValidateDiscountEvent event) {
        // The validation result is read as an integer amount; a null or non-numeric result counts
        // as 0. For example "15" gives 15 and is accepted, while "abc" or "0" is rejected.
        int discountValue=0;
        try{
            discountValue = Integer.parseInt(event.getResult());
        } catch (Exception ex){
            discountValue = 0;
        }
        showProgress(false);
        if (event.isSuccessful() && discountValue > 0) {
            discountCodeText.setText(event.getDiscountCode());
            discountCodeError(null);
            discountCodeLink.setVisibility(View.GONE);
            discountCodeText.setVisibility(View.VISIBLE);
            discountCodeHint.setVisibility(View.VISIBLE);

            // The numeric result, not the code typed by the user, is passed to GetDiscountTask.
            new GetDiscountTask(event.getResult()).execute();
            // The code may have been prefilled without the dialog ever being shown
            if (discountDialog != null) {
                discountDialog.dismiss();
            }
        } else {
            // A rejected code clears the stored discount and puts the link back in place of the
            // code text.
            bookingContext.getItinerary().setDiscount(null);
            discountCodeError(getString(R.string.error_invalid_discount));
            discountCodeText.setText(null);
            discountCodeLink.setVisibility(View.VISIBLE);
            discountCodeText.setVisibility(View.GONE);
            discountCodeHint.setVisibility(View.GONE);
            try{
                Bundle params=new Bundle();
                params.putString("Invalid Discount Code",event.getDiscountCode());
                TrackingUtil.trackEvent(Log.DEBUG,"entered_invalid_discount_code",params);
            }
            catch (Exception ex){
                //don't let this crash the flow
            }
        }
    }

    /**
     * Shows or hides the error line inside the discount dialog; it does nothing when no dialog has
     * been created, so errors raised before the first tap are not shown.
     */
    private void discountCodeError(String text){
        if(discountDialog == null){
            return;
        }
        TextView discountErrorView = (TextView) discountDialog.findViewById(R.id.discount_error_message);
        if(discountErrorView != null){
            // A null or empty text hides the error line.
            if(text != null && !text.isEmpty()){
                discountErrorView.setVisibility(View.VISIBLE);
                discountErrorView.setText(text);
            }
            else{
                discountErrorView.setVisibility(View.GONE);
                discountErrorView.setText(null);
            }
        }
    }

    /**
     * Remove unavailable services
     */
    protected ArrayList<AvailableService> filterServices(ArrayList<AvailableService> services){
        // Keeps a service only if it matches the leg's airport direction and, on the return leg,
        // is linked to the first leg's chosen service. For example, if the first leg's service
        // lists linked ids [A, B], a return service with reference id C is dropped. Duplicates, as
        // judged by AvailableService.equals, are kept once.
        ArrayList<AvailableService> filteredServices = new ArrayList<>();
        offeredServices = new ArrayList<>();

        for(AvailableService service : services){
            // Reads the first leg's selected service, so the return leg assumes a service was
            // already chosen for the first leg.
            if(useSecondLeg && !bookingContext.getFirstLeg().getService().getLinkedReferenceIds().contains(service.getReferenceId())) continue; //second leg pick-up service must be linked to first leg pick-up

            if(currentLeg.isToAirport() != service.isToAirport()) continue;

            if(filteredServices.contains(service)) continue;

            filteredServices.add(service);
            offeredServices.add(service.getDescription());
        }
        return filteredServices;
    }

    /**
     * Returns true only when the stored "pref_redirect_city_code" is non-empty and occurs inside
     * the service's city code; a substring is enough, so "NY" matches "NYC". A null service or
     * null city code gives false.
     */
    private Boolean checkIfServiceStillAvailableInArea(AvailableService avilabilService) {
        if(avilabilService == null || avilabilService.getCityCode() == null){
            return false;
        }
        String currentAreaListedByService = Utils.getPreference("pref_redirect_city_code", null);
        if(currentAreaListedByService != null && !currentAreaListedByService.isEmpty() &&  avilabilService.getCityCode().contains(currentAreaListedByService)){
            return true;
        }

        return false;
    }

    /**
     * A code already on the itinerary counts as valid if at least one listed service carries a
     * discount above 0. An empty list therefore marks it invalid.
     */
    protected void validateDiscountCode(){
        String discountCode = bookingContext.getItinerary().getDiscountCode();
        if(discountCode != null){
            // Check if it's valid
            boolean valid = false;
            for(AvailableService service : services){
                if(service.getDiscount() > 0){
                    valid = true;
                }
            }
            if(!valid){
                // The error is visible only if the discount dialog has been opened, since
                // discountCodeError ignores it otherwise.
                discountCodeError(getString(R.string.error_invalid_discount));
            }
        }
    }

    protected void setupDiscountCodeButton(){
        // Adds the underline flag to the existing paint flags, keeping the others.
        discountCodeLink.setPaintFlags(discountCodeLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        String discountCode = bookingContext.getItinerary().getDiscountCode();

        // A code already stored on the itinerary is shown in place of the link.
        if(discountCode != null && !discountCode.isEmpty()){
            discountCodeText.setText(discountCode);
            discountCodeLink.setVisibility(View.GONE);
            discountCodeText.setVisibility(View.VISIBLE);
            discountCodeHint.setVisibility(View.VISIBLE);
        }

        discountCodeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiscountDialog(v);
            }
        });

        // Must run after the views are bound, because a prefilled code from the intent is written
        // into them.
        checkNotificationExtras(getActivity().getIntent());
    }

    private void showDiscountDialog(View view){
        // A new dialog is built on every tap and replaces the field, so later validation events
        // update and dismiss the latest dialog.
        discountDialog = new Dialog(view.getContext());
        // Android requires window features to be requested before content is set, so this line
        // must come before setContentView.
        discountDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        discountDialog.setContentView(R.layout.dialog_discount_code);

        Button applyButton = (Button) discountDialog.findViewById(R.id.apply_button);
        Button closeDialog = (Button) discountDialog.findViewById(R.id.closeDialog);
        final EditText discountCodeEditText = (EditText) discountDialog.findViewById(R.id.discount_code);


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


        View.OnClickListener onApplyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All whitespace is removed, so " AB 12 " is sent as "AB12".
                String discount = discountCodeEditText.getText().toString().replaceAll("\\s", "");

                discountCodeError(null);

                if(discount != null && discount.length() > 0){
                    // The dialog stays open while the code is checked; onEventValidateDiscount
                    // dismisses it only on success.
                    showProgress(true);
                    discountCodeText.setText(discount);
                    discountCodeLink.setVisibility(View.VISIBLE);
                    discountCodeText.setVisibility(View.GONE);
                    discountCodeHint.setVisibility(View.GONE);

                    new ValidateDiscountTask(discount).execute();
                }
                else{
                    discountCodeText.setText(null);
                    discountCodeLink.setVisibility(View.VISIBLE);
                    discountCodeText.setVisibility(View.GONE);
                    discountCodeHint.setVisibility(View.GONE);
                    // Applying an empty field removes any discount from the itinerary.
                    bookingContext.getItinerary().setDiscount(null);
                }
            }
        };

        View.OnClickListener onCloseDialog = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discountDialog.dismiss();
            }
        };

        applyButton.setOnClickListener(onApplyListener);
        closeDialog.setOnClickListener(onCloseDialog);
        discountDialog.show();
    }

    /**
     * Requests the available ride services from GroundAvail
     */
    protected void getAvailableRideServices(){
        // The request is built from the whole itinerary plus the leg flag; its result arrives as a
        // GroundAvailEvent.
        new GroundAvail(bookingContext.getItinerary().toGroundAvailRequest(), useSecondLeg).execute();
    }

    /**
     * Handle selection of a service from the list of available services
     */
    protected void onServiceSelected(AvailableService service, View view){
        // A null service is ignored, so nothing on the leg changes.
        if(service == null) return;

        // If this is a new service selection, reset the pickup time
        if(currentLeg.getService() == null || !currentLeg.getService().getReferenceId().equals(service.getReferenceId())) {
            currentLeg.setPickupTime(null);
        }

        // A null affiliate id leaves the one already on the leg.
        if (service.getAffiliateProviderId() != null) {
            currentLeg.setAffiliateProviderId(service.getAffiliateProviderId());
        }

        currentLeg.setService(service);
        currentLeg.setOfferedServices(offeredServices);
        // Ride-now survives only if it was already set or the user asked for it, and the service
        // allows it. For example, a user ride-now request with a service that forbids it gives
        // false.
        currentLeg.setRideNow((currentLeg.isRideNow() || currentLeg.isUserIndicatedRideNow()) && service.isRideNowAllowed());

        bookingContext.logToFirebase("trip_service_option_selected", null);

        // On the first leg, when the user asked to ride now and it is allowed, pickup and flight
        // time are set to the current time and the details screen is skipped.
        if (!useSecondLeg && currentLeg.isRideNow() && currentLeg.isUserIndicatedRideNow()) {
            BookingPickupTime pickupTime = new BookingPickupTime(new LocalDateTime(), new LocalDateTime(), false, false);
            currentLeg.setPickupTime(pickupTime);
            currentLeg.getFlight().setFlightTime(new LocalDateTime());
            Intent intent;
            if (bookingContext.getItinerary().isRoundTrip()) {
                // A round trip goes on to choosing the return service; a one-way trip goes
                // straight to review.
                intent = new Intent(getActivity(), ServiceListDialogActivity.class);
                intent.putExtra("extra_round_trip", true);
            } else {
                intent = new Intent(getActivity(), BookingReviewActivity.class);
            }
            startActivity(intent);
        } else {
            Intent intent;
            if(bookingContext.getItinerary().getFirstLeg().getIsPointToPoint()) {
                intent = new Intent(getActivity(), PointToPointDetailsActivity.class);
                intent.putExtra("extra_round_trip", useSecondLeg);
            } else {
                intent = new Intent(getActivity(), FlightDetailsActivity.class);
                intent.putExtra("extra_round_trip", useSecondLeg);
            }

            // The shared-element transition needs API 21 and a tapped view; it uses the
            // "serviceTile" name that populateView gives each row.
            if (Build.VERSION.SDK_INT >= 21 && view != null) {
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), view, "serviceTile");
                startActivity(intent, options.toBundle());
            }
            else{
                startActivity(intent);
            }
        }
    }

    protected void notificationPopDialog(String msg, String close_text) {
        // Shows a message with an empty title and one button that only closes it.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle("");
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, close_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    protected void showDiscountCodeError(){
        discountCodeError(getString(R.string.error_invalid_discount));
    }

    protected void checkNotificationExtras(Intent intent){
        // Reset booking flow notification
        if(intent.getBooleanExtra("extra_reset_booking_flow", false)){
            BookingManager.getInstance().resetBookingContext();
            bookingContext = BookingManager.getInstance().getBookingContext();
        }

        // Get the discount code and apply it if it's valid.
        String discountCode = intent.getStringExtra("extra_prefill_discount_code");
        // The intent extra takes precedence; the code from a parsed discount notification is used
        // only when the extra is absent.
        if(discountCode == null){
            DiscountCodeNotification notification = NotificationParser.getInstance().getDiscountCodeNotification();

            if(notification != null){
                discountCode = notification.getDiscountCode();
            }
        }

        // A prefilled code is applied only when the itinerary has no code yet; it is shown at once
        // and validated in the background.
        if(discountCode != null && bookingContext.getItinerary().getDiscountCode() == null) {
            discountCodeText.setText(discountCode);
            discountCodeLink.setVisibility(View.GONE);
            discountCodeText.setVisibility(View.VISIBLE);
            discountCodeHint.setVisibility(View.VISIBLE);

            new ValidateDiscountTask(discountCode).execute();
        }

        // The alert is shown only when the flag is true and the message is non-empty; an empty
        // close text falls back to "OK".
        if(Boolean.valueOf(intent.getBooleanExtra("IS_DISPLAY_ALERT",false)) && intent.getStringExtra("DISPLAY_ALERT_MESSAGE") != null && !intent.getStringExtra("DISPLAY_ALERT_MESSAGE").equals("")) {
            String closeTxt;
            if(intent.getStringExtra("DISPLAY_ALERT_CLOSE_TXT") != null && !intent.getStringExtra("DISPLAY_ALERT_CLOSE_TXT").equals("")){
                closeTxt = intent.getStringExtra("DISPLAY_ALERT_CLOSE_TXT");
            }else{
                closeTxt = "OK";
            }
            notificationPopDialog(intent.getStringExtra("DISPLAY_ALERT_MESSAGE"), closeTxt);

        }
    }

    /**
     * The parent argument is not used; rows are built with the application context from Utils.
     */
    private class ServiceListAdapter extends ArrayListAdapter<AvailableService> {
        public ServiceListAdapter(ServiceListFragment parent, ArrayList<AvailableService> services){
            super(Utils.getApplicationContext(),-1,services);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and new rows are ServiceView instances, which populateView
            // relies on when it casts the view.
            convertView = convertView == null ? new ServiceView(getActivity()) : convertView;

            AvailableService item = getItem(position);

            populateView(position, item, convertView);
            return convertView;
        }

        @Override
        protected void populateView(int position, final AvailableService item, final View view) {
            final ImageView imageView = (ImageView) view.findViewById(R.id.service_image);
            TextView txtDiscountDescription= (TextView) view.findViewById(R.id.discount_code_discription);
            LinearLayout discountDescriptionView = (LinearLayout) view.findViewById(R.id.discount_code_discription_container);

            if (Build.VERSION.SDK_INT >= 21) {
                view.setTransitionName("serviceTile");
                // The image is tinted while pressed and cleared on release or cancel; returning
                // false lets the click listener still receive the tap.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            imageView.setColorFilter(getResources().getColor(R.color.colorLochmaraTrans));
                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            imageView.setColorFilter(Color.argb(0, 0, 0, 0));
                        }

                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            imageView.setColorFilter(Color.argb(0, 0, 0, 0));
                        }

                        return false;
                    }
                });
            }


            // The discount description block is shown only when the service has a non-empty
            // description.
            if(item.getDiscountDescription() != null && !item.getDiscountDescription().isEmpty()){
                txtDiscountDescription.setVisibility(View.VISIBLE);
                discountDescriptionView.setVisibility(View.VISIBLE);
                txtDiscountDescription.setText(item.getDiscountDescription());
            } else{
                discountDescriptionView.setVisibility(View.GONE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row view is passed so onServiceSelected can animate it into the next
                    // screen.
                    onServiceSelected(item, view);
                }
            });

            ((ServiceView)view).setService(item);

        }
    }
}

/*
 * Builds a compact card that shows one booked service leg: service image, name, price and
 * discount, currency, hourly rate, flight details, pickup time and pickup/dropoff addresses. After
 * construction inflates the layout and binds its views, a caller runs setLeg, which first fills
 * the service-level parts through setService and then sets texts and visibility from the leg's
 * flight, airport direction, point-to-point flag and app variant. setService also reads the
 * currency and the booked duration from the shared BookingManager booking context, so that context
 * must already hold an itinerary. Taps on the address, estimated-time and service-change areas are
 * passed to an optional ServiceListener with the leg that was last set.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.Font;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.bookingcontext.AvailableService;
import com.cyverio.raltafen.model.bookingcontext.ServiceLeg;
import com.cyverio.raltafen.model.vtod.NameValue;
import com.cyverio.raltafen.util.CurrencyUtil;
import com.raltafen.util.AppVarianceUtil;
import com.raltafen.util.Utils;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Each field below is filled by ButterKnife.bind in setupView from the inflated
 * small_list_item_service layout, so none of them can be used before a constructor has finished.
 */
public class SmallServiceView extends LinearLayout {

    @BindView(R.id.service_view_service_image)
    ImageView serviceImage;

    @BindView(R.id.service_view_service_name)
    TextView serviceName;

    @BindView(R.id.service_view_original_price)
    TextView originalPriceText;

    @BindView(R.id.applicable_icon)
    TextView applicableIcon;

    @BindView(R.id.inapplicable_icon)
    TextView inapplicableIcon;

    @BindView(R.id.service_view_service_name2)
    TextView serviceName2;

    @BindView(R.id.service_view_service_price)
    TextView servicePrice;

    @BindView(R.id.service_view_price_per_hour)
    TextView pricePerHour;

    @BindView(R.id.service_view_iso_currency)
    TextView isoCurrency;

    @BindView(R.id.service_view_minimum_hours_warning_text)
    TextView minimumHoursWarning;

    @BindView(R.id.service_view_discount_code_discription)
    TextView discountCodeDiscription;

    @BindView(R.id.service_view_discount_code_discription_container)
    LinearLayout discountCodeDiscriptionContainer;

    @BindView(R.id.service_view_booking_review_to_from_airport_code)
    TextView toFromAirportCode;

    @BindView(R.id.service_view_booking_review_flight_number)
    TextView flightNumber;

    @BindView(R.id.est_drop_off)
    TextView estDropOff;

    @BindView(R.id.flight_time)
    TextView flightTime;

    @BindView(R.id.service_view_confirmed_depart_arrive_icon)
    TextView confirmedDepartArriveIcon;

    @BindView(R.id.service_view_confirmed_flight_time)
    TextView confirmedFlightTime;

    @BindView(R.id.service_time_pickup)
    TextView serviceTimePickup;

    @BindView(R.id.small_list_item_service_pickup_dropoff_view)
    PickupDropoffView pickupDropoffView;

    @BindView(R.id.small_list_item_service_pickup_dropoff_view_container)
    LinearLayout pickupDropoffViewContainer;

    @BindView(R.id.service_view_booking_review_flight_container)
    LinearLayout serviceBookingReviewFlightContainer;
    @BindView(R.id.service_view_pickup_container)
    LinearLayout serviceViewPickupContainer;

    @BindView(R.id.service_view_service_change_container)
    LinearLayout serviceChangeCcontainer;

    @BindView(R.id.flight_to_from_container)
    LinearLayout flightToFromContainer;

    @BindView(R.id.service_view_estimated_time_container)
    LinearLayout estimatedTimeContainer;

    @BindView(R.id.service_time_container)
    LinearLayout serviceTimeContainer;

    @BindView(R.id.service_view_pickup_time_container)
    LinearLayout pickupTimeContainer;

    @BindView(R.id.service_view_pickup_time)
    TextView pickupTime;

    /**
     * Optional receiver of card taps; while it is null the click listeners set in setLeg do
     * nothing.
     */
    private ServiceListener listener;
    /**
     * Kept for inflating the layout and for Glide image loading in setService.
     */
    Context context;

    public void setListener(ServiceListener listener) {
        this.listener = listener;
    }

    public SmallServiceView(Context context) {
        super(context);
        // The context is stored before setupView runs because setupView inflates with this field.
        this.context = context;
        setupView();
    }

    public SmallServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupView();

    }

    /**
     * Inflation must come before ButterKnife.bind, since binding looks up the ids among the child
     * views that inflate has just attached to this layout.
     */
    protected void setupView() {
        inflate(context, R.layout.small_list_item_service, this);
        ButterKnife.bind(this);
    }

    /**
     * The service is applied first so that the leg-specific visibility rules below can then
     * override the service name set by setService.
     */
    public void setLeg(ServiceLeg leg) {
        setService(leg.getService());

        // The service name shows for point-to-point legs and for legs that do not go to an
        // airport, and hides for to-airport legs. The pickup time row shows for to-airport legs
        // and for point-to-point legs in the variant that AppVarianceUtil.isExecuCar() reports.
        if (leg.getIsPointToPoint() || !leg.isToAirport()) {
            serviceName.setVisibility(View.VISIBLE);
            if (AppVarianceUtil.isExecuCar() && leg.getIsPointToPoint()) {
                pickupTimeContainer.setVisibility(View.VISIBLE);
                serviceName.setVisibility(View.VISIBLE);
                serviceViewPickupContainer.setVisibility(VISIBLE);
                serviceTimeContainer.setVisibility(View.GONE);
                serviceTimePickup.setText(Utils.Date.dateToString(leg.getPickupTime().getStartTime()
                        , Utils.DATE_FORMAT_DISPLAY_PICKUP_TIME));
            } else {
                pickupTimeContainer.setVisibility(View.GONE);
            }
        } else {
            serviceName.setVisibility(View.GONE);
            pickupTimeContainer.setVisibility(View.VISIBLE);
        }

        // The depart/arrive icon text set further down is a glyph character, so the icon TextView
        // is switched to the app's custom font first.
        Utils.setToUseRaltaFenFont(confirmedDepartArriveIcon);

        if (leg.getIsPointToPoint()) {
            pickupDropoffView.setVisibility(View.GONE);
        } else {
            pickupDropoffView.setVisibility(View.VISIBLE);
        }

        // The airport code row is handled only when the flight has a connecting airport code. The
        // code is upper-cased, so "abc" shows as "ABC", and a null or empty code falls back to "".
        // To-airport legs use the "to" template and arriving legs the "from" template.
        if (leg.getFlight() != null && leg.getFlight().getConnectingAirportCode() != null) {

            if (leg.isToAirport()) {

                if (AppVarianceUtil.isExecuCar()) {
                    flightToFromContainer.setVisibility(View.GONE);
                } else {
                    if (leg.getFlight() != null) {
                        String airportCode = leg.getFlight().getConnectingAirportCode() != null &&
                                leg.getFlight().getConnectingAirportCode().length() > 0 ? leg.getFlight().getConnectingAirportCode().toUpperCase() : "";
                        toFromAirportCode.setText(String.format(Utils.getString(R.string.to_airport_code),
                                airportCode));
                    }
                }

            } else {
                if (leg.getFlight() != null) {
                    String airportCode = leg.getFlight().getConnectingAirportCode() != null &&
                            leg.getFlight().getConnectingAirportCode().length() > 0 ? leg.getFlight().getConnectingAirportCode().toUpperCase() : "";
                    toFromAirportCode.setText(String.format(Utils.getString(R.string.from_airport_code),
                            airportCode));
                    toFromAirportCode.setVisibility(View.VISIBLE);
                }
            }
        } else {
            toFromAirportCode.setVisibility(View.GONE);
        }
        // The flight number line joins the upper-cased airline code, or "" when that code is
        // missing, with the flight number through the flight_with_number template.
        if (leg.getFlight() != null && leg.getFlight().getFlightNumber() != null) {
        	
        	if (AppVarianceUtil.isExecuCar() && leg.isToAirport()) {
                    flightToFromContainer.setVisibility(View.GONE);
                } else {
                    
                    if (leg.getFlight() != null) {
                    String airlineCode = leg.getFlight().getAirlineCode() != null &&
                            leg.getFlight().getAirlineCode().length() > 0 ? leg.getFlight().getAirlineCode().toUpperCase() : "";
                    flightNumber.setText(String.format(Utils.getString(R.string.flight_with_number)
                            , airlineCode, leg.getFlight().getFlightNumber()));
                    flightToFromContainer.setVisibility(View.VISIBLE);
                    flightNumber.setVisibility(View.VISIBLE);
                }
            }
        } else {
            flightNumber.setVisibility(View.GONE);
        }

        // The pickup date-time is the default shown time; the from-flight and to-flight branches
        // below replace it with the flight time when the flight has one.
        if (leg.getPickupTime() != null) {
            confirmedFlightTime.setText(Utils.Date.dateToString(leg.getPickupDateTime()
                    , Utils.DATE_FORMAT_DISPLAY_SHORT_WITH_TIME_WITH_COMMMA_SEPARATE));

        }

        pickupDropoffView.setVisibility(View.VISIBLE);

        // The icon glyph is picked by leg type: point-to-point, leaving from an airport, or going
        // to an airport, with the to-airport glyph depending on the app variant.
        if (leg.getIsPointToPoint()) {
            confirmedDepartArriveIcon.setText("|");
            if (!AppVarianceUtil.isExecuCar()) {
                confirmedDepartArriveIcon.setTextColor(getResources().getColor(R.color.colorCongressBlue));
            }
        } else {
            if (!leg.isToAirport()) {
                confirmedDepartArriveIcon.setText("o");
            } else {
                if (AppVarianceUtil.isExecuCar()) {
                    confirmedDepartArriveIcon.setText(Font.stand);
                } else
                    confirmedDepartArriveIcon.setText("n");
            }
        }

        // The pickup/dropoff view and its container are looked up again by id, and the address
        // TextViews are found inside the PickupDropoffView child.
        pickupDropoffView = (PickupDropoffView) findViewById(R.id.small_list_item_service_pickup_dropoff_view);
        pickupDropoffViewContainer = (LinearLayout) findViewById(R.id.small_list_item_service_pickup_dropoff_view_container);
        TextView pickupAddressText = (TextView) pickupDropoffView.findViewById(R.id.pickup_address);
        TextView dropoffAddressText = (TextView) pickupDropoffView.findViewById(R.id.dropoff_address);


        // One of three address layouts is used: from a flight (airport to address), to a flight
        // (address to airport), or address to address.
        if (leg.getFrom().isFlight()) {
            serviceViewPickupContainer.setVisibility(View.GONE);
            pickupAddressText.setText(leg.getFlight().getAirportName() + " - " + leg.getFlight().getAirportCode());
            // The non-airport end is labelled by the user's own location name first, then the
            // location name, then the raw address line.
            if (leg.getAddress().getUserLocationName() != null &&
                    leg.getAddress().getUserLocationName().length() > 0) {
                dropoffAddressText.setText(leg.getAddress().getUserLocationName());
            } else {
                dropoffAddressText.setText((leg.getAddress().getLocationName() != null &&
                        !leg.getAddress().getLocationName().isEmpty()) ?
                        leg.getAddress().getLocationName() :
                        leg.getAddress().getAddressLine());
            }
            if (leg.getFlight().getFlightTime() != null) {
                confirmedFlightTime.setText(Utils.Date.dateToString(leg.getFlight().getFlightTime()
                        , Utils.DATE_FORMAT_DISPLAY_SHORT_WITH_TIME_WITH_COMMMA_SEPARATE));

            }
        } else if (leg.getTo().isFlight()) {
            if (leg.getAddress().getUserLocationName() != null &&
                    leg.getAddress().getUserLocationName().length() > 0) {
                pickupAddressText.setText(leg.getAddress().getUserLocationName());
            } else {
                pickupAddressText.setText((leg.getAddress().getLocationName() != null &&
                        !leg.getAddress().getLocationName().isEmpty()) ?
                        leg.getAddress().getLocationName() :
                        leg.getAddress().getAddressLine());
            }
            dropoffAddressText.setText(leg.getFlight().getAirportName() + " - " + leg.getFlight().getAirportCode());
            // The two flight-time checks are separate because the first sets the confirmed time in
            // the full date format, while the second fills the flightTime label in time-only form,
            // or hides that label when no flight time exists.
            if (leg.getFlight().getFlightTime() != null) {
                confirmedFlightTime.setText(Utils.Date.dateToString(leg.getFlight().getFlightTime()
                        , Utils.DATE_FORMAT_DISPLAY_SHORT_WITH_TIME_WITH_COMMMA_SEPARATE));
            }

            if ( leg.getFlight().getFlightTime() != null) {
                flightTime.setText(Utils.getString(R.string.flight) + " " + Utils.Date.dateToString(leg.getFlight().getFlightTime(), Utils.DATE_FORMAT_TIME_ONLY));
            } else {
                flightTime.setVisibility(View.GONE);
            }

            // The pickup text starts from the pickup window's start time, in a no-year format for
            // to-airport legs in the variant and in the pickup-time format otherwise.
            String str = "";
            if (AppVarianceUtil.isExecuCar() && leg.isToAirport()) {
                str = Utils.Date.dateToString(leg.getPickupTime().getStartTime()
                , Utils.DATE_FORMAT_DISPLAY_NO_YEAR);
            flightTime.setVisibility(View.VISIBLE);	   
            } else {
                str = Utils.Date.dateToString(leg.getPickupTime().getStartTime()
                        , Utils.DATE_FORMAT_DISPLAY_PICKUP_TIME);
            }

            // Services that are not the variant type add the window's end time as a range, giving
            // "start - end". When the end time is null, only the start is shown.
            if (!leg.getService().isExecucar()) {
                if (leg.getPickupTime().getEndTime() != null) {
                    str = str + " - " + Utils.Date.dateToString(leg.getPickupTime().getEndTime()
                            , Utils.DATE_FORMAT_DISPLAY_PICKUP_TIME);
                }
            }
            serviceViewPickupContainer.setVisibility(View.VISIBLE);
            pickupTime.setVisibility(VISIBLE);
            pickupTime.setText(str);

            // Service is Execucar only, toAirport, and flight departuring
            if (AppVarianceUtil.isExecuCar() && leg.isToAirport()) {
                confirmedFlightTime.setVisibility(View.GONE);
                flightTime.setVisibility(View.VISIBLE);
            }

        } else {
            // Point-to-point legs in the variant show the pickup row with the start time in
            // no-year format and hide the flight, confirmed-time and service-name rows.
            if (leg.getIsPointToPoint() && AppVarianceUtil.isExecuCar()) {
                serviceViewPickupContainer.setVisibility(View.VISIBLE);
                confirmedDepartArriveIcon.setText(Font.stand);
                confirmedFlightTime.setVisibility(View.GONE);
                flightToFromContainer.setVisibility(View.GONE);
                serviceName.setVisibility(View.GONE);
                pickupTime.setVisibility(VISIBLE);
                pickupTime.setText(Utils.Date.dateToString(leg.getPickupTime().getStartTime()
                        , Utils.DATE_FORMAT_DISPLAY_NO_YEAR));
            } else {
                serviceViewPickupContainer.setVisibility(View.GONE);
            }

            // Each end uses the same order as above: user location name, then location name, then
            // address line. When all of them are empty or null, the address text is left as it
            // was.
            if (leg.getFrom().getUserLocationName() != null &&
                    leg.getFrom().getUserLocationName().length() > 0) {
                pickupAddressText.setText(leg.getFrom().getUserLocationName());
            } else if (leg.getFrom().getLocationName() != null &&
                    leg.getFrom().getLocationName().length() > 0) {
                pickupAddressText.setText(leg.getFrom().getLocationName());
            } else if (leg.getFrom().getAddressLine() != null) {
                pickupAddressText.setText(leg.getFrom().getAddressLine());
            }

            if (leg.getTo().getUserLocationName() != null &&
                    leg.getTo().getUserLocationName().length() > 0) {
                dropoffAddressText.setText(leg.getTo().getUserLocationName());
            } else if (leg.getTo().getLocationName() != null &&
                    leg.getTo().getLocationName().length() > 0) {
                dropoffAddressText.setText(leg.getTo().getLocationName());
            } else if (leg.getTo().getAddressLine() != null) {
                dropoffAddressText.setText(leg.getTo().getAddressLine());
            }
        }

        // A non-empty discount description shows the discount row with the "inapplicable" string
        // and an icon glyph in the custom font. Otherwise the row and its icon are hidden.
        if (leg.getService().getDiscountDescription() != null && !leg.getService().getDiscountDescription().isEmpty()) {
            discountCodeDiscription.setVisibility(View.VISIBLE);
            discountCodeDiscriptionContainer.setVisibility(View.VISIBLE);
            discountCodeDiscription.setText(getResources().getString(R.string.inapplicable));
            Utils.setToUseRaltaFenFont(inapplicableIcon);
            inapplicableIcon.setText("@");
            inapplicableIcon.setVisibility(View.VISIBLE);
        } else {
            discountCodeDiscriptionContainer.setVisibility(View.GONE);
            discountCodeDiscription.setVisibility(View.GONE);
            inapplicableIcon.setVisibility(View.GONE);
        }

        // New click listeners are created on every call, so taps always report the leg from the
        // latest setLeg call.
        pickupDropoffView.setPickupDropoffClickable(rowFlightDetailsOnClick(leg));
        pickupDropoffView.setOnClickListener(rowFlightDetailsOnClick(leg));
        pickupDropoffViewContainer.setOnClickListener(rowFlightDetailsOnClick(leg));
        estimatedTimeContainer.setOnClickListener(estimatedTimeOnClick(leg));
        serviceChangeCcontainer.setOnClickListener(serviceChangeOnClick(leg));
    }

    /**
     * A null service returns at once and leaves every service-related view as it was.
     */
    public void setService(AvailableService service) {
        if (service == null) return;

        if (service.getDescription() != null) {
            serviceName.setText(service.getDescription());
            serviceName2.setText(service.getDescription());
            // Long names get a smaller size so they fit: a 25-character description is set to
            // 18sp, while one of 20 or fewer characters keeps the layout's size.
            if (service.getDescription().length() > 20) {
                serviceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }

        servicePrice.setText(service.getPriceString());

        // The struck-through base price and the applicable icon show only when there is a discount
        // amount and no discount description. A described discount is shown instead by the
        // discount row in setLeg.
        if (service.getDiscount() > 0 && service.getDiscountDescription() == null) {
            originalPriceText.setText(service.getBasePriceString());
            // The strike-through flag is OR-ed into the existing paint flags so that other flags
            // on the view are kept.
            originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            Utils.setToUseRaltaFenFont(applicableIcon);
            applicableIcon.setText("@");

            originalPriceText.setVisibility(View.VISIBLE);
            applicableIcon.setVisibility(View.VISIBLE);

            // For these two discount codes, compared ignoring case, the struck-through price and
            // icon are hidden again, even though a discount applies.
            if (service.getDiscountCode().equalsIgnoreCase("LFV54") ||
                    service.getDiscountCode().equalsIgnoreCase("6ZFMH")) {
                originalPriceText.setVisibility(View.GONE);
                applicableIcon.setVisibility(View.GONE);
            }
        } else {
            originalPriceText.setVisibility(View.GONE);
            applicableIcon.setVisibility(View.GONE);
        }

        // The currency label comes from the shared booking context's currency id, not from the
        // service.
        isoCurrency.setText(CurrencyUtil.getCurrencyType(BookingManager.getInstance().getBookingContext().getCurrencyId()));

        Uri imageUrl = service.getImageUrl();
        // With no image URL, Glide is not called and the ImageView keeps whatever it showed
        // before. The placeholder matches the service type while the image loads.
        if (imageUrl != null) {
            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(service.isExecucar() ? R.drawable.service_placeholder_ecar : R.drawable.service_placeholder)
                    .crossFade()
                    .into(serviceImage);
        }

        // The special input value is read as a duration in minutes and parsed with
        // Integer.parseInt, so a non-numeric value throws NumberFormatException.
        NameValue spcialInputs = BookingManager.getInstance().getBookingContext().getItinerary().getSpecialInputs();
        if (spcialInputs != null && spcialInputs.getValue() != null) {
            int quantity = Integer.parseInt(spcialInputs.getValue().toString());
            // Integer division rounds down to whole hours. For example, 150 minutes gives 2 hours,
            // so a service with a minimum of 3 shows the minimum-hours warning.
            int quantityHours = quantity / 60;
            if (service.getMinQuantity() > quantityHours) {
                minimumHoursWarning.setText(String.format(Utils.getString(R.string.hour_minimum), Math.round(service.getMinQuantity())));
                minimumHoursWarning.setVisibility(View.VISIBLE);

            } else {
                minimumHoursWarning.setVisibility(View.GONE);
            }
            // The hourly price is hidden only when the duration is exactly 0. A 30-minute value
            // gives 0 hours but still shows the price.
            if (quantityHours == 0 && quantity == 0) {
                pricePerHour.setVisibility(View.GONE);
            } else {
                BookingManager bookingManager = BookingManager.getInstance();
                String currencyLangID = CurrencyUtil.getCurrencyLangID(bookingManager.getBookingContext().getCurrencyId());
                String countryIDType = CurrencyUtil.getCountryIDType(bookingManager.getBookingContext().getCurrencyId());
                // The currency formatter uses a Locale built from the language and country ids
                // mapped from the booking's currency id.
                NumberFormat format = NumberFormat.getCurrencyInstance(new Locale(currencyLangID, countryIDType));
                // A positive unit charge keeps up to two decimals. A charge of 0 or less is
                // formatted with no fraction digits.
                if (service.getUnitCharge() > 0) {
                    format.setMaximumFractionDigits(2);
                } else {
                    format.setMaximumFractionDigits(0);
                }

                pricePerHour.setText(String.format(Utils.getString(R.string.price_per_hour),
                        CurrencyUtil.displayCurrency(format.format(service.getUnitCharge()))));
                pricePerHour.setVisibility(View.VISIBLE);
            }
        } else {
            minimumHoursWarning.setVisibility(View.GONE);
            pricePerHour.setVisibility(View.GONE);
        }

        // The discount row is hidden here as well, so a view filled only through setService,
        // without setLeg, hides the row when there is no description.
        if (service.getDiscountDescription() == null || service.getDiscountDescription().isEmpty()) {
            discountCodeDiscriptionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks for the three tappable areas, each given the leg shown when setLeg last ran.
     */
    public interface ServiceListener {
        void cardFlightDetailsClick(ServiceLeg leg);

        void cardEstimatedTimeClick(ServiceLeg leg);

        void cardServiceClick(ServiceLeg leg);
    }

    /**
     * Used for the pickup/dropoff view, its click handling inside that view, and its container, so
     * a tap on any of them reports flight details.
     */
    private OnClickListener rowFlightDetailsOnClick(final ServiceLeg leg) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cardFlightDetailsClick(leg);
                }
            }
        };
    }

    /**
     * Attached to the estimated-time container. It checks the listener at tap time, so a listener
     * set after setLeg still receives the taps.
     */
    private OnClickListener estimatedTimeOnClick(final ServiceLeg leg) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cardEstimatedTimeClick(leg);
                }
            }
        };
    }

    /**
     * Attached to the service-change container, and passes the tap on as cardServiceClick with the
     * captured leg.
     */
    private OnClickListener serviceChangeOnClick(final ServiceLeg leg) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cardServiceClick(leg);
                }
            }
        };
    }
}

/*
 * Renders one AvailableService as a list row: its name, price, struck-through base price, currency
 * code, image, logo, minimum-hours warning, hourly rate and discount description. setupView
 * inflates list_item_service and binds the fields through ButterKnife. setService then fills those
 * fields, reading the currency id and the itinerary's special inputs from the BookingManager
 * singleton's booking context.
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
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.bookingcontext.AvailableService;
import com.cyverio.raltafen.model.vtod.NameValue;
import com.cyverio.raltafen.util.CurrencyUtil;
import com.raltafen.util.AppVarianceUtil;
import com.raltafen.util.Utils;

import java.text.NumberFormat;
import java.util.Locale;

public class ServiceView extends LinearLayout
{
    Context context;
    /**
     * Name size from the layout, in pixels, captured once after inflation so it can be restored
     * after a long name has shrunk the text.
     */
    private float defaultNameTextSizePx;
    @BindView(R.id.service_image)
    ImageView serviceImage;
    @BindView(R.id.service_logo)
    ImageView serviceLogo;
    @BindView(R.id.service_name)
    TextView serviceName;
    @BindView(R.id.service_price)
    TextView servicePrice;
    @BindView(R.id.iso_currency)
    TextView isoCurrency;
    @BindView(R.id.original_price)
    TextView originalPriceText;
    @BindView(R.id.minimum_hours_warning_text)
    TextView minimumHoursWarning;
    @BindView(R.id.price_per_hour)
    TextView pricePerHour;
    @BindView(R.id.discount_code_discription_container)
    LinearLayout discountCodeDiscriptionContainer;
    @BindView(R.id.discount_code_discription)
    TextView discountCodeDiscription;

    public ServiceView(Context context)
    {
        super(context);
        this.context = context;
        setupView();
    }

    public ServiceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        setupView();
    }

    protected void setupView()
    {
        View.inflate(context, R.layout.list_item_service, this);
        ButterKnife.bind(this);
        defaultNameTextSizePx = serviceName.getTextSize();
    }

    public void setService(AvailableService service)
    {
        serviceName.setText(service.getDescription());
        // Names longer than 20 characters, for example 24, are set to 18sp. Shorter ones go back
        // to the captured size, given as PX because getTextSize returns pixels.
        if (service.getDescription().length() > 20) {
            serviceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {
            serviceName.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultNameTextSizePx);
        }
        servicePrice.setText(service.getPriceString());

        // The struck-through base price appears only for a discount that has no description. A
        // described discount appears in the description box below instead, and the original price
        // becomes INVISIBLE.
        if (service.getDiscount() > 0 && service.getDiscountDescription() == null) {
            originalPriceText.setText(service.getBasePriceString());
            // The strike flag is OR-ed in so the other paint flags stay set.
            originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceText.setVisibility(View.VISIBLE);
        } else {
            hideDiscountContainer();
        }
        isoCurrency.setText(CurrencyUtil.getCurrencyType(BookingManager.getInstance().getBookingContext().getCurrencyId()));
        
        Uri serviceImageUrl = service.getImageUrl();
        if (serviceImageUrl != null)
        {
            // Execucar services get their own placeholder while the image loads.
            Glide.with(context).load(serviceImageUrl)
                    .placeholder(service.isExecucar() ? R.drawable.service_placeholder_ecar : R.drawable.service_placeholder)
                    .crossFade().into(serviceImage);
        }
        
        Uri serviceLogoUrl = service.getLogoUrl();
        if (serviceLogoUrl != null)
        {
        	// In the ExecuCar app variant, the logo is hidden even when a URL exists.
        	if (AppVarianceUtil.isExecuCar()) {
        		serviceLogo.setVisibility(GONE);
        	}
        	else	{
	            serviceLogo.setVisibility(VISIBLE);
	            Glide.with(context).load(serviceLogoUrl).into(serviceLogo);
        	}
        }

        // When present, the special input value is parsed as an int duration that the code treats
        // as minutes; a non-numeric value makes parseInt throw NumberFormatException.
        NameValue specialInputs = BookingManager.getInstance().getBookingContext().getItinerary().getSpecialInputs();
        if (specialInputs != null && specialInputs.getValue() != null) {
            int duration = Integer.parseInt(specialInputs.getValue().toString());
            // Integer division truncates: 150 gives 2 hours, and 59 gives 0.
            int hours = duration / 60;
            // Example: a minimum quantity of 3 with a duration of 150 gives 2 hours, so the
            // warning shows hour_minimum formatted with the minimum rounded to 3.
            if (service.getMinQuantity() > hours) {

                minimumHoursWarning.setText(String.format(Utils.getString(R.string.hour_minimum),
                        Math.round(service.getMinQuantity())));
                minimumHoursWarning.setVisibility(View.VISIBLE);
            } else {
                minimumHoursWarning.setVisibility(View.GONE);
            }
            // hours is 0 for any duration from 0 to 59, so the hourly rate is hidden only when the
            // duration is exactly 0.
            if (hours == 0 && duration == 0) {
                pricePerHour.setVisibility(GONE);
            } else {
                BookingManager bookingManager = BookingManager.getInstance();
                String localeCurrencyCode = CurrencyUtil.getCurrencyLangID(bookingManager.getBookingContext().getCurrencyId());
                String countryCode = CurrencyUtil.getCountryIDType(bookingManager.getBookingContext().getCurrencyId());
                // The currency formatter's locale is built from the language and country codes
                // mapped from the booking's currency id.
                NumberFormat fmt = NumberFormat.getCurrencyInstance(new Locale( localeCurrencyCode, countryCode));
                // A positive unit charge keeps up to two decimals. A charge of 0 is formatted with
                // none, since lowering the maximum fraction digits also lowers the minimum.
                if (service.getUnitCharge() > 0) {
                    fmt.setMaximumFractionDigits(2);
                } else {
                    fmt.setMaximumFractionDigits(0);
                }
                pricePerHour.setText(String.format(Utils.getString(R.string.price_per_hour),
                        CurrencyUtil.displayCurrency(fmt.format(service.getUnitCharge()))));
                pricePerHour.setVisibility(VISIBLE);
            }
        }

        // A non-empty description shows both the text and its container; otherwise only the
        // container is set to GONE.
        if (service.getDiscountDescription() != null && !service.getDiscountDescription().isEmpty()) {
            discountCodeDiscription.setVisibility(View.VISIBLE);
            discountCodeDiscriptionContainer.setVisibility(View.VISIBLE);
            discountCodeDiscription.setText(service.getDiscountDescription());
        } else {
            discountCodeDiscriptionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the space the original price occupies.
     */
    public void hideDiscountContainer() {
        originalPriceText.setVisibility(View.INVISIBLE);
    }
}

/*
 * Fills one service card: name, price, currency, discount state, description, image and logo, plus
 * hourly pricing taken from the current itinerary. Both constructors inflate the layout into this
 * view and bind its fields with ButterKnife before setService can use them. setService reads
 * currency and special inputs from the shared BookingManager singleton. It shows one of three
 * discount displays: a struck-through base price, a round-trip discount amount, or nothing. A
 * final check on the discount description then decides whether the inapplicable-discount container
 * is shown.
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

public class CircularServiceView extends LinearLayout {
    @BindView(R.id.service_image) ImageView serviceImage;
    @BindView(R.id.service_logo) ImageView serviceLogo;
    @BindView(R.id.service_name) TextView serviceName;
    @BindView(R.id.service_price) TextView servicePrice;
    @BindView(R.id.iso_currency) TextView isoCurrency;
    @BindView(R.id.original_price) TextView originalPriceText;
    @BindView(R.id.minimum_hours_warning_text) TextView minimumHoursWarning;
    @BindView(R.id.price_per_hour) TextView pricePerHour;
    @BindView(R.id.discount_code_discription_container) LinearLayout discountCodeDiscriptionContainer;
    @BindView(R.id.discount_code_discription) TextView discountCodeDiscription;
    @BindView(R.id.service_discription) TextView serviceDiscription;
    @BindView(R.id.inapplicable_icon) TextView inapplicableIcon;
    @BindView(R.id.applicable_icon) TextView applicableIcon;
    @BindView(R.id.round_trip_discount_message) TextView roundTripDiscountMessage;

    Context context;
    private float defaultNameTextSizePx;

    public CircularServiceView(Context context) {
        super(context);

        this.context = context;
        setupView();
    }

    public CircularServiceView(Context context, AttributeSet set) {
        super(context, set);

        this.context = context;
        setupView();
    }

    /**
     * Inflating with this as root attaches the layout's children directly to this LinearLayout, so
     * ButterKnife.bind can then find them.
     */
    protected void setupView() {
        // Inflate layout and bind views
        View.inflate(context, R.layout.circular_list_item_service, this);
        ButterKnife.bind(this);
        defaultNameTextSizePx = serviceName.getTextSize();
    }

    public void setService(AvailableService service) {
       // Set basic service info
        serviceName.setText(service.getDescription());
        // Names longer than 20 characters drop to 18sp.
        if (service.getDescription().length() > 20){
            serviceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {
            serviceName.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultNameTextSizePx);
        }
        servicePrice.setText(service.getPriceString());

        // A direct discount with no description. OR-ing the strike-through flag keeps any other
        // paint flags already set.
        if (service.getDiscount() > 0.00 && service.getDiscountDescription() == null) {
    		originalPriceText.setText(service.getBasePriceString());
    		originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    		originalPriceText.setVisibility(VISIBLE);
    		Utils.setToUseRaltaFenFont(applicableIcon);
    		applicableIcon.setText("@");
    		applicableIcon.setVisibility(VISIBLE);
    		roundTripDiscountMessage.setVisibility(GONE);
    		// For these two codes the discount still applies, but the struck price and icon are
    		// hidden.
    		if(service.getDiscountCode().equalsIgnoreCase("LFV54") || service.getDiscountCode().equalsIgnoreCase("6ZFMH")) {
    			originalPriceText.setVisibility(GONE);
        		applicableIcon.setVisibility(GONE);
    		}
    		    		
    	} else if (service.getRoundtripDiscount() > 0.00) {
    		// A round-trip discount with a description shows the inapplicable notice and hides the
    		// base price and applied icon.
    		if (service.getDiscountDescription() != null && !service.getDiscountDescription().isEmpty()) {
    			discountCodeDiscription.setVisibility(VISIBLE);
    			discountCodeDiscriptionContainer.setVisibility(VISIBLE);
    			Utils.setToUseRaltaFenFont(inapplicableIcon);
    			inapplicableIcon.setText("@");
    			inapplicableIcon.setVisibility(VISIBLE);
    			roundTripDiscountMessage.setVisibility(GONE);
    			discountCodeDiscription.setText(getResources().getString(R.string.inapplicable));
    			
    			originalPriceText.setVisibility(GONE);
    			applicableIcon.setVisibility(GONE);
        		
    		} else {
    			// Shows the discount amount with two decimals, e.g. 5.0 becomes "5.00". Resetting
    			// the paint flags clears any strike-through left by an earlier setService call on
    			// this view.
    			originalPriceText.setText(String.format("%.2f", service.getRoundtripDiscount()));
        		originalPriceText.setVisibility(VISIBLE);
        		originalPriceText.setPaintFlags(0);
        		Utils.setToUseRaltaFenFont(applicableIcon);
        		applicableIcon.setText("@");
        		applicableIcon.setVisibility(VISIBLE);
        		roundTripDiscountMessage.setVisibility(VISIBLE);
        		discountCodeDiscriptionContainer.setVisibility(GONE);
    		}
    	} else {
    		// No discount of either kind hides every discount indicator.
    		originalPriceText.setVisibility(GONE);
    		applicableIcon.setVisibility(GONE);
    		roundTripDiscountMessage.setVisibility(GONE);
		} 

        isoCurrency.setText(CurrencyUtil.getCurrencyType(
                BookingManager.getInstance().getBookingContext().getCurrencyId()));
        serviceDiscription.setText(service.getLongDescription());

        // Set service image and logo.
        Uri imageUri = service.getImageUrl();
        if (imageUri != null) {
            Glide.with(context)
                    .load(imageUri)
                    .placeholder(service.isExecucar()?R.drawable.service_placeholder_ecar:R.drawable.service_placeholder)
                    .crossFade()
                    .into(serviceImage);
        }

        Uri logoUri = service.getLogoUrl();
        if (logoUri != null) {
            if(AppVarianceUtil.isExecuCar()){
                serviceLogo.setVisibility(GONE);
            }else{
                serviceLogo.setVisibility(VISIBLE);
                Glide.with(context)
                        .load(logoUri)
                        .into(serviceLogo);
            }
        }
        
        // The special-input value is read as minutes and must parse as a whole number. Example:
        // "150" gives 2 hours, so a minimum of 3 shows the warning with "3".
        NameValue specialInputs = BookingManager.getInstance().getBookingContext().getItinerary().getSpecialInputs();
        if(specialInputs != null && specialInputs.getValue() != null){
        	int durationMinutes = Integer.parseInt(specialInputs.getValue().toString());
			int hours = durationMinutes / 60;
			float minQuantity = service.getMinQuantity();
			if(minQuantity > hours){
				minimumHoursWarning.setText(String.format(Utils.getString(R.string.hour_minimum), Math.round(minQuantity)));
				minimumHoursWarning.setVisibility(View.VISIBLE);
			}
			else
				minimumHoursWarning.setVisibility(View.GONE);
        	
        	// Only a value of 0 hides the hourly price. Example: 30 gives 0 hours but still shows
        	// it.
        	if(hours == 0 && durationMinutes == 0){
        		pricePerHour.setVisibility(View.GONE);
        	}
        	else{
        		BookingManager bm = BookingManager.getInstance();
        		String language = CurrencyUtil.getCurrencyLangID(bm.getBookingContext().getCurrencyId());
        		String country = CurrencyUtil.getCountryIDType(bm.getBookingContext().getCurrencyId());
        		
        		// The locale comes from the booking's currency. A positive unit charge keeps up to
        		// two decimals; a zero charge shows none.
        		NumberFormat format = NumberFormat.getCurrencyInstance(new Locale(language, country));
        		if(service.getUnitCharge() > 0)
        			format.setMaximumFractionDigits(2);
        		else
        			format.setMaximumFractionDigits(0);
        		
        		String price = CurrencyUtil.displayCurrency(format.format(service.getUnitCharge()));
        		
        		pricePerHour.setText(String.format(Utils.getString(R.string.price_per_hour), price));
        		pricePerHour.setVisibility(View.VISIBLE);
        	}	
        } else {
        	pricePerHour.setVisibility(View.GONE);
        	minimumHoursWarning.setVisibility(View.GONE);
        }

        // Runs after all the branches above, so the container's final visibility depends only on
        // whether a discount description exists.
        if (service.getDiscountDescription() != null && !service.getDiscountDescription().isEmpty()) {
			discountCodeDiscription.setVisibility(VISIBLE);
			discountCodeDiscriptionContainer.setVisibility(VISIBLE);
			Utils.setToUseRaltaFenFont(inapplicableIcon);
			inapplicableIcon.setText("@");
			inapplicableIcon.setVisibility(VISIBLE);
			discountCodeDiscription.setText(getResources().getString(R.string.inapplicable));
		} else {
    		discountCodeDiscriptionContainer.setVisibility(GONE);
		}
    }
}

/*
 * Builds a vertical list of cost rows. Each row is inflated from a layout, appended to this
 * LinearLayout, given an alternating background and labelled with the booking's currency code. One
 * pair of overloads takes a numeric price and formats it through CurrencyUtil; the other takes a
 * preformatted string. The display mode chooses between the price column and the total column.
 * clearDetailItems removes every row so the list can be rebuilt.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.ButterKnife;

import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.util.CurrencyUtil;

/**
 * Cost detail widget. It lists each price and description
 * of the service.
 */
public class CostDetailView extends LinearLayout {

    // -------------------------------------------------------------------------
    // CONSTANTS
    // -------------------------------------------------------------------------

    private static final int DISPLAY_MODE_NORMAL            = 0;
    /**
     * These modes are private, so callers of the three-argument overloads must pass the raw values
     * 0, 1 or 2.
     */
    private static final int DISPLAY_MODE_PAYMENT_VOUCHERS  = 1;
    private static final int DISPLAY_MODE_TOTAL_CHARGE      = 2;


    // -------------------------------------------------------------------------
    // ATTRIBUTES
    // -------------------------------------------------------------------------

    Context context;

    /**
     * Filled by ButterKnife.bind in the constructors; these are the only bindings, so no child
     * views need to exist first.
     */
    @BindColor(R.color.colorWhite) int colorCostItemNormal;
    @BindColor(R.color.colorLightGray) int colorCostItemAlternate;

    // -------------------------------------------------------------------------
    // POINT OF ENTRY
    // -------------------------------------------------------------------------

    public CostDetailView(Context context) {
        super(context);
        this.context = context;

        ButterKnife.bind(this);
    }

    public CostDetailView(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;

        ButterKnife.bind(this);
    }

    // -------------------------------------------------------------------------
    // PUBLIC
    // -------------------------------------------------------------------------

    public void addDetailItem(String costDescription, double costPrice) {
        addDetailItem(costDescription, costPrice, DISPLAY_MODE_NORMAL);
    }

    public void addDetailItem(String costDescription, double costPrice, int displayMode) {
        // Inflating with a null parent drops the row root's layout attributes; addView then gives
        // the row default LinearLayout params.
        View view = LayoutInflater.from(context).inflate(R.layout.detail_item_cost, null);
        addView(view);

        View container = view.findViewById(R.id.cost_container);
        TextView descriptionText = view.findViewById(R.id.cost_description);
        TextView priceText = view.findViewById(R.id.cost_price);
        TextView totalText = view.findViewById(R.id.cost_total);
        TextView isoCurrency = view.findViewById(R.id.iso_currency);

        // The count includes the row just added. The first row gives 1, which is odd, so it gets
        // the alternate colour; the second gives 2 and gets the normal colour.
        container.setBackgroundColor(getChildCount() % 2 == 0?colorCostItemNormal:colorCostItemAlternate);

        descriptionText.setText(costDescription);
        isoCurrency.setText(CurrencyUtil.getCurrencyType(BookingManager.getInstance().getBookingContext().getCurrencyId()));
        // Total mode shows the amount in the total field and hides the price. Every other mode
        // uses the price field.
        if(displayMode == DISPLAY_MODE_TOTAL_CHARGE) {
            totalText.setText(CurrencyUtil.displayCurrency(CurrencyUtil.formatCurrencyValue(costPrice)));
            totalText.setVisibility(VISIBLE);
            priceText.setVisibility(GONE);
        }else {
            priceText.setText(CurrencyUtil.displayCurrency(CurrencyUtil.formatCurrencyValue(costPrice)));
        }
    }

    public void addDetailItem(String costDescription, String costPrice) {
        addDetailItem(costDescription, costPrice, DISPLAY_MODE_NORMAL);
    }

    public void addDetailItem(String costDescription, String costPrice, int displayMode) {
        View view = LayoutInflater.from(context).inflate(R.layout.detail_item_cost, null);
        addView(view);

        View container = view.findViewById(R.id.cost_container);
        TextView descriptionText = view.findViewById(R.id.cost_description);
        TextView priceText = view.findViewById(R.id.cost_price);
        TextView totalText = view.findViewById(R.id.cost_total);
        TextView isoCurrency = view.findViewById(R.id.iso_currency);

        container.setBackgroundColor(getChildCount() % 2 == 0?colorCostItemNormal:colorCostItemAlternate);

        descriptionText.setText(costDescription);
        isoCurrency.setText(CurrencyUtil.getCurrencyType(BookingManager.getInstance().getBookingContext().getCurrencyId()));
        if(displayMode == DISPLAY_MODE_TOTAL_CHARGE) {
            // In total mode the string is shown exactly as passed, without displayCurrency.
            totalText.setText(costPrice);
            totalText.setVisibility(VISIBLE);
            priceText.setVisibility(GONE);
        } else if(displayMode == DISPLAY_MODE_PAYMENT_VOUCHERS) {
            priceText.setText(CurrencyUtil.displayCurrency(costPrice));
        } else {
            priceText.setText(CurrencyUtil.displayCurrency(costPrice));
        }
    }

    public void clearDetailItems() {
        removeAllViews();
    }

}

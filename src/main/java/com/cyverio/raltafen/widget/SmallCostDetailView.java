/*
 * Builds a list of cost lines, each inflated from small_detail_item_cost and appended as a new
 * child on every addDetailItem call. A line shows a description, the booking's currency code and
 * an amount styled by displayMode: 0 plain, 1 in parentheses, and 2 in the total view with the
 * price view hidden. The four view fields point at the latest line only, so removeIsoCurrency
 * affects just that line.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.util.CurrencyUtil;

public class SmallCostDetailView extends LinearLayout
{
    Context context;
    
    TextView costDescription;
    TextView costPrice;
    TextView costTotal;
    TextView isoCurrency;

    public SmallCostDetailView(Context context)
    {
        super(context);
        this.context = context;
        ButterKnife.bind(this);
    }

    public SmallCostDetailView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        ButterKnife.bind(this);
    }

    /**
     * Short form that uses displayMode 0, the plain amount.
     */
    public void addDetailItem(String description, double price)
    {
        addDetailItem(description, price, 0);
    }

    public void addDetailItem(String description, String price)
    {
        addDetailItem(description, price, 0);
    }

    public void addDetailItem(String description, double price, int displayMode)
    {
        // Inflated with a null parent, so the item root's layout attributes are not applied and
        // addView gives it default LinearLayout params.
        View v = LayoutInflater.from(context).inflate(R.layout.small_detail_item_cost, null);
        addView(v);
        costDescription = v.findViewById(R.id.cost_description);
        costPrice = v.findViewById(R.id.cost_price);
        costTotal = v.findViewById(R.id.cost_total);
        isoCurrency = v.findViewById(R.id.iso_currency);
        costDescription.setText(description);
        isoCurrency.setText(CurrencyUtil.getCurrencyType(BookingManager.getInstance().getBookingContext().getCurrencyId()));
        // Mode 2 moves the formatted amount into costTotal and hides costPrice; any mode other
        // than 1 or 2 takes the plain branch below.
        if (displayMode == 2)
        {
            costTotal.setText(CurrencyUtil.displayCurrency(CurrencyUtil.formatCurrencyValue(price)));
            costTotal.setVisibility(VISIBLE);
            costPrice.setVisibility(GONE);
        }
        else if (displayMode == 1)
        {
            // Here the closing parenthesis is joined to the formatted value before displayCurrency
            // runs, while the opening one is added after it.
            costPrice.setText("(" + CurrencyUtil.displayCurrency(CurrencyUtil.formatCurrencyValue(price) + ")"));
        }
        else
        {
            costPrice.setText(CurrencyUtil.displayCurrency(CurrencyUtil.formatCurrencyValue(price)));
        }
    }
    
    /**
     * Uses the same layout and modes as the double overload but takes the price string as given.
     * Mode 2 shows it without displayCurrency, while modes 1 and 0 pass it through
     * displayCurrency.
     */
    public void addDetailItem(String description, String price, int displayMode)    {
        View v = LayoutInflater.from(context).inflate(R.layout.small_detail_item_cost, null);
        addView(v);
        costDescription = v.findViewById(R.id.cost_description);
        costPrice = v.findViewById(R.id.cost_price);
        costTotal = v.findViewById(R.id.cost_total);
        isoCurrency = v.findViewById(R.id.iso_currency);
        costDescription.setText(description);
        isoCurrency.setText(CurrencyUtil.getCurrencyType(BookingManager.getInstance().getBookingContext().getCurrencyId()));
        if (displayMode == 2)
        {
            costTotal.setText(price);
            costTotal.setVisibility(VISIBLE);
            costPrice.setVisibility(GONE);
        }
        else if (displayMode == 1)
        {
            costPrice.setText("(" + CurrencyUtil.displayCurrency(price) + ")");
        }
        else
        {
            costPrice.setText(CurrencyUtil.displayCurrency(price));
        }
    }
    
    /**
     * Hides the currency code of the most recently added line only, and throws
     * NullPointerException if no line has been added yet.
     */
    public void removeIsoCurrency() 
    {
    	isoCurrency.setVisibility(GONE);
    }
}

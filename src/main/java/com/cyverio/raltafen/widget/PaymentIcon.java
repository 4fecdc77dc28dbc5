/*
 * Small view that inflates a layout holding one payment image, binds it with ButterKnife, and lets
 * callers swap that image by drawable resource id. It can only be created from code, since it has
 * no AttributeSet constructor.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyverio.raltafen.R;

public class PaymentIcon extends LinearLayout {

    Context context;

    @BindView(R.id.payment_icon)
    ImageView paymentImage;

    public PaymentIcon(Context context) {
        super(context);
        this.context = context;
        setupView();
    }

    protected void setupView() {
        inflate(context, R.layout.payment_icons, this);
        ButterKnife.bind(this);
    }

    public void setPaymentImage(int resId) {
        paymentImage.setImageResource(resId);
    }
}

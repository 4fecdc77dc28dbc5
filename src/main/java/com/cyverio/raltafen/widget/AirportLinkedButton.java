/*
 * Implements a two-position toggle whose icon slides between the left and right ends of a slider
 * container. The position is kept as an int, 0 for left and 1 for right, and SaveableStateIntView
 * saves and restores it. Each tap moves the icon and notifies AirportLinkedButtonListener. When
 * the icon is not visible, a tap reports onAroundTown instead.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cyverio.raltafen.R;
import com.raltafen.util.Utils;
import com.raltafen.widget.SaveableStateIntView;

    public class AirportLinkedButton extends SaveableStateIntView {

    public interface AirportLinkedButtonListener {
        public void onAroundTown();
        public void onLeftSelected();
        public void onRightSelected();
    }

    AirportLinkedButtonListener listener;
    View sliderContainer;
    TextView icon;

    /**
     * 0 is left and 1 is right; setSelected shows a different icon glyph for each.
     */
    int selected = 0;

    public AirportLinkedButton(Context context) {
        super(context);
    }

    public AirportLinkedButton(Context context,AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Applies a restored right-hand position here with no animation, because view widths are
        // only known after layout. Offset is the container width minus the icon width, e.g. 300 -
        // 60 = 240.
        if(selected == 1) {
            float offset = sliderContainer.getWidth() - icon.getWidth();
            icon.animate()
                    .x(offset)
                    .setDuration(0)
                    .start();
        }
    }

    @Override
    public int getSaved() {
        return getSelected();
    }

    @Override
    public void restoreSaved(int saved) {
        setSelected(saved);
    }

    @Override
    protected void setupView(AttributeSet attrs) {
        inflate(getContext(), R.layout.linked_button_airport, this);

        sliderContainer = findViewById(R.id.slider_container);

        icon = (TextView) findViewById(R.id.icon);
        Utils.setToUseRaltaFenFont(icon);

        // Starts on the left; setSelected uses icon, so this must come after the lookup above.
        setSelected(0);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(icon.getVisibility() == View.VISIBLE){
                    float offset = sliderContainer.getWidth() - icon.getWidth();
                    // Any value other than 0 counts as right and moves back to the left.
                    if (selected == 0) {
                        setSelected(1);

                        icon.animate()
                                .x(offset)
                                .setDuration(Utils.Animation.getLongAnimationDuration())
                                .start();

                        if (listener != null) {
                            listener.onRightSelected();
                        }

                    } else {
                        setSelected(0);

                        icon.animate()
                                .x(0f)
                                .setDuration(Utils.Animation.getLongAnimationDuration())
                                .start();
                        if (listener != null) {
                            listener.onLeftSelected();
                        }
                    }
                }else{
                    listener.onAroundTown();
                }
            }
        });

    }

    public void setListener(AirportLinkedButtonListener listener) {
        this.listener = listener;
    }

    public int getSelected() {
        return selected;
    }

    public boolean isLeftSelected() {
        return selected == 0;
    }

    /**
     * Values other than 0 and 1 are stored but leave the icon glyph unchanged.
     */
    public void setSelected(int selected) {
        this.selected = selected;
        if (selected == 0) {
            icon.setText("n");
        } else if(selected == 1) {
            icon.setText("o");
        }
    }
}

/*
 * Counter widget with minus and plus controls around a number label, whose value is also handed to
 * SaveableStateIntView as the saved int. currentNumber is the source of truth: the buttons change
 * it within minNumber..maxNumber and then rewrite the label, while setMainText works the other
 * way, writing the label and parsing it back into currentNumber. The main text, hint and icon can
 * come from the Picker styleable attributes when the view is inflated from XML.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cyverio.raltafen.R;
import com.raltafen.util.Utils;
import com.raltafen.widget.SaveableStateIntView;

public class NumberPicker extends SaveableStateIntView {

    TextView pickerIcon;
    TextView pickerText;
    TextView pickerHint;
    View pickerMinus;
    View pickerPlus;
    /**
     * Defaults give a range of 0 to 99; only the buttons respect it, and setCurrentNumber and
     * setMainText store whatever they are given.
     */
    int currentNumber = 0;
    int minNumber = 0, maxNumber = 99;

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getSaved() {
        return getCurrentNumber();
    }

    @Override
    public void restoreSaved(int value) {
        setCurrentNumber(value);
    }

    @Override
    protected void setupView(AttributeSet attrs) {
        inflate(getContext(), R.layout.number_picker, this);

        pickerIcon = (TextView) findViewById(R.id.picker_icon);
        pickerText = (TextView) findViewById(R.id.picker_text);
        pickerHint = (TextView) findViewById(R.id.picker_hint);
        pickerMinus = findViewById(R.id.picker_minus);
        pickerPlus = findViewById(R.id.picker_plus);

        Utils.setToUseRaltaFenFont((TextView) findViewById(R.id.picker_icon));
        Utils.setToUseRaltaFenFont((TextView) findViewById(R.id.picker_minus_text));
        Utils.setToUseRaltaFenFont((TextView) findViewById(R.id.picker_plus_text));

        // The hint is applied even when absent, so a null hint string clears it, whereas a null
        // main text or icon leaves the layout's own text in place.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Picker);

            String mainText = a.getString(R.styleable.Picker_mainText);
            if (mainText != null) {
                setMainText(mainText);
            }

            setHintText(a.getString(R.styleable.Picker_hintText));

            String icon = a.getString(R.styleable.Picker_iconText);

            // The icon string has already been copied out, so the TypedArray can be recycled
            // before setIcon uses it.
            a.recycle();

            if (icon != null) {
                setIcon(icon);
            }
        }

        pickerPlus.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // At the maximum a press leaves the value unchanged but still redraws it; with max
                // 99 and current 99 the label stays 99.
                if (currentNumber < maxNumber) {
                    currentNumber++;
                }
                pickerText.setText("" + currentNumber);
            }
        });

        pickerMinus.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (currentNumber > minNumber) {
                    currentNumber--;
                }
                pickerText.setText("" + currentNumber);
            }
        });
    }

    /**
     * If parsing fails, for example on a label like "two", the previous currentNumber is kept, so
     * the label and the number can then differ.
     */
    protected void updateNumber() {
        try {
            currentNumber = Integer.parseInt(pickerText.getText().toString());
        } catch (NumberFormatException e) {
            // Do nothing
        }
    }

    public int getCurrentNumber() {
        return currentNumber;
    }

    public void setCurrentNumber(int currentNumber) {
        this.currentNumber = currentNumber;
        pickerText.setText("" + this.currentNumber);
    }

    public void setMaxNumber(int max) {
        this.maxNumber = max;
    }

    public void setMinNumber(int min) {
        this.minNumber = min;
    }

    public void setIcon(String icon) {
        pickerIcon.setText(icon);
    }

    public void setIconColor(int color) {
        pickerIcon.setTextColor(color);
    }

    public void setMainText(int resId) {
        pickerText.setText(resId);
        updateNumber();
    }

    public void setMainText(String text) {
        pickerText.setText(text);
        updateNumber();
    }

    public void setHintText(int resId) {
        pickerHint.setText(resId);
    }

    public void setHintText(String text) {
        pickerHint.setText(text);
    }

    /**
     * Disabling hides both controls with GONE, so the layout closes up around the label; enabling
     * shows them again.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        pickerMinus.setVisibility(enabled ? View.VISIBLE : View.GONE);
        pickerPlus.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

}

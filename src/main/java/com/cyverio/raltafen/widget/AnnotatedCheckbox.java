/*
 * A labeled checkbox with an optional font icon, where a tap anywhere in the container toggles the
 * box. setupView inflates the layout, binds the four view fields through ButterKnife, then applies
 * the icon font and any XML attributes. Every other method reads or writes those bound views, so
 * none of them can run before setupView. The checked state is the one boolean exposed through
 * getSaved and restoreSaved, which override the base class's saved-state hooks.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyverio.raltafen.R;
import com.raltafen.util.Utils;
import com.raltafen.widget.SaveableStateBooleanView;

public class AnnotatedCheckbox extends SaveableStateBooleanView {
    @BindView(R.id.icon)
    TextView icon;
    @BindView(R.id.checkbox)
    CheckBox checkBox;
    @BindView(R.id.main_text)
    TextView mainText;
    @BindView(R.id.container)
    View container;

    public AnnotatedCheckbox(Context context) {
        super(context);
    }

    public AnnotatedCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean getSaved() {
        return this.checkBox.isChecked();
    }

    @Override
    public void restoreSaved(boolean saved) {
        this.checkBox.setChecked(saved);
    }

    protected int getLayoutContentId() {
        return R.layout.annotated_checkbox;
    }

    @Override
    protected void setupView(AttributeSet attrs) {
        inflate(getContext(), getLayoutContentId(), this);
        // Binding has to come after the inflate call because it looks up the ids that inflate just
        // added. Any field access before this line finds null.
        ButterKnife.bind(this);
        Utils.setToUseRaltaFenFont(this.icon);
        if (attrs != null) {
            // Attributes are read only when the view comes from XML; with null attrs the layout's
            // own defaults stay.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Annotated);
            setMainText(a.getString(R.styleable.Annotated_mainText));
            String icon = a.getString(R.styleable.Annotated_iconText);
            // The icon string is taken before recycle because the TypedArray can't be read after
            // it.
            a.recycle();
            // If the icon attribute is missing, the layout's icon text and visibility stay as they
            // are, instead of being hidden through setIcon(null).
            if (icon != null) {
                setIcon(icon);
            }
        }
        this.container.setOnClickListener(new ContainerClickListener());
    }

    /** Toggles the checkbox when anywhere in the container is tapped. */
    class ContainerClickListener implements OnClickListener {
        ContainerClickListener() {
        }

        @Override
        public void onClick(View v) {
            AnnotatedCheckbox.this.checkBox.toggle();
        }
    }

    public void setIcon(String icon) {
        this.icon.setText(icon);
        // A null icon hides the view and frees its space. Any non-null value, even an empty one,
        // keeps it visible.
        this.icon.setVisibility(icon != null ? VISIBLE : GONE);
    }

    public String getMainText() {
        if (this.mainText.getText() != null) {
            return this.mainText.getText().toString();
        }
        return null;
    }

    public void setMainText(int mainTextId) {
        this.mainText.setText(mainTextId);
    }

    public void setMainText(String mainText) {
        this.mainText.setText(mainText);
    }

    public void setMainTextSize(int size) {
        this.mainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setChecked(boolean isChecked) {
        this.checkBox.setChecked(isChecked);
    }

    public void setOnCheckedChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkBox.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.container.setEnabled(enabled);
        this.checkBox.setEnabled(enabled);
        // A disabled widget is drawn at half opacity. Disabling the container also stops its click
        // listener from toggling the box.
        setAlpha(enabled ? 1.0f : 0.5f);
    }
}

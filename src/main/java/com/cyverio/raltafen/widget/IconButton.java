/*
 * Compound button that inflates an icon-plus-label layout into itself, binds its three child views
 * through ButterKnife, and fills them from the Icon styleable attributes when it is inflated from
 * XML. The icon text is drawn in the RaltaFen font set up by Utils, both at setup and again in
 * setFontText. Click listeners set on the button are attached to the inner container view, not to
 * this layout.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyverio.raltafen.R;
import com.raltafen.util.Utils;

public class IconButton extends LinearLayout {

    Context context;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.icon)
    TextView icon;
    @BindView(R.id.main_text)
    TextView mainText;

    public IconButton(Context context) {
        super(context);
        this.context = context;
        setupView(null);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupView(attrs);
    }

    /**
     * Subclasses may return another layout, but it must still contain the container, icon and
     * main_text ids, because binding throws IllegalStateException for any id that is missing.
     */
    protected int getLayoutContentId() {
        return com.cyverio.raltafen.R.layout.icon_button;
    }

    protected void setupView(AttributeSet attrs) {
        inflate(context, getLayoutContentId(), this);
        ButterKnife.bind(this);

        Utils.setToUseRaltaFenFont(icon);

        if (attrs != null) {
            // Attributes left out of the XML come back as null, so the label and icon end up empty
            // and the container gets no background; recycle hands the TypedArray back once the
            // values are read.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Icon);
            mainText.setText(a.getString(R.styleable.Icon_mainText));
            icon.setText(a.getString(R.styleable.Icon_iconText));
            container.setBackgroundDrawable(a.getDrawable(R.styleable.Icon_buttonBackground));
            a.recycle();
        }
    }

    public void removeMainText() {
        mainText.setVisibility(GONE);
    }

    /**
     * The font is reapplied here as well as in setupView, so this call alone is enough to show a
     * glyph in the given ARGB colour.
     */
    public void setFontText(String fontText, int color) {
        Utils.setToUseRaltaFenFont(icon);
        icon.setTextColor(color);
        icon.setText(fontText);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        container.setOnClickListener(l);
    }
}

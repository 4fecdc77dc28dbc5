/*
 * A card that shows a header over a list of rows. Each row is inflated from one item layout and
 * holds either a font icon or an image, plus text. setupView, called from the constructor,
 * inflates the card and looks up its views, and every other method relies on those lookups.
 * Callers build the list with the addDetailItem overloads, which all lead into two row builders,
 * and empty it with clearDetailItems. The right-hand arrow icon, the error and edited labels, and
 * a progress indicator are switched on and off separately.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyverio.raltafen.R;
import com.raltafen.util.Utils;

public class BookingDetailView extends LinearLayout {
    TextView arrowIcon;
    Context context;
    TextView editedText;
    TextView errorText;
    TextView headerText;
    LinearLayout detailItemContainer;
    /**
     * This Handler uses the Looper of the thread that built the view. showProgress posts through
     * it so callers on other threads can still change visibility.
     */
    Handler uiThread = new Handler();

    public BookingDetailView(Context context) {
        super(context);
        this.context = context;
        setupView();
    }

    public void setHeaderTextId(int textId) {
        this.headerText.setText(textId);
    }

    public void setHeaderText(String text) {
        this.headerText.setText(text);
    }

    public void addDetailItem(int iconId, String text) {
        // A null icon together with an image id makes the row show the image in place of the icon
        // text.
        addDetailItem(null, text, iconId);
    }

    public void addDetailItem(String icon, String text) {
        // -1 means no image, so the row keeps its icon text.
        addDetailItem(icon, text, -1);
    }

    public void addDetailItem(String icon, String text, boolean isHorizontal) {
        // Text color 0 makes the row's text bold and keeps the layout's color.
        addDetailItemHorizantal(icon, text, -1, isHorizontal, 0, true);
    }

    public void addDetailItem(String icon, String text, boolean isHorizontal, int textColor) {
        addDetailItemHorizantal(icon, text, -1, isHorizontal, textColor, true);
    }

    public void addDetailItem(String icon, String text, boolean isHorizontal, int textColor, boolean isSingleLine) {
        addDetailItemHorizantal(icon, text, -1, isHorizontal, textColor, isSingleLine);
    }

    protected void addDetailItem(String icon, String text, int imageId) {
        View detailItemView = LayoutInflater.from(this.context).inflate(R.layout.detail_item_booking, null);
        this.detailItemContainer.addView(detailItemView);
        TextView iconTV = (TextView) detailItemView.findViewById(R.id.icon);
        Utils.setToUseRaltaFenFont(iconTV);
        iconTV.setText(icon);
        ImageView iconIV = (ImageView) detailItemView.findViewById(R.id.image);
        // Any id other than -1 shows the image and hides the icon text. With -1, the image keeps
        // the layout's default visibility.
        if (imageId != -1) {
            iconIV.setImageResource(imageId);
            iconIV.setVisibility(VISIBLE);
            iconTV.setVisibility(GONE);
        }
        ((TextView) detailItemView.findViewById(R.id.text)).setText(text);
    }

    /**
     * Adds a detail row; a text color of 0 renders the text bold instead of recoloring it.
     */
    protected void addDetailItemHorizantal(String icon, String text, int imageId, boolean isHorizontal, int textColor, boolean isSingleLine) {
        View detailItemView = LayoutInflater.from(this.context).inflate(R.layout.detail_item_booking, null);
        // The change applies to the whole container, so every row, including earlier ones, lays
        // out side by side. Nothing here switches it back to vertical.
        if (isHorizontal) {
            this.detailItemContainer.setOrientation(LinearLayout.HORIZONTAL);
        }
        this.detailItemContainer.addView(detailItemView);
        TextView iconTV = (TextView) detailItemView.findViewById(R.id.icon);
        Utils.setToUseRaltaFenFont(iconTV);
        iconTV.setText(icon);
        iconTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        iconTV.setTextColor(Utils.UI.getColor(R.attr.textColorTertiary));
        ImageView iconIV = (ImageView) detailItemView.findViewById(R.id.image);
        if (imageId != -1) {
            iconIV.setImageResource(imageId);
            iconIV.setVisibility(VISIBLE);
            iconTV.setVisibility(GONE);
        }
        TextView textTV = (TextView) detailItemView.findViewById(R.id.text);
        // Single-line rows are cut to one line with an ending ellipsis. Other rows show up to 3
        // lines before the ellipsis.
        if (isSingleLine) {
            textTV.setHorizontallyScrolling(true);
            textTV.setSingleLine(true);
            textTV.setSelected(true);
            textTV.setMaxLines(1);
            textTV.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            textTV.setHorizontallyScrolling(true);
            textTV.setSelected(true);
            textTV.setSingleLine(false);
            textTV.setMaxLines(3);
            textTV.setEllipsize(TextUtils.TruncateAt.END);
        }
        textTV.setText(text);
        if (textColor != 0) {
            textTV.setTextColor(textColor);
        } else {
            // A caller who passes 0 as a real color gets bold text in the default color instead.
            textTV.setTypeface(null, Typeface.BOLD);
        }
    }

    public void clearDetailItems() {
        // Only the rows are removed. The container's orientation, which may have been made
        // horizontal earlier, still applies to rows added later.
        this.detailItemContainer.removeAllViews();
    }

    public void showError(boolean visible) {
        this.errorText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showEditedText() {
        this.editedText.setVisibility(VISIBLE);
    }

    public void setTextColor(int color) {
        for (int i = 0; i < this.detailItemContainer.getChildCount(); i++) {
            ((TextView) this.detailItemContainer.getChildAt(i).findViewById(R.id.text)).setTextColor(color);
        }
    }

    public void setRightIconColor(int color) {
        this.arrowIcon.setTextColor(color);
    }

    public void setArrowIconVisibility(boolean flag) {
        if (flag) {
            this.arrowIcon.setVisibility(VISIBLE);
        } else {
            this.arrowIcon.setVisibility(GONE);
        }
    }

    public void setRightIcon(String icon) {
        // A null or empty icon leaves the arrow's current text and visibility unchanged.
        if (icon != null && !icon.equalsIgnoreCase("")) {
            this.arrowIcon.setVisibility(VISIBLE);
            this.arrowIcon.setText(icon);
        }
    }

    public void setRightIconFontSize(int size) {
        this.arrowIcon.setTextSize(size);
    }

    public void disableRightIcon() {
        this.arrowIcon.setEnabled(false);
        // enableRightIcon restores the color from a theme attribute, so these two methods have to
        // be used as a pair to keep the color in step with the enabled state.
        this.arrowIcon.setTextColor(getResources().getColor(R.color.colorDisableWebEditIcon));
    }

    public void removeRightIcon() {
        this.arrowIcon.setVisibility(GONE);
    }

    public void enableRightIcon() {
        this.arrowIcon.setEnabled(true);
        this.arrowIcon.setTextColor(Utils.UI.getColor(R.attr.colorPencilEdit));
    }

    public void setRightIcon(String icon, OnClickListener listener) {
        // The listener is attached only when the icon is non-empty; otherwise any earlier listener
        // stays in place.
        if (icon != null && !icon.equalsIgnoreCase("")) {
            this.arrowIcon.setVisibility(VISIBLE);
            this.arrowIcon.setText(icon);
            this.arrowIcon.setOnClickListener(listener);
        }
    }

    protected void setupView() {
        inflate(this.context, R.layout.booking_detail_view, this);
        this.headerText = (TextView) findViewById(R.id.header_text);
        this.detailItemContainer = (LinearLayout) findViewById(R.id.detail_item_container);
        this.arrowIcon = (TextView) findViewById(R.id.arrow_icon);
        this.errorText = (TextView) findViewById(R.id.error_text);
        this.editedText = (TextView) findViewById(R.id.edited_text);
        // This class has no ButterKnife binding, so views are found by id here. A missing id
        // leaves its field null, and the failure shows up at first use.
        Utils.setToUseRaltaFenFont(this.arrowIcon);
    }

    public void clearHeaderText() {
        this.headerText = (TextView) findViewById(R.id.header_text);
        this.headerText.setVisibility(GONE);
    }

    public void showProgress(final boolean show) {
        this.uiThread.post(new Runnable() {
            @Override
            public void run() {
                // Showing progress hides the arrow and disables the view. Hiding progress always
                // makes the arrow visible again, even if removeRightIcon hid it before.
                BookingDetailView.this.findViewById(R.id.progress).setVisibility(show ? VISIBLE : GONE);
                BookingDetailView.this.arrowIcon.setVisibility(show ? GONE : VISIBLE);
                BookingDetailView.this.setEnabled(!show);
            }
        });
    }
}

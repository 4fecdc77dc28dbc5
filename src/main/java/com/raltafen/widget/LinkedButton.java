/*
 * Three-segment selector: left, center and right buttons, each with a text label and an icon
 * label, with at most one segment selected. setupView inflates the layout, applies text and icon
 * attributes from XML, selects the left segment and wires click handlers. Each handler updates the
 * selection, then notifies the listener. The selected index, 0 to 2 or 3 for none, is the int that
 * the saveable-state contract stores and restores. Disabling the view blocks clicks and dims the
 * control.
 */
package com.raltafen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.raltafen.R;
import com.raltafen.util.Utils;

public class LinkedButton extends SaveableStateIntView {

    /**
     * The selected flags of these three segment views are the state that getSelected reads.
     */
    View leftButton;
    View centerButton;
    View rightButton;
    TextView leftText;
    TextView centerText;
    TextView rightText;
    TextView leftIcon;
    TextView rightIcon;
    TextView centerIcon;
    /**
     * Optional; clicks still change the selection when it is null.
     */
    LinkedButtonListener listener;

    public LinkedButton(Context context) {
        super(context);
    }

    public LinkedButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning the index lets restoreSaved reproduce the same segment, or no selection when the
     * value is 3.
     */
    @Override
    public int getSaved() {
        return getSelected();
    }

    @Override
    public void restoreSaved(int saved) {
        setSelected(saved);
    }

    @Override
    protected void setupView(@Nullable AttributeSet attrs) {
        // The third argument attaches the inflated children to this view, so the findViewById
        // calls below search them.
        inflate(getContext(), R.layout.linked_button, this);

        leftButton    = findViewById(R.id.button_left);
        rightButton   = findViewById(R.id.button_right);
        centerButton  = findViewById(R.id.button_center);

        leftIcon   = findViewById(R.id.left_icon);
        rightIcon  = findViewById(R.id.right_icon);
        centerIcon = findViewById(R.id.center_icon);

        leftText    = findViewById(R.id.left_text);
        rightText   = findViewById(R.id.right_text);
        centerText  = findViewById(R.id.center_text);

        // Only the three icon labels get this font; the text labels keep the layout's font.
        Utils.setToUseRaltaFenFont(leftIcon);
        Utils.setToUseRaltaFenFont(rightIcon);
        Utils.setToUseRaltaFenFont(centerIcon);

        if(attrs != null){
            // A missing text attribute reads as null; for the center segment, null text leaves its
            // visibility as the layout set it.
            TypedArray args = getContext().obtainStyledAttributes(attrs, R.styleable.Linked);

            setLeftButtonText(args.getString(R.styleable.Linked_leftTextId));
            setRightButtonText(args.getString(R.styleable.Linked_rightTextId));
            setCenterButtonText(args.getString(R.styleable.Linked_centerTextId));

            String iconChars = args.getString(R.styleable.Linked_iconCharsLinked);

            // No value is read from args after this, since a recycled TypedArray must not be used
            // again.
            args.recycle();

            // One char per button (left, center, right); '-' means no icon
            if(iconChars != null){
                // The string needs at least three characters, otherwise charAt throws. Example:
                // "a-b" gives icon "a" on the left, none in the center and "b" on the right.
                char firstChar  = iconChars.charAt(0);
                String firstString  = firstChar  != '-' ? String.valueOf(firstChar)  : null;
                char secondChar = iconChars.charAt(1);
                String secondString = secondChar != '-' ? String.valueOf(secondChar) : null;
                char thirdChar  = iconChars.charAt(2);
                String thirdString  = thirdChar  != '-' ? String.valueOf(thirdChar)  : null;
                setIcons(firstString, secondString, thirdString);
            }
        }

        // Every instance starts with the left segment selected, including views built in code
        // without attributes.
        setSelected(0);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tests this whole view's enabled state, so clicks do nothing while the control is
                // disabled, whatever each segment's own state is.
                if (!isEnabled()) {
                    return;
                }

                // The selection changes before the callback, so a listener calling getSelected
                // already sees 0.
                setSelected(0);

                if(listener != null){
                    listener.onLeftSelected();
                }
            }
        });

        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEnabled()) {
                    return;
                }

                setSelected(1);

                if(listener != null){
                    listener.onCenterSelected();
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEnabled()) {
                    return;
                }

                setSelected(2);

                if(listener != null){
                    listener.onRightSelected();
                }
            }
        });

    }

    public void setListener(LinkedButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Checks left, center, right in that order and returns the first selected one; 3 means none is
     * selected.
     */
    public int getSelected() {
        if(leftButton.isSelected()) {
            return 0;
        }
        else if(centerButton.isSelected()){
            return 1;
        }
        else if(rightButton.isSelected()) {
            return 2;
        }
        else {
            return 3;
        }
    }

    /*
     * Used to set button at leftButton, centerButton, or rightButton (zero, one or two respectively)
     * to selected. All other buttons are unselected
     * Any value not 0, 1, or 2 will deselect all views
     */
    public void setSelected(int selectedButton){
        // Each branch sets all three segments and all six labels, so the result never depends on
        // the previous selection. Colors come from theme attributes through Utils.UI.getColor.
        if(selectedButton == 0) {
            leftButton.setSelected(true);
            rightButton.setSelected(false);
            centerButton.setSelected(false);
            leftText.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonTextSelected));
            rightText.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonText));
            centerText.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonText));

            leftIcon.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonIconSelected));
            rightIcon.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonIcon));
            centerIcon.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonIcon));
        }
        else if(selectedButton == 1) {
            leftButton.setSelected(false);
            rightButton.setSelected(false);
            centerButton.setSelected(true);
            leftText.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonText));
            rightText.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonText));
            centerText.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonTextSelected));

            leftIcon.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonIcon));
            rightIcon.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonIcon));
            centerIcon.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonIconSelected));
        }
        else if(selectedButton == 2) {
            leftButton.setSelected(false);
            rightButton.setSelected(true);
            centerButton.setSelected(false);
            leftText.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonText));
            rightText.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonTextSelected));
            centerText.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonText));

            leftIcon.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonIcon));
            rightIcon.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonIconSelected));
            centerIcon.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonIcon));
        }
        else{
            // Example: setSelected(3) or setSelected(-1) ends here, and getSelected then returns
            // 3.
            leftButton.setSelected(false);
            rightButton.setSelected(false);
            centerButton.setSelected(false);
            leftText.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonText));
            rightText.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonText));
            centerText.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonText));

            leftIcon.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonIcon));
            rightIcon.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonIcon));
            centerIcon.setTextColor(Utils.UI.getColor(R.attr.colorLinkedButtonIcon));
        }
    }

    /**
     * Arguments run left, center, right. A null argument clears that icon's text and hides it with
     * GONE, so its space collapses.
     */
    public void setIcons(@Nullable String first, @Nullable String second, @Nullable String third){
        leftIcon.setText(first);
        rightIcon.setText(third);
        centerIcon.setText(second);
        leftIcon.setVisibility(first != null? View.VISIBLE : View.GONE);
        rightIcon.setVisibility(third != null? View.VISIBLE : View.GONE);
        centerIcon.setVisibility(second != null? View.VISIBLE : View.GONE);
    }

    /**
     * The int overloads take string resource ids; the String overloads take literal text.
     */
    public void setLeftButtonText(@StringRes int text) {
        leftText.setText(text);
    }

    public void setLeftButtonText(String text) {
        leftText.setText(text);
    }

    public void setRightButtonText(@StringRes int text) {
        rightText.setText(text);
    }

    public void setRightButtonText(String text) {
        rightText.setText(text);
    }

    /**
     * Unlike the left and right setters, this also shows the center segment; the resource overload
     * always does so.
     */
    public void setCenterButtonText(@StringRes int text) {
        centerText.setText(text);
        centerButton.setVisibility(View.VISIBLE);
    }

    public void setCenterButtonText(String text) {
        centerText.setText(text);
        // Null text leaves visibility unchanged, so a missing XML attribute does not reveal the
        // center segment.
        if(text != null) {
            centerButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Super runs first so that isEnabled, which the click handlers check, already reflects the
        // new state.
        super.setEnabled(enabled);

        leftButton.setEnabled(enabled);
        centerButton.setEnabled(enabled);
        rightButton.setEnabled(enabled);

        // Half opacity while disabled, full opacity when enabled.
        setAlpha(enabled  ? 1.0f : 0.5f);
    }

    /**
     * One callback per segment, fired after the selection changes; a click on the segment that is
     * already selected still fires it.
     */
    public interface LinkedButtonListener {
        void onLeftSelected();
        void onCenterSelected();
        void onRightSelected();
    }
}

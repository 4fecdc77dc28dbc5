/*
 * Provides a clickable field with a main text and a hint shown in its place when there is no main
 * text. It also has optional left and right icon glyphs and a progress spinner, and
 * SaveableStateStringView saves and restores its main text. setupView inflates the layout named by
 * getLayoutContentId, which subclasses change, binds the views through ButterKnife, and then
 * applies the mainText, hintText and iconText XML attributes. Clicks and the enabled state go to
 * the inner container rather than to the view itself.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyverio.raltafen.R;
import com.raltafen.util.Utils;
import com.raltafen.widget.SaveableStateStringView;

public class AnnotatedButton extends SaveableStateStringView {

    @BindView(R.id.left_icon) TextView leftIcon;
    @BindView(R.id.right_icon) TextView rightIcon;
    @BindView(R.id.main_text) TextView mainText;
    @BindView(R.id.hint_text) TextView hintText;

    @BindView(R.id.main_container) LinearLayout mainContainer;
    @BindView(R.id.container) View container;
    @BindView(R.id.progress) ProgressBar progress;

    int selectedId = -1;

    /**
     * Bound to the looper of the thread that constructs the view; showProgress posts its changes
     * through it.
     */
    Handler uiThread = new Handler();

    public AnnotatedButton(Context context) {
        super(context);
        // Relies on container already being bound by the time the super constructor returns.
        container.setBackground(this.getResources().getDrawable(R.drawable.field_background));
    }

    public AnnotatedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        container.setBackground(this.getResources().getDrawable(R.drawable.field_background));
    }

    @Override
    public String getSaved() {
        return getMainText();
    }

    @Override
    public void restoreSaved(String saved) {
        setMainText(saved);
    }

    @Override
    protected void setupView(AttributeSet attr) {
        inflate(getContext(), getLayoutContentId(), this);
        ButterKnife.bind(this);

        Utils.setToUseRaltaFenFont(leftIcon);
        Utils.setToUseRaltaFenFont(rightIcon);


        // Without attributes, as when the view is built from code, the texts and icons keep the
        // layout's values.
        if(attr != null) {
            TypedArray a = getContext().obtainStyledAttributes(attr, R.styleable.Annotated);

            setMainText(a.getString(R.styleable.Annotated_mainText));
            setHintText(a.getString(R.styleable.Annotated_hintText));

            String iconCode = a.getString(R.styleable.Annotated_iconText);
            // Recycled right after the last read; iconCode is a plain String, so it stays usable
            // afterwards.
            a.recycle();

            if(iconCode != null) {
                // first char is the left icon, second the right one; '-' means no icon
                String leftIconCode = iconCode.charAt(0) == '-' ? null : iconCode.charAt(0)+"";
                // iconCode needs at least two characters. For example, '-x' gives no left icon and
                // 'x' as the right one.
                String rightIconCode = iconCode.charAt(1) == '-' ? null : iconCode.charAt(1)+"";
                setIcons(leftIconCode, rightIconCode);
            }
        }

    }

    protected int getLayoutContentId(){
        return R.layout.annotated_button;
    }

    public void setIcons(String leftIconText, String rightIconText) {
        this.leftIcon.setText(leftIconText);
        this.rightIcon.setText(rightIconText);

        // A null text hides its icon, while an empty string keeps the icon visible with no glyph.
        this.leftIcon.setVisibility(leftIconText != null ? VISIBLE : GONE);
        this.rightIcon.setVisibility(rightIconText != null ? VISIBLE : GONE);
    }

    public void setIcons(String leftIconText, int leftIconColor, String rightIconText) {
        setIcons(leftIconText, rightIconText);
        // leftIconColor is a color resource id, resolved through ContextCompat, not a color value.
        this.leftIcon.setTextColor(ContextCompat.getColor(getContext(), leftIconColor));
    }

    public String getMainText(){
        String mText = null;
        if (mainText.getText() != null) {
            mText = mainText.getText().toString();
        }
        return mText;
    }

    /**
     * The resource overload always shows the main text and hides the hint. The String overload
     * instead falls back to the hint when its text is null.
     */
    public void setMainText(int mainTextId) {
        this.mainText.setText(mainTextId);
        mainContainer.setVisibility(VISIBLE);
        this.hintText.setVisibility(GONE);
    }

    /**
     * The main container and the hint are shown one at a time: null text shows the hint.
     */
    public void setMainText(String mainText) {
        this.mainText.setText(mainText);
        mainContainer.setVisibility(mainText != null ? VISIBLE : GONE);
        this.hintText.setVisibility(mainText != null ? GONE : VISIBLE);
    }

    public void setMainTextColor(int mainTextColorId) {
        this.mainText.setTextColor(getResources().getColor(mainTextColorId));
    }


    public void setHintTextColor(int hintTextColorId){
        this.hintText.setTextColor(getResources().getColor(hintTextColorId));
    }

    public void setMainTextSize(int textSizeSp){
        this.mainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }

    public void setHintTextSize(int textSizeSp){
        this.hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }

    public void setHintTextSizeSP(float textSizeSp){
        this.hintText.setTextSize(textSizeSp);
    }

    /**
     * Sets only the text and leaves visibility as it was, unlike the String overload.
     */
    public void setHintText(int hintTextId) {
        this.hintText.setText(hintTextId);
    }

    /**
     * A non-null hint hides the main text again, so the later call wins. setupView sets the main
     * text before the hint, so an XML hintText hides an XML mainText.
     */
    public void setHintText(String hintText) {
        this.hintText.setText(hintText);
        this.hintText.setVisibility(hintText != null ? VISIBLE : GONE);
        this.mainContainer.setVisibility(hintText != null ? GONE : VISIBLE);
    }

    public void setHintTextAlignment(int gravity){
        this.hintText.setGravity(gravity);
        // setForegroundGravity runs only on API 23 and up, and text alignment only on API 17 and
        // up; older devices rely on setGravity alone.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.hintText.setForegroundGravity(gravity);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.hintText.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        }
    }

    public void setTextAlignment(int gravity) {
        mainText.setGravity(gravity);
        hintText.setGravity(gravity);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.mainText.setForegroundGravity(gravity);
            this.hintText.setForegroundGravity(gravity);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.mainText.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            this.hintText.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        }
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Clicks go to the inner container, which is also the part setEnabled and showProgress
        // enable or disable.
        container.setOnClickListener(onClickListener);
    }

    public void setMainContainerBackgroundColor(int color){
        mainContainer.setBackgroundColor(color);
    }

    public void setContainerBackgroundColor(int color){
        container.setBackgroundColor(color);
    }

    public void setContainerBackgroundResource(int resourceId){
        container.setBackgroundResource(resourceId);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        container.setEnabled(enabled);

        // Disabled fields are drawn at half opacity.
        setAlpha(enabled ? 1.0f : 0.5f);
    }

    public void showProgress(boolean show){
        showProgress(show,false);
    }

    public void showProgress(final boolean show, final boolean keepMainText){

        // Posted to the handler, so the changes run on its thread after this call returns.
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(show ? VISIBLE : GONE);
                // An empty right icon stays hidden either way; a right icon with a glyph swaps
                // places with the spinner.
                if(!rightIcon.getText().toString().isEmpty()) {
                    rightIcon.setVisibility(show ? GONE : VISIBLE);
                } else {
                    rightIcon.setVisibility(GONE);
                }
                // The container is enabled only when the view is enabled and nothing is loading.
                container.setEnabled(isEnabled() && !show);
                // Clears the main text, which also brings the hint back, unless keepMainText is
                // true.
                if(show && !keepMainText){
                    setMainText((String)null);
                }
            }
        });
    }


}

/*
 * Extends the annotated button with an address layout that adds a field type label, annotation
 * hints, a secondary line with an underlined link, and left icons as text or image. setupView
 * first lets AnnotatedButton inflate this class's layout and bind the shared views, then looks up
 * the extra ones. Depending on whether secondary text is present, either the secondary text or the
 * link is shown. Likewise, either the text left icon or the image left icon is shown, depending on
 * which setter ran last.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyverio.raltafen.R;
import com.raltafen.util.Utils;

public class AnnotatedAddressPicker extends AnnotatedButton {

    LinearLayout annotatedButtonContainer;
    LinearLayout secondaryContainer;
    TextView fieldType;
    TextView annotationHintText;
    TextView annotationHintSecondaryText;
    TextView secondaryText;
    TextView linkText;
    TextView leftIcon;
    ImageView leftImageIcon;

    public AnnotatedAddressPicker(Context context) {
        super(context);
    }

    public AnnotatedAddressPicker(Context context,AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getSaved() {
        return getMainText();
    }

    @Override
    public void restoreSaved(String saved) {
        // Only the part before the first '|' is restored. For example, 'Home|12 Main St' sets
        // 'Home', and a string with no '|' is restored whole.
        String[] addressArray = saved.split("\\|");
        setMainText(addressArray[0]);
    }

    @Override
    protected void setupView(AttributeSet attr) {
        // The parent inflates the layout from getLayoutContentId, which is overridden below, so
        // the lookups that follow find views in the address layout.
        super.setupView(attr);

        annotatedButtonContainer = (LinearLayout)findViewById(R.id.container);
        secondaryContainer = (LinearLayout) findViewById(R.id.secondary_container);
        fieldType = (TextView)findViewById(R.id.field_type);
        annotationHintText = (TextView)findViewById(R.id.annotation_hint_text);
        annotationHintSecondaryText = (TextView)findViewById(R.id.annotation_hint_secondary_text);
        secondaryText = (TextView)findViewById(R.id.secondary_text);
        this.linkText = (TextView)findViewById(R.id.link_text);
        this.leftIcon = (TextView)findViewById(R.id.left_icon);
        this.leftImageIcon = (ImageView)findViewById(R.id.left_image_icon);
        // ORs in the underline flag so the existing paint flags are kept.
        this.linkText.setPaintFlags(this.linkText.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);

    }

    public void setSecondaryContainerVisibility(Boolean val){
        if(val){
            secondaryContainer.setVisibility(View.VISIBLE);
        } else {
            secondaryContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every label around the main text and both left icons. This leaves a field at least
     * 45dp tall, on the given background, with larger bottom-aligned main text.
     */
    public void setCustomStyle(Drawable background){
        annotatedButtonContainer.setBackground(background);
        container.setMinimumHeight(Utils.UI.dpToPixels(45));
        hintText.setVisibility(View.GONE);
        fieldType.setVisibility(View.GONE);
        this.leftIcon.setVisibility(View.GONE);
        this.mainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        this.mainText.setGravity(Gravity.BOTTOM);
        this.leftImageIcon.setVisibility(View.GONE);
    }

    public void setPickerBackground(int background){
        annotatedButtonContainer.setBackgroundResource(background);
    }

    /**
     * Unlike getMainText, returns null for empty text as well as for missing text.
     */
    public String getFullText(){
        if(mainText.getText() != null
                && mainText.getText().length() != 0) {
            return getMainText();
        } else {
            return null;
        }
    }

    public String getSecondaryText() {
        String sText = null;
        if (secondaryText.getText() != null) {
            sText = secondaryText.getText().toString();
        }
        return sText;
    }

    public void setSecondaryText(String text) {
        secondaryText.setText(text);
        // Null or empty text hides the secondary line and its hint and shows the link; any other
        // text does the reverse.
        secondaryText.setVisibility(text == null || text.length() <= 0 ? View.GONE : View.VISIBLE);
        annotationHintSecondaryText.setVisibility(text == null || text.length() <= 0 ? View.GONE : View.VISIBLE);
        linkText.setVisibility(text == null || text.length() <= 0 ? View.VISIBLE : View.GONE);
    }

    public void setLinkText(String text){
        this.linkText.setText(text);
    }

    public void showAnnotationHintText(boolean show){
        annotationHintText.setVisibility(show ? VISIBLE : GONE);
    }

    public void setAnnotationHintSecondaryText(String text) {
        annotationHintSecondaryText.setText(text);
    }

    public void setOnSecondaryClickListener(OnClickListener listener) {
        findViewById(R.id.secondary_container).setOnClickListener(listener);
    }


    public void setLeftIcon(String iconText, int color){
        // iconText must not be null; an empty string hides the text icon.
        if(iconText.isEmpty()) {
            this.leftIcon.setVisibility(View.GONE);
        } else {
            this.leftIcon.setVisibility(View.VISIBLE);
            this.leftIcon.setText(iconText);
            this.leftIcon.setTextColor(color);
        }
    }

    public void setFieldType(String fieldTypeText) {
        fieldType.setText(fieldTypeText);
    }

    /**
     * Shows the text icon and hides the image icon; setLeftImageIcon does the reverse, so after
     * either call only one of the two is visible.
     */
    public void setLeftIconBackground(int backgroundResourceId) {
        leftImageIcon.setVisibility(View.GONE);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setBackgroundResource(backgroundResourceId);
    }

    public void setLeftImageIcon(int imageResourceId) {
        leftImageIcon.setImageResource(imageResourceId);
        leftImageIcon.setVisibility(View.VISIBLE);
        leftIcon.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutContentId() {
        return R.layout.annotated_address_picker;
    }

}

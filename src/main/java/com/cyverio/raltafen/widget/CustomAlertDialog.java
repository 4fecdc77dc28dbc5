/*
 * Wraps an AppCompatDialog with a message and two buttons. createAlertDialog must run before any
 * setter that touches the message or buttons, since those fields stay null until it sets the
 * content view. show and dismiss just forward to the dialog.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.util.UIUtil;
import com.raltafen.util.Utils;

public class CustomAlertDialog{
    TextView messageTextView;
    Button positiveButton;
    Button negativeButton;
    AppCompatDialog dialog;
    Context mContext;

    public CustomAlertDialog(Context context){
        mContext = context;
        dialog = new AppCompatDialog(context);
    }

    public void createAlertDialog(){
        dialog.setContentView(R.layout.dialog_custom_alert);

        messageTextView = dialog.findViewById(R.id.dialog_message);
        positiveButton = dialog.findViewById(R.id.button_positive);
        negativeButton = dialog.findViewById(R.id.button_negative);
    }

    public void setCancelable(boolean isCancellable){
        dialog.setCancelable(isCancellable);
    }

    public void setTitle(String title){
        dialog.setTitle(title);
        // Adds 20dp of top padding to the message, spacing it below the title.
        messageTextView.setPadding(0,Utils.UI.dpToPixels(20),0,0);
    }

    public void setMessage(String message){
        messageTextView.setText(message);
    }

    public void setHrefSpannableString(Context context,int resIDString1, int resIDString2,
                                       String link, int color) {
        // Builds the text from two string resources and a link; LinkMovementMethod makes the link
        // spans respond to taps.
        SpannableString spannableString = UIUtil.getSpannableStrings(context,resIDString1,resIDString2,link,color);
        messageTextView.setText(spannableString);
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setMessageTextSize(float value){
        // The size is in raw pixels, not sp, so callers must pass a pixel value.
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
    }

    public void setMessageTextColor(int color){
        // A value of -1 leaves the current colour unchanged; any other value is used directly as a
        // colour.
        if(color != -1){
            messageTextView.setTextColor(color);
        }
    }

    public void setPositiveButton(String buttonText, final View.OnClickListener onClickListener){
        positiveButton.setText(buttonText);
        positiveButton.setOnClickListener(onClickListener);
    }


    public void setPositiveButton(String buttonText, int color, final View.OnClickListener onClickListener){
        positiveButton.setText(buttonText);
        if(color != -1){
            // Here the colour is a resource id resolved through getResources, unlike
            // setMessageTextColor, which takes a colour value.
            positiveButton.setTextColor(mContext.getResources().getColor(color));
        }
        positiveButton.setOnClickListener(onClickListener);
    }

    public void setNegativeButton(String buttonText, final View.OnClickListener onClickListener){
        negativeButton.setText(buttonText);
        negativeButton.setOnClickListener(onClickListener);
    }

    public void hideNegativeButton(){
        negativeButton.setVisibility(View.GONE);
    }

    public void setButtonAllCaps(boolean isAllCaps){
        positiveButton.setAllCaps(isAllCaps);
        negativeButton.setAllCaps(isAllCaps);
    }

    public void dismiss(){
        dialog.dismiss();
    }

    public void show(){
        dialog.show();
    }

}

/*
 * Wraps an AppCompatDialog styled with PopupActivityTheme that shows a message with a positive and
 * a negative button. createAlertDialog must run before the setters because it inflates
 * dialog_reward_alert and fills the view fields they use. show and dismiss pass straight to the
 * dialog.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.cyverio.raltafen.R;

public class RewardAlertDialog {

    Context mContext;
    TextView messageTextView;
    Button positiveButton;
    Button negativeButton;
    AppCompatDialog dialog;

    public RewardAlertDialog(Context context) {
        this.mContext = context;
        dialog = new AppCompatDialog(mContext, R.style.PopupActivityTheme);
    }

    public void createAlertDialog() {
        // The no-title feature is requested before setContentView, because Android requires window
        // features to be set before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_reward_alert);
        messageTextView = dialog.findViewById(R.id.dialog_message);
        positiveButton = dialog.findViewById(R.id.button_positive);
        negativeButton = dialog.findViewById(R.id.button_negative);
    }

    /**
     * Throws NullPointerException if createAlertDialog has not run, since messageTextView is still
     * null then.
     */
    public void setMessage(String message) {
        messageTextView.setText(message);
    }

    public void setPositiveButton(String message, View.OnClickListener listener) {
        positiveButton.setText(message);
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButton(String message, View.OnClickListener listener) {
        negativeButton.setText(message);
        negativeButton.setOnClickListener(listener);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }
}

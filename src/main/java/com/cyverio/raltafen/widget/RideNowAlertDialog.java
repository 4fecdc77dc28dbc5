/*
 * Wraps a default-themed AppCompatDialog that shows a message, two buttons and an icon text.
 * createAlertDialog inflates dialog_ride_now and must run before any setter, because the setters
 * use the view fields it fills. No no-title feature is requested here, and getWindow exposes the
 * dialog's window so callers can adjust it.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.cyverio.raltafen.R;
import com.raltafen.util.Utils;

public class RideNowAlertDialog {
    Context mContext;
    TextView messageTextView;
    Button positiveButton;
    Button negativeButton;
    TextView iconTextView;
    AppCompatDialog dialog;

    public RideNowAlertDialog(Context context) {
        this.mContext = context;
        dialog = new AppCompatDialog(mContext);
    }

    public void createAlertDialog() {
        dialog.setContentView(R.layout.dialog_ride_now);
        iconTextView = dialog.findViewById(R.id.dialog_icon);
        messageTextView = dialog.findViewById(R.id.dialog_message);
        positiveButton = dialog.findViewById(R.id.button_positive);
        negativeButton = dialog.findViewById(R.id.button_negative);
    }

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

    /**
     * Forces the icon visible and applies the app font before setting the given string as its
     * text.
     */
    public void setIcon(String shuttlingIcon) {
        iconTextView.setVisibility(View.VISIBLE);
        Utils.setToUseRaltaFenFont(iconTextView);
        iconTextView.setText(shuttlingIcon);
    }

    /**
     * Gives callers the underlying dialog window, for example to change its attributes before
     * show.
     */
    public Window getWindow() {
        return dialog.getWindow();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }
}

/*
 * Builds simple message dialogs from layouts. Each method fills an AppCompatDialog from a layout,
 * sets the title and message, and wires its buttons. Every button sets the shared static flag,
 * dismisses the dialog and then calls the matching listener method. Showing the dialog does not
 * wait for a tap, so each method returns flag as it stands at the moment the dialog appears.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.listener.AppRatingListener;
import com.cyverio.raltafen.listener.DriverRatingMessageListener;
import com.cyverio.raltafen.listener.PendingRatingListener;

public class DriverRatingMessageDialog {

    /**
     * Set to true by every button in all three dialogs. Nothing in this class sets it back to
     * false, so after any tap all later calls return true.
     */
    public static boolean flag;

    /**
     * One Okay button. The listener is used only when that button is tapped, after the dialog is
     * dismissed.
     */
    public static boolean showMessage(Context context, String heading, String message, DriverRatingMessageListener driverRatingMessageListener) {

        final AppCompatDialog dialog = new AppCompatDialog(context);
        dialog.setContentView(R.layout.dialog_driver_rating_message);
        dialog.setTitle(heading);

        // The layout must contain these ids; otherwise findViewById returns null and setText
        // throws.
        final TextView messageTextview = (TextView) dialog.findViewById(R.id.message_textview);
        final Button okayButton = (Button) dialog.findViewById(R.id.rating_okay_button);
        
        messageTextview.setText(message);
        okayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = true;
                dialog.dismiss();
                driverRatingMessageListener.onOkay();
            }
        });
        dialog.show();
        return flag;
    }

    /**
     * Two buttons: No thanks calls onClose, and the Play Store button calls onAppRate.
     */
    public static boolean showMessageWithPlayStoreOption(Context context, String heading, String message, AppRatingListener appRatingListener) {

        final AppCompatDialog dialog = new AppCompatDialog(context);
        dialog.setContentView(R.layout.dialog_driver_rating_with_playstore_option);
        dialog.setTitle(heading);

        final TextView messageTextview = (TextView) dialog.findViewById(R.id.message_textview);
        final Button noThanksButton = (Button) dialog.findViewById(R.id.no_thanks_button);
        final Button okayPlayStoreRedirectButton = (Button) dialog.findViewById(R.id.okay_play_store_redirect_button);

        messageTextview.setText(message);
        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = true;
                dialog.dismiss();
                appRatingListener.onClose();
            }
        });
        okayPlayStoreRedirectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = true;
                dialog.dismiss();
                appRatingListener.onAppRate();
            }
        });
        dialog.show();
        return flag;
    }

    /**
     * The Close button calls onClose and the Next button calls onNext, each after dismissing the
     * dialog.
     */
    public static boolean showPendingRatingDialog(Context context, String heading, String message, PendingRatingListener pendingRatingListener) {

        final AppCompatDialog dialog = new AppCompatDialog(context);
        dialog.setContentView(R.layout.dialog_pending_rating_with_next_option);
        dialog.setTitle(heading);

        final TextView contentTextview = (TextView) dialog.findViewById(R.id.pending_rating_content);
        final Button closeButton = (Button) dialog.findViewById(R.id.pending_rating_close);
        final Button nextButton = (Button) dialog.findViewById(R.id.pending_rating_next);

        contentTextview.setText(message);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = true;
                dialog.dismiss();
                pendingRatingListener.onClose();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = true;
                dialog.dismiss();
                pendingRatingListener.onNext();
            }
        });
        dialog.show();
        return flag;
    }
}

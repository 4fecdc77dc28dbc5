/*
 * Dialog that lets the user write a message to the driver of an upcoming trip, optionally override
 * the reply phone number, and send it through SendDriverMessage. The view is inflated from its own
 * layout and placed in the HeaderDialog frame, whose header, button and button listener are set up
 * here. A live counter shows how many of 100 characters remain and is recomputed on every edit.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.vtod.DriverMessage;
import com.cyverio.raltafen.model.vtod.UpcomingTrip;
import com.cyverio.raltafen.webservice.SendDriverMessage;
import com.raltafen.util.Utils;
import com.raltafen.widget.HeaderDialog;

public class MessageDriverDialog extends HeaderDialog {

    public MessageDriverDialog(Context context, ViewGroup parent, final UpcomingTrip trip, String message, final String phoneNumber) {
        super(context, parent);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dialog_message_driver, parent, false);
        final EditText phone = (EditText) view.findViewById(R.id.phone_edit);
        final EditText messageEditText = (EditText) view.findViewById(R.id.message_edit);
        final TextView characterCount = (TextView) view.findViewById(R.id.character_count);

        Utils.setToUseRaltaFenFont((TextView) view.findViewById(R.id.edit_icon));

        button.setAllCaps(true);

        // The passed number appears only as a hint, so the phone field starts empty and the send
        // handler falls back to that number unless the user types one.
        phone.setHint(Utils.getString(R.string.my_number) + " " + phoneNumber);
        messageEditText.setText(message);
        // Set here because the message was filled in before the watcher below is attached, so no
        // change callback fires for it; a 30-character preset message shows 70.
        characterCount.setText("" + (100 - messageEditText.length()));

        setHeaderText(R.string.message_driver);
        setButtonText(R.string.send);

        setContentView(view);

        setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = messageEditText.getText().toString();
                // An empty message marks the field with an error and returns before sending, so
                // the dialog stays open.
                if (text.length() == 0) {
                    messageEditText.setError(Utils.getString(R.string.error_message_empty));
                    return;
                }
                String phoneNumberToUse = phoneNumber;

                if (phone.getText() != null && phone.getText().length() > 0) {
                    phoneNumberToUse = phone.getText().toString();
                }

                DriverMessage message = new DriverMessage(phoneNumberToUse, text);

                // The dialog is dismissed right after execute is called; nothing here waits for or
                // reports the outcome of the send.
                new SendDriverMessage(trip, message).execute();
                dismiss();
            }
        });

        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                characterCount.setText("" + (100 - messageEditText.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
                //Do nothing
            }
        });
    }
}

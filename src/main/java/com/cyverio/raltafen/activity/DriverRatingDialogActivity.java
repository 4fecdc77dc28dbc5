/*
 * Small dialog-style screen that asks the user to rate a driver. It reads the alert flag, alert
 * message, trip id and rating message id from the launching intent. The Not now button just closes
 * it. Rate driver forwards the same four values to MapActivity, so the map screen does the actual
 * rating.
 */
package com.cyverio.raltafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.notifications.DriverRatingNotification;

public class DriverRatingDialogActivity extends AppCompatActivity {

    Button notNowButton, rateDriverButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_rating_dialog);

        notNowButton = (Button) findViewById(R.id.not_now_button);
        rateDriverButton = (Button) findViewById(R.id.rate_driver_button);

        // The extras are held in a DriverRatingNotification so the click listener below can
        // forward them unchanged. A missing boolean extra becomes false, and missing strings stay
        // null.
        final DriverRatingNotification driverRatingNotification =
                new DriverRatingNotification();
        driverRatingNotification.setDisplayAlert(
                getIntent().getBooleanExtra("IS_DISPLAY_ALERT", false));
        driverRatingNotification.setNotificationMessage(
                getIntent().getStringExtra("DISPLAY_ALERT_MESSAGE"));
        driverRatingNotification.setTripId(getIntent().getStringExtra("TRIP_ID"));

        // Defaults to 0 when the launching intent carries no rating message id.
        final int driverRatingMessageId = getIntent().getIntExtra(
                "DRIVER_RATING_MESSAGE_ID", 0);

        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog without passing anything on, so no rating flow starts.
                finish();
            }
        });

        rateDriverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Sends the user to the Map Activity
                    Intent intent = new Intent(getApplicationContext(), MapActivity.class);
                    intent.putExtra("IS_DISPLAY_ALERT",
                            driverRatingNotification.getDisplayAlert());
                    intent.putExtra("DISPLAY_ALERT_MESSAGE",
                            driverRatingNotification.getNotificationMessage());
                    intent.putExtra("DRIVER_RATING_MESSAGE_ID",
                            driverRatingMessageId);
                    intent.putExtra("TRIP_ID",
                            driverRatingNotification.getTripId());
                    // With CLEAR_TOP and SINGLE_TOP, an existing MapActivity in the task has the
                    // activities above it finished and receives this intent through onNewIntent
                    // instead of being created again.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

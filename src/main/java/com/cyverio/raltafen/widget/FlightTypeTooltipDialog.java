/*
 * Wraps an AppCompatDialog that shows up to three lists of countries, a footer message and two
 * buttons. The constructor only creates the dialog. setupView must run next, because it inflates
 * the layout and assigns the views that removeFooterText and the button setters use. The caller
 * then sets the title and buttons and calls show; dismiss closes the dialog.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.cyverio.raltafen.R;

public class FlightTypeTooltipDialog {

    AppCompatDialog dialog;
    TextView line1TextView;
    TextView line2TextView;
    TextView line3TextView;
    TextView footerTextView;
    Context mContext;
    Button positiveButton;
    Button negativeButton;

    public FlightTypeTooltipDialog(Context context) {
        mContext = context;
        dialog = new AppCompatDialog(mContext);
    }

    public void setupView() {
        dialog.setContentView(R.layout.dialog_flight_type_tool_tip);
        line1TextView = (TextView) dialog.findViewById(R.id.text_line_1);
        line2TextView = (TextView) dialog.findViewById(R.id.text_line_2);
        line3TextView = (TextView) dialog.findViewById(R.id.text_line_3);
        footerTextView = (TextView) dialog.findViewById(R.id.footer_message);
        positiveButton = (Button) dialog.findViewById(R.id.button_positive);
        negativeButton = (Button) dialog.findViewById(R.id.button_negative);

        // Each of the first three array entries is a comma-separated list shown one item per line,
        // so "A,B,C" becomes three lines. Further entries are ignored, and a missing entry leaves
        // its line unchanged.
        String countries[] = mContext.getResources().getStringArray(R.array.countries_in_shengen_array);

        if (countries.length > 0) {
            line1TextView.setText(countries[0].replace(",", "\n"));
        }

        if (countries.length > 1) {
            line2TextView.setText(countries[1].replace(",", "\n"));
        }

        if (countries.length > 2) {
            line3TextView.setText(countries[2].replace(",", "\n"));
        }

        footerTextView.setText(mContext.getResources().getString(R.string.flight_type_tool_tip_message));
    }

    public void removeFooterText() {
        footerTextView.setVisibility(View.GONE);
    }

    public void setTitle(String string) {
        dialog.setTitle(string);
    }

    /**
     * The listener is attached as given. Nothing here dismisses the dialog on a tap, so the
     * listener must call dismiss when the dialog should close.
     */
    public void setPositiveButton(String string, View.OnClickListener listener) {
        positiveButton.setText(string);
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButton(String string, View.OnClickListener listener) {
        negativeButton.setText(string);
        negativeButton.setOnClickListener(listener);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

}

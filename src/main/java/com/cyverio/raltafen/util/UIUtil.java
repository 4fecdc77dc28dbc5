/*
 * Small UI helpers: a check for unset map coordinates, a custom text title for the support action
 * bar, and builders that colour, restyle or link the first occurrence of a substring inside a
 * SpannableString. The overloads that take a SpannableString change it in place and return it.
 * Calls can therefore be chained on one string, for example to colour a phrase, then bold it, then
 * link it.
 */
package com.cyverio.raltafen.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.listener.SpannableLinkListener;
import com.raltafen.util.Utils;

public class UIUtil {


    public static boolean isCoordinateDefault(LatLng coordinate){
        if(coordinate == null){
            return true;
        }

        // Null, (1, 1) and (0, 0) all count as unset. The comparisons are exact, so (0.0001, 0) is
        // treated as a real coordinate.
        if(coordinate.latitude == 1 && coordinate.longitude == 1){
            return true;
        }

        if(coordinate.latitude == 0 && coordinate.longitude == 0){
            return true;
        }

        return false;
    }

    public static void setTitleBar(AppCompatActivity activity, String titleBar){
        ActionBar actionBar = activity.getSupportActionBar();
        // Showing the custom view is what lets the TextView below replace the default title; the
        // up arrow stays enabled.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);

        TextView textView = new TextView(actionBar.getThemedContext());
        textView.setText(titleBar);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Utils.UI.getColor(R.attr.colorActionBarText));
        actionBar.setCustomView(textView);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    public static SpannableString getSpannableStrings(final Context  context,int stringFullTextResource, int stringLinkTextResource, final String  url, int colorResourve){

        String stringFullText = context.getResources().getString(stringFullTextResource);
        String stringLinkText = context.getResources().getString(stringLinkTextResource);

        // Only the first occurrence is spanned. Full text "Read our terms" with link "terms" gives
        // start 9 and end 14, with end being exclusive.
        int start = stringFullText.indexOf(stringLinkText);
        int end = start + stringLinkText.length();
        SpannableString ss = new SpannableString(stringFullText);

        ClickableSpan linkedSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                // Opens the URL with a generic view intent, leaving the choice of app to the
                // system.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        };
        ss.setSpan(linkedSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorResourve)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    };

    public static SpannableString getSpannableColorText(Context  context, String stringFullText, String stringLinkText, int colorResourve){
        try {
            int start = stringFullText.indexOf(stringLinkText);
            int end = start + stringLinkText.length();
            SpannableString ss = new SpannableString(stringFullText);
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorResourve)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        }catch (Exception e){}
            // If setting the span throws, for example when the link text is absent so start is -1,
            // an unstyled copy of the full text is returned instead.
            return new SpannableString(stringFullText);
    };


    public static SpannableString getSpannableColorText(Context context, SpannableString ss, String stringLinkText, int colorResourve){
        try {
            int start = ss.toString().indexOf(stringLinkText);
            int end = start + stringLinkText.length();
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorResourve)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (Exception e){}
        // Failures are swallowed and the string is returned as it was, keeping any spans set
        // earlier.
        return ss;
    };

    public static SpannableString getSpannableFontStyleText(Context context, SpannableString ss, String stringLinkText, int style){
        try {
            int start = ss.toString().indexOf(stringLinkText);
            int end = start + stringLinkText.length();
            // style is a Typeface style constant such as bold or italic, as StyleSpan expects.
            ss.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (Exception e){}
        return ss;
    };

    public static SpannableString getLinkedSpannableString(final Context context, SpannableString ss, int stringLinkTextResource, final String url, final SpannableLinkListener listener){

        try {
            String stringLinkText = context.getResources().getString(stringLinkTextResource);

            int start = ss.toString().indexOf(stringLinkText);
            int end = start + stringLinkText.length();

            ClickableSpan linkedSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // Unlike getSpannableStrings, the click is handed to the listener with the URL
                    // instead of starting an activity here.
                    listener.onLinkClick(url);

                }
            };
            ss.setSpan(linkedSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (Exception e){}
        return ss;
    }
}

/*
 * Signs in a new member through the launcher and opens the address picker from the home screen's
 * address field. It types Ferry into the picker's search box and waits until the picker's view
 * tree shows both a place name and its full address. The helper shows walks that tree depth first
 * and counts only views that are themselves visible.
 */
package com.cyverio.raltafen;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyverio.raltafen.activity.MapActivity;
import com.cyverio.raltafen.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's address picker: typing in its search field lists the places service's predictions. */
@RunWith(RobolectricTestRunner.class)
public class AddressSearchTest {

    @Test
    public void typedQueryShowsPlacePredictions() {
        AppFlow.createMember("Secret123");
        AppFlow.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        MapActivity home = AppFlow.follow(MapActivity.class);
        home.findViewById(R.id.address_edit).findViewById(R.id.container).performClick();
        AppFlow.waitUntil("the address picker", () -> ShadowDialog.getLatestDialog() != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.search_edit)).setText("Ferry");
        AppFlow.waitUntil("the predictions", () -> shows(picker.getWindow().getDecorView(), "Ferry Building")
                && shows(picker.getWindow().getDecorView(), "1 Ferry Building, San Francisco, CA 94111"));
    }

    /**
     * A view that is not VISIBLE returns false at once, so nothing inside a hidden group can match
     * even when a child of it is marked visible. A TextView matches only on its whole text, never
     * on a part of it.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}

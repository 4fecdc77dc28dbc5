package com.cyverio.raltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyverio.raltafen.activity.MapActivity;
import com.cyverio.raltafen.activity.NoServiceWebViewActivity;
import com.cyverio.raltafen.activity.RaltaFenWebViewActivity;
import com.cyverio.raltafen.activity.ServiceListActivity;
import com.cyverio.raltafen.activity.SplashActivity;
import com.cyverio.raltafen.list.PlaceAutocompleteAdapter;
import com.raltafen.activity.WebViewActivity;
import com.raltafen.task.PlaceAutocompleteTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** The web pages: About and Terms from the drawer footer, the free-cancellation page, and the notice for a city no longer served. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void drawerFooterOpensAboutAndTerms() {
        MapActivity home = signIn();
        home.findViewById(R.id.about_us).performClick();
        WebView about = AppFlow.follow(WebViewActivity.class).findViewById(R.id.dialog_web_view);
        assertEquals(WebViewActivity.ABOUT_URL, shadowOf(about).getLastLoadedUrl());
        assertTrue(about.getSettings().getJavaScriptEnabled());
        assertTrue(page(WebViewActivity.ABOUT_URL).contains("About RaltaFen"));

        home.findViewById(R.id.terms_of_service).performClick();
        WebView terms = AppFlow.follow(WebViewActivity.class).findViewById(R.id.dialog_web_view);
        assertEquals(WebViewActivity.TERMS_URL, shadowOf(terms).getLastLoadedUrl());
        assertTrue(page(WebViewActivity.TERMS_URL).contains("Terms of service"));
    }

    /** No screen opens RaltaFenWebViewActivity yet (MapActivity's free-cancellation container has no link); opened as the manifest allows. */
    @Test
    public void freeCancellationPageRunsNoScripts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RaltaFenWebViewActivity.class)
                .putExtra("extra_url", WebViewActivity.TERMS_URL).putExtra("free_cancellation", true);
        WebView view = AppFlow.open(RaltaFenWebViewActivity.class, intent).findViewById(R.id.dialog_web_view);
        assertEquals(WebViewActivity.TERMS_URL, shadowOf(view).getLastLoadedUrl());
        assertFalse(view.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void cityNoLongerServedShowsTheNotice() {
        MapActivity home = signIn();
        pick(home, R.id.address_edit, "Union Station", "Denver Union Station");
        pick(home, R.id.dropoff_location_edit, "DEN", "Denver International");
        home.findViewById(R.id.continue_button).performClick();
        AppFlow.follow(ServiceListActivity.class);

        // the server's configuration names the city code (FCD, Denver's) and the notice's address
        WebView notice = AppFlow.follow(NoServiceWebViewActivity.class).findViewById(R.id.dialog_web_view);
        assertEquals("http://127.0.0.1:8765/web/noservice", shadowOf(notice).getLastLoadedUrl());
        assertTrue(page(shadowOf(notice).getLastLoadedUrl()).contains("Service has ended here"));
    }

    static MapActivity signIn() {
        AppFlow.createMember("Secret123");
        AppFlow.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        return AppFlow.follow(MapActivity.class);
    }

    /** Opens the home screen's address picker, types the text and picks the suggestion that reads label. */
    static void pick(Activity home, int pickerId, String text, String label) {
        home.findViewById(pickerId).findViewById(R.id.container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.search_edit)).setText(text);
        ListView list = listIn(dialog.getWindow().getDecorView());
        AppFlow.waitUntil("the picker's search", () -> list.getAdapter().getCount() > 0);
        // The picker's places search needs a connected GoogleApiClient, which Play services never gives here: run it as it would.
        new PlaceAutocompleteTask(text, null, (PlaceAutocompleteAdapter) list.getAdapter()).execute(new HashMap[0]);
        int[] row = {-1};
        AppFlow.waitUntil("a suggestion " + label, () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (texts(list.getAdapter().getView(i, null, list)).contains(label))
                    return (row[0] = i) >= 0;
            return false;
        });
        list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], row[0]);
        AppFlow.waitUntil(label + " chosen", () -> texts(home.findViewById(pickerId)).contains(label));
    }

    static ListView listIn(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + " " : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    /** The page at the address, as a browser loads it (no security key). */
    static String page(String url) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, http.getResponseCode());
            try (InputStream in = http.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}

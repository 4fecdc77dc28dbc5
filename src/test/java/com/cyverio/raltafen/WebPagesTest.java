/*
 * Drives the app under Robolectric to check that each web screen loads the expected address into
 * its WebView, with the expected JavaScript setting. It also checks that the address really serves
 * the expected page. Screens are reached in one of two ways: by clicking through from a signed-in
 * map screen and following the activity that click launched, or by building the launch intent
 * directly. page then fetches the recorded address over plain HTTP so the page text can be
 * checked.
 */
package com.cyverio.raltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.cyverio.raltafen.activity.MapActivity;
import com.cyverio.raltafen.activity.NoServiceWebViewActivity;
import com.cyverio.raltafen.activity.RaltaFenWebViewActivity;
import com.cyverio.raltafen.activity.ServiceListActivity;
import com.raltafen.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The web pages: About and Terms from the drawer footer, the free-cancellation page, and the notice for a city no longer served. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void drawerFooterOpensAboutAndTerms() {
        // Both footer clicks in this test are made on this same map activity, so the Terms click
        // below runs after the About screen has already been opened.
        MapActivity home = RewardsTest.signIn();
        home.findViewById(R.id.about_us).performClick();
        // The WebView shadow records the last URL passed to loadUrl, so this assertion checks what
        // was requested, not what was rendered.
        WebView about = AppFlow.follow(WebViewActivity.class).findViewById(R.id.dialog_web_view);
        assertEquals(WebViewActivity.ABOUT_URL, shadowOf(about).getLastLoadedUrl());
        assertTrue(about.getSettings().getJavaScriptEnabled());
        // The Robolectric WebView does no networking, so the page is fetched separately to prove
        // the address serves About content.
        assertTrue(page(WebViewActivity.ABOUT_URL).contains("About RaltaFen"));

        home.findViewById(R.id.terms_of_service).performClick();
        // This second follow has to find the WebViewActivity that the Terms click launched, not
        // the About one.
        WebView terms = AppFlow.follow(WebViewActivity.class).findViewById(R.id.dialog_web_view);
        assertEquals(WebViewActivity.TERMS_URL, shadowOf(terms).getLastLoadedUrl());
        assertTrue(page(WebViewActivity.TERMS_URL).contains("Terms of service"));
    }

    /** No screen opens RaltaFenWebViewActivity yet (MapActivity's free-cancellation container has no link); opened as the manifest allows. */
    @Test
    public void freeCancellationPageRunsNoScripts() {
        // The extras go in under the literal keys "extra_url" and "free_cancellation"; if the
        // activity reads other keys, the loaded-URL assertion fails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RaltaFenWebViewActivity.class)
                .putExtra("extra_url", WebViewActivity.TERMS_URL).putExtra("free_cancellation", true);
        WebView view = AppFlow.open(RaltaFenWebViewActivity.class, intent).findViewById(R.id.dialog_web_view);
        assertEquals(WebViewActivity.TERMS_URL, shadowOf(view).getLastLoadedUrl());
        // With free_cancellation set, JavaScript is expected to be off, whereas the About screen
        // above asserts it on.
        assertFalse(view.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void cityNoLongerServedShowsTheNotice() {
        MapActivity home = RewardsTest.signIn();
        // With both addresses in a city no longer served, continuing is expected to open the
        // service list and then, from it, the notice screen.
        BookingFixtures.pickAddress(home, R.id.address_edit, "Denver Union Station");
        BookingFixtures.pickAddress(home, R.id.dropoff_location_edit, "Denver International");
        home.findViewById(R.id.continue_button).performClick();
        AppFlow.follow(ServiceListActivity.class);

        // the server's configuration names the city code (FCD, Denver's) and the notice's address
        WebView notice = AppFlow.follow(NoServiceWebViewActivity.class).findViewById(R.id.dialog_web_view);
        assertEquals("http://127.0.0.1:8765/web/noservice", shadowOf(notice).getLastLoadedUrl());
        // The fetch uses whatever address the WebView recorded, so the text check follows the
        // configured address.
        assertTrue(page(shadowOf(notice).getLastLoadedUrl()).contains("Service has ended here"));
    }

    /** The page at the address, as a browser loads it (no security key). */
    static String page(String url) {
        // A status other than 200 fails at the assertion before the body is read. The body is
        // decoded as UTF-8 whatever charset the response declares, and the stream is closed by
        // try-with-resources.
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, http.getResponseCode());
            try (InputStream in = http.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // Wrapping the IOException in an AssertionError means callers need no throws clause,
            // and a network problem shows up as a test failure.
            throw new AssertionError(e);
        }
    }
}

/*
 * Loads one URL into a WebView. onCreate wires the layout, the optional up arrow and the tracking
 * call. It then installs a client that hides the progress bar when a page finishes, applies the
 * script and DOM storage settings, and starts the load with the bar showing. Choosing the up arrow
 * ends the activity.
 */
package com.raltafen.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.cyverio.raltafen.util.TrackingUtil;
import com.raltafen.R;
import com.raltafen.util.Debug;
import com.raltafen.util.Utils;

/**
 * Shows the web page named by the "extra_url" extra, with a progress bar until it has loaded.
 * An "extra_log_mixpanel_event" extra is tracked as the screen opens.
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * Both are read once, when the class loads, through Utils.getString; they are public and not
     * final, so any code can reassign them.
     */
    public static String ABOUT_URL = Utils.getString(R.string.ABOUT_URL);
    public static String TERMS_URL = Utils.getString(R.string.TERMS_URL);

    ProgressBar progressBar;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_service_web_view);
        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.dialog_web_view);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String trackingEvent = getIntent().getStringExtra("extra_log_mixpanel_event");
        if (trackingEvent != null)
            TrackingUtil.trackEvent(trackingEvent, null);

        // The client is set before loadUrl so that onPageFinished fires for the first page; it
        // hides the bar after every page that finishes, including later navigations.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        // A subclass can override useJavaScript to turn scripts off; the setting takes effect
        // because it is applied before the load starts.
        webView.getSettings().setJavaScriptEnabled(useJavaScript());
        webView.getSettings().setDomStorageEnabled(true);

        String url = getIntent().getStringExtra("extra_url");
        Debug.log("WebViewActivity URL: " + url);
        // Shown just before the load starts; only onPageFinished hides it again.
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    /** Whether the page may run scripts. */
    protected boolean useJavaScript() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home; finishing the activity
        // returns to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

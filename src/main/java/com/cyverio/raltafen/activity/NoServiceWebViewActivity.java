package com.cyverio.raltafen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyverio.raltafen.R;
import com.raltafen.util.Debug;
import com.raltafen.util.Utils;

public class NoServiceWebViewActivity extends AppCompatActivity {

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.dialog_web_view)
    WebView dialogWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_service_web_view);
        // This fallback is used only when no redirect URL has been stored under the preference
        // key.
        String  fallbackUrl = "https://www.transit-service.example/locations/fortcollinsden/";
        String redirect = Utils.getPreference("pref_redirect_url", fallbackUrl);

        // Binding must happen before the WebView and progress bar are used below, or those fields
        // are still null.
        ButterKnife.bind(this);
        getSupportActionBar().setTitle(R.string.action_notice);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The bar stays visible until onPageFinished hides it; progress updates themselves do not
        // change it.
        showProgress(true);
        // The chrome client only passes progress on to the default behaviour, so it changes
        // nothing visible.
        dialogWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        dialogWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the link and leaves it to the
                // external app; https and other schemes return false and load inside the view.
                if (url != null && url.startsWith("http://")) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showProgress(false);
            }
        });

        // The loaded page may run scripts and use DOM and database storage in this view.
        dialogWebView.getSettings().setJavaScriptEnabled(true);
        dialogWebView.getSettings().setDomStorageEnabled(true);
        dialogWebView.getSettings().setDatabaseEnabled(true);

        // Any exception from loading is only printed, so the screen stays open showing whatever
        // the WebView has.
        try {
            Debug.log("*** NoServiceWebViewActivity URL: " + redirect);
            dialogWebView.loadUrl(redirect);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow closes the screen the same way as back.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen without first going back through the WebView's page
        // history.
        finish();
    }

    private void showProgress(Boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);

        }else{
            progressBar.setVisibility(View.GONE);
        }
    }
}

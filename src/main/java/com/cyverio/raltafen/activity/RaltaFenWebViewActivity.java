/*
 * Turns JavaScript on in the inherited web view unless the launching intent sets free_cancellation
 * to true.
 */
package com.cyverio.raltafen.activity;

import com.raltafen.activity.WebViewActivity;

public class RaltaFenWebViewActivity extends WebViewActivity {
    @Override
    protected boolean useJavaScript() {
        return !getIntent().getBooleanExtra("free_cancellation", false);
    }
}

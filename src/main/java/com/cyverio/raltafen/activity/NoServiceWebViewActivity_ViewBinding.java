/*
 * Binds the WebView and progress bar onto a NoServiceWebViewActivity from a view tree, and nulls
 * both on unbind. Both views are required with these types, or ButterKnife throws.
 */
package com.cyverio.raltafen.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class NoServiceWebViewActivity_ViewBinding implements Unbinder {
    private NoServiceWebViewActivity target;

    public NoServiceWebViewActivity_ViewBinding(NoServiceWebViewActivity target, View source) {
        this.target = target;

        target.dialogWebView = Utils.findRequiredViewAsType(source, R.id.dialog_web_view, "field 'dialogWebView'", WebView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        NoServiceWebViewActivity target = this.target;
        // A second unbind throws; the reference is then dropped before the views are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dialogWebView = null;
        target.progressBar = null;
    }
}

/*
 * Public because HttpUtils, in another package, builds it for each landing page and registers it
 * under the literal sdk. Calls arrive off the main thread, hence the post.
 */
package com.obdabex.sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The landing page's bridge: sdk.onClick(json) runs LPJsActionRunnable on the main thread.
 */
public class LPJsInterface {
    final WebView view;

    public LPJsInterface(WebView view) {
        this.view = view;
    }

    @JavascriptInterface
    public void onClick(String json) {
        new Handler(Looper.getMainLooper()).post(new LPJsActionRunnable(this, json));
    }
}

/*
 * Only @JavascriptInterface methods can be called from the page, and they run on a WebView
 * background thread. So onClick hands the json, unchanged, to the main looper.
 */
package com.obdabex.sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The banner page's bridge: sdk.onClick(json) runs JsActionRunnable on the main thread.
 */
class JsInterface {
    static final String NAME = "sdk";
    final AdWebView view;

    JsInterface(AdWebView view) {
        this.view = view;
    }

    @JavascriptInterface
    public void onClick(String json) {
        new Handler(Looper.getMainLooper()).post(new JsActionRunnable(this, json));
    }
}

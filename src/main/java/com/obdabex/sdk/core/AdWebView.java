/*
 * Turns on JavaScript, which the banner page's onclick needs, and registers the bridge under the
 * name the page calls. adView is kept so the bridge can reach its banner.
 */
package com.obdabex.sdk.core;

import android.content.Context;
import android.webkit.WebView;

import com.obdabex.sdk.AdView;

/**
 * The banner's web view: it carries JsInterface, through which the page reports a click for its
 * AdView.
 */
public class AdWebView extends WebView {
    final AdView adView;

    public AdWebView(Context context, AdView adView) {
        super(context);
        this.adView = adView;
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(this), JsInterface.NAME);
    }
}

/*
 * Builds a banner whose height in pixels is the ad size in dp times the screen density. It then
 * fetches the ad on a worker thread and renders it as a one-image HTML page. The worker hands the
 * page back through a Handler made on the constructing thread, because the web view must be loaded
 * there. Every failure only logs.
 */
package com.obdabex.sdk;

import android.app.Activity;
import android.os.Handler;
import android.widget.FrameLayout;

import com.obdabex.sdk.core.AdWebView;
import com.obdabex.sdk.core.util.AdLogger;
import com.obdabex.sdk.core.util.DeviceUtils;
import com.obdabex.sdk.core.util.HttpUtils;

import org.json.JSONObject;

/**
 * A banner ad: loads its ad from the ad server on a thread and shows it in a web view whose page
 * reports a click through JsInterface.
 */
public class AdView extends FrameLayout {
    public static final String AD_URL = "http://api.adsdk.example/v1/json";
    /** Set by preLoad; every ad request carries it. */
    public static String appId;
    /** This view's own copy: the splash resizes it to the screen. */
    public final AdSize adSize;

    /**
     * Only stores the id; act is not read. Call it before building any AdView, because
     * buildRequestParams reads appId when the worker runs.
     */
    public static void preLoad(Activity act, String appId) {
        AdView.appId = appId;
    }

    public AdView(final Activity act, AdSize size, final String slotId) {
        super(act);
        adSize = new AdSize(size.getWidth(), size.getHeight());
        final AdWebView webView = new AdWebView(act, this);
        // Bound to the constructing thread's looper, so the page is loaded on that thread rather
        // than on the worker.
        final Handler handler = new Handler();
        float density = DeviceUtils.getDisplayMetrics(act).density;
        // Example: a 50 dp banner at density 2.0 gets a web view 100 px tall and as wide as its
        // parent.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (adSize.getHeight() * density)));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params = DeviceUtils.buildRequestParams(act, adSize).put("slot", slotId);
                    // Only the first entry of Ads is used. A missing key, an empty array or a body
                    // that is not JSON throws, and the catch reports onAdFailed.
                    JSONObject ad = new JSONObject(HttpUtils.httpPost(act, AD_URL, params))
                            .getJSONArray("Ads").getJSONObject(0).getJSONObject("Native_material");
                    // A missing Interaction_type puts null, which leaves act out of extra, so
                    // performAction opens a landing page rather than the browser.
                    JSONObject clickInfo = new JSONObject().put("url", ad.optString("Click_url"))
                            .put("extra", new JSONObject().put("act", ad.opt("Interaction_type")));
                    // The page is one full-size image whose click passes clickInfo, as a JSON
                    // string, to the bridge the page calls as sdk.
                    final String html = "<html><body style='margin:0'><img src='" + ad.getString("Image_url")
                            + "' style='width:100%;height:100%' onclick='sdk.onClick(JSON.stringify("
                            + clickInfo + "))'></body></html>";
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadDataWithBaseURL(AD_URL, html, "text/html", "utf-8", null);
                            notifyEvent("onAdShow", null);
                        }
                    });
                } catch (Exception e) {
                    // Unlike onAdShow, this runs on the worker thread; notifyEvent only logs, so
                    // either thread works.
                    notifyEvent("onAdFailed", null);
                    AdLogger.log(e);
                }
            }
        }).start();
    }

    /** No listener is set by the app: events go to the log. */
    public void notifyEvent(String event, JSONObject data) {
        AdLogger.log(event + (data == null ? "" : " " + data));
    }
}

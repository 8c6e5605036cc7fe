/*
 * Handles a tap anywhere on the splash. It always reports onAdClick, runs the stored click action
 * only when a URL was set, and asks the host to finish when the ad's action type is 1.
 */
package com.obdabex.sdk.core;

import android.view.View;

import com.obdabex.sdk.AdView;
import com.obdabex.sdk.core.util.AdLogger;
import com.obdabex.sdk.core.util.HttpUtils;

import org.json.JSONObject;

class SplashClickListener implements View.OnClickListener {
    final SplashAdView splashAd;
    final AdView adView;

    SplashClickListener(SplashAdView splashAd, AdView adView) {
        this.splashAd = splashAd;
        this.adView = adView;
    }

    /*
     * 广告点击事件
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        try {
            adView.notifyEvent("onAdClick", null);
            // Before the loader fills clickInfo, "url" is absent and optString gives an empty
            // string, so only the event fires.
            if (splashAd.clickInfo.optString("url").length() > 0) {
                HttpUtils.performAction(splashAd.getContext(), adView, splashAd.clickInfo);
            }
            // If "extra" is absent, optJSONObject returns null, and the resulting exception is
            // caught and logged below.
            if (splashAd.clickInfo.optJSONObject("extra")
                    .optInt("act") == 1) {
                adView.notifyEvent("onEvent",
                        new JSONObject().put("needFinish", true));
            }
        } catch (Exception e) {
            AdLogger.log(e);
        }
    }
}

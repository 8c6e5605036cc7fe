/*
 * Worker-thread task that requests each impression URL of the splash ad in turn, reaching the list
 * through the show task's listener chain.
 */
package com.obdabex.sdk.core;

import com.obdabex.sdk.core.util.AdLogger;
import com.obdabex.sdk.core.util.HttpUtils;

import org.json.JSONException;

class ImpressionReporter implements Runnable {
    final ShowSplashRunnable showSplashRunnable;

    ImpressionReporter(ShowSplashRunnable showTask) {
        this.showSplashRunnable = showTask;
    }

    @Override
    public void run() {
        for (int i = 0; i < showSplashRunnable.splashAnimationListener.splashAd.impressionUrls.length(); i++) {
            // A JSONException from one entry is logged and the loop continues with the next URL.
            try {
                HttpUtils.httpGet(showSplashRunnable.splashAnimationListener.splashAd
                        .getContext(),
                        showSplashRunnable.splashAnimationListener.splashAd.impressionUrls.get(i).toString());
            } catch (JSONException e) {
                AdLogger.log(e);
            }
        }
    }
}

/*
 * Worker-thread task that requests one splash ad and prepares it for display. It sizes the request
 * in density-independent units, posts device parameters, takes the first entry of "Ads", stores
 * its impression URLs and click details on the splash view, and then downloads the creative into
 * adImage. The animation listener and ShowSplashRunnable read those fields later; if anything here
 * fails, adImage stays null and the splash reports a failure.
 */
package com.obdabex.sdk.core;

import android.app.Activity;

import com.obdabex.sdk.AdView;
import com.obdabex.sdk.core.util.AdLogger;
import com.obdabex.sdk.core.util.DeviceUtils;
import com.obdabex.sdk.core.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class SplashAdLoader implements Runnable {
    final SplashAdView splashAd;
    final AdView adView;
    final int screenHeight;
    final float density;
    final int screenWidth;
    final Activity activity;

    SplashAdLoader(SplashAdView splashAd, AdView adView, int screenHeight, float density, int screenWidth, Activity activity) {
        this.splashAd = splashAd;
        this.adView = adView;
        this.screenHeight = screenHeight;
        this.density = density;
        this.screenWidth = screenWidth;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Converts pixels to dp; a 1080 by 1920 screen at density 3 requests 360 by 640.
            adView.adSize.setHeight((int) (screenHeight / density));
            adView.adSize.setWidth((int) (screenWidth / density));
            JSONObject params = DeviceUtils.buildRequestParams(activity, adView.adSize);

            String initialAdRes = HttpUtils.httpPost(activity,
                    "http://api.adsdk.example/v1/json", params).replaceAll("[\\t\\n\\r]", " ");

            JSONObject res = new JSONObject(initialAdRes);
            // getJSONArray throws if "Ads" is missing, so the check below in effect only guards
            // the empty case.
            JSONArray adJson = res.getJSONArray("Ads");

            if (adJson != null && adJson.length() > 0) {
                JSONObject adObj = adJson.getJSONObject(0).getJSONObject("Native_material");
                AdLogger.log("initialAd:" + adObj);
                // 广告图url
                String imgUrl = adObj.getString("Image_url");
                // A missing impression list is replaced with an empty array so the reporter loop
                // runs zero times.
                splashAd.impressionUrls = adObj.optJSONArray("Impression_log_url");
                if (splashAd.impressionUrls == null) {
                    splashAd.impressionUrls = new JSONArray();
                }
                splashAd.clickInfo.put("url", adObj.optString("Click_url"));
                splashAd.clickInfo
                        .put("extra",
                                new JSONObject().put("act",
                                        adObj.opt("Interaction_type"))
                                        .put("pkg", adObj.optString("Package"))
                                        .put("title",
                                                adObj.optString("AppName"))
                                        .put("adid", adObj.opt("Id")));
                // 广告图
                splashAd.adImage = HttpUtils.downloadBitmap(imgUrl);
            }
        } catch (Exception e) {
            // With no image, ShowSplashRunnable reports onAdFailed on the UI thread.
            AdLogger.log(e);
        }
    }
}

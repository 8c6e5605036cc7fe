/*
 * Background task that fetches a per-device config JSON and, when its "switch" flag is true, fills
 * the shared click info and hands attachment of the badge to the handler. Any failure, including
 * network errors, malformed JSON or a missing key, is logged and the badge is never added.
 */
package com.obdabex.sdk.core;

import android.app.Activity;
import android.os.Handler;

import com.obdabex.sdk.AdView;
import com.obdabex.sdk.core.util.AdLogger;
import com.obdabex.sdk.core.util.DeviceUtils;
import com.obdabex.sdk.core.util.HttpUtils;

import org.json.JSONObject;

class IconConfigLoader implements Runnable {
    final Activity activity;
    final JSONObject clickInfo;
    final Handler handler;
    final AdView adView;
    final IconAd iconAd;

    IconConfigLoader(IconAd iconAd, Activity activity, JSONObject clickInfo, Handler handler, AdView adView) {
        this.iconAd = iconAd;
        this.activity = activity;
        this.clickInfo = clickInfo;
        this.handler = handler;
        this.adView = adView;
    }

    @Override
    public void run() {
        try {
            String recommandUrl = "http://api.adsdk.example/configure/" + DeviceUtils.getConfigId(activity) + ".json";
            JSONObject recommand = new JSONObject(HttpUtils.httpGet(activity, recommandUrl));
            AdLogger.log("iconAds res: " + recommand);

            // getBoolean throws when "switch" is absent, which ends in the catch below.
            if (recommand.getBoolean("switch")) {
                // Click info is filled before the post, so the listener reads complete data when
                // tapped.
                clickInfo.put("url", recommand.get("click_url"));
                clickInfo.put("extra", new JSONObject().put("act", 1));
                // 加载桌面推荐icon
                handler.post(new IconAddRunnable(this));
            }
        } catch (Exception e) {
            AdLogger.log(e);
        }
    }
}

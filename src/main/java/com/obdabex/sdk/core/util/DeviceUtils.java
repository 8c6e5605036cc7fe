/*
 * Reads the package name and display metrics from the activity and combines them with the static
 * AdView.appId into an ad request body.
 */
package com.obdabex.sdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.obdabex.sdk.AdSize;
import com.obdabex.sdk.AdView;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceUtils {
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** The app's id in the icon config's url: its package name. */
    public static String getConfigId(Activity act) {
        return act.getPackageName();
    }

    /** The ad request's body: the app id, the ad size in dp and what the device tells. */
    public static JSONObject buildRequestParams(Activity act, AdSize adSize) throws JSONException {
        // Width and height are in dp, the screen fields in pixels. Example: the 320 by 50 banner
        // on a 1080 by 1920 screen at density 3.0 sends width 320 and screen_width 1080. If
        // preLoad has not run, appId is null and org.json's put leaves app_id out of the body.
        DisplayMetrics metrics = getDisplayMetrics(act);
        return new JSONObject().put("app_id", AdView.appId).put("package", act.getPackageName())
                .put("width", adSize.getWidth()).put("height", adSize.getHeight())
                .put("os", "android").put("os_version", Build.VERSION.RELEASE).put("model", Build.MODEL)
                .put("screen_width", metrics.widthPixels).put("screen_height", metrics.heightPixels)
                .put("density", metrics.density);
    }
}

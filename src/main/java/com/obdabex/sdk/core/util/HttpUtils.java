/*
 * Blocking HTTP helpers for the SDK's worker threads, plus the click action. Both text calls go
 * through request, which answers the body decoded as UTF-8, or null on any IOException, so callers
 * must treat null as a failure. performAction starts activities and adds views, so it belongs on
 * the main thread.
 */
package com.obdabex.sdk.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obdabex.sdk.AdView;
import com.obdabex.sdk.core.LPJsInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtils {
    /**
     * Passes no body, so request never enables output and the connection stays a GET.
     */
    public static String httpGet(Context context, String url) {
        return request(url, null);
    }

    public static String httpPost(Context context, String url, JSONObject body) {
        return request(url, body.toString());
    }

    /** The response body, or null when the request fails. */
    private static String request(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Each limit is 10 seconds. A timeout throws SocketTimeoutException, which is an
            // IOException, so it ends in the null return.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (body != null) {
                // Enabling output switches HttpURLConnection's default method from GET to POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // An HTTP error status makes this throw, so error responses also come back as null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which stops the loop. The whole body is
            // held in memory.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                data.write(buffer, 0, n);
            }
            in.close();
            return data.toString("UTF-8");
        } catch (IOException e) {
            AdLogger.log(e);
            return null;
        }
    }

    public static Bitmap downloadBitmap(String url) {
        try {
            InputStream in = new URL(url).openStream();
            // decodeStream answers null for data it cannot decode, so a null result means either a
            // failed download or an unreadable image.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            AdLogger.log(e);
            return null;
        }
    }

    /** An image from the SDK's own assets, which ship in its jar. */
    public static Bitmap loadAssetBitmap(String name) {
        return BitmapFactory.decodeStream(HttpUtils.class.getResourceAsStream("/assets/" + name));
    }

    /**
     * Opens clickInfo's url: act 1 in the browser, any other act in a landing page web view over the
     * activity. Answers actOk, and when it is false, the reason.
     */
    public static JSONObject performAction(Context context, AdView adView, JSONObject clickInfo) throws JSONException {
        // optString gives an empty string and optInt gives 0 for a missing key. Example:
        // {"url":"u"} with no extra skips the browser branch and opens a landing page.
        String url = clickInfo.optString("url");
        JSONObject extra = clickInfo.optJSONObject("extra");
        String reason = null;
        if (url.length() == 0) {
            reason = "no url";
        } else if (extra != null && extra.optInt("act") == 1) {
            try {
                // NEW_TASK lets a non-activity context start the browser. When no app can view the
                // url, the exception becomes the reason.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                reason = "no browser";
            }
        } else if (context instanceof Activity) {
            // The landing page is added over the activity's whole content, before loading
            // finishes, and nothing here removes it.
            WebView page = new WebView(context);
            page.getSettings().setJavaScriptEnabled(true);
            page.addJavascriptInterface(new LPJsInterface(page), "sdk");
            page.loadUrl(url);
            ((Activity) context).addContentView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            reason = "no activity for the landing page";
        }
        AdLogger.log("action " + url + (reason == null ? "" : " failed: " + reason));
        // Example: an empty url answers actOk false with reason "no url"; a started browser
        // answers actOk true alone.
        return reason == null ? new JSONObject().put("actOk", true)
                : new JSONObject().put("actOk", false).put("reason", reason);
    }
}

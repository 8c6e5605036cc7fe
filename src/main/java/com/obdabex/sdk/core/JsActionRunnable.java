/*
 * Parses a JSON click description received from a JS bridge, runs it through performAction with
 * the owning ad view, and reports success as onAdClick or failure as onAdFailed. Parse errors are
 * only logged, and no event is sent.
 */
package com.obdabex.sdk.core;

import com.obdabex.sdk.core.util.AdLogger;
import com.obdabex.sdk.core.util.HttpUtils;

import org.json.JSONObject;

class JsActionRunnable implements Runnable {
    final JsInterface jsInterface;
    final String json;

    JsActionRunnable(JsInterface jsInterface, String json) {
        this.jsInterface = jsInterface;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            final JSONObject clickInfo = new JSONObject(json);
            final JSONObject result = HttpUtils.performAction(jsInterface.view.getContext(), jsInterface.view.adView,
                    clickInfo);
            // A missing "actOk" reads as false, so it counts as a failure.
            if (result.optBoolean("actOk")) {
                jsInterface.view.adView.notifyEvent("onAdClick", null);
            } else {
                // The flag is removed so listeners receive only the remaining failure details.
                result.remove("actOk");
                jsInterface.view.adView.notifyEvent("onAdFailed", result);
            }

        } catch (Exception e) {
            AdLogger.log(e);
        }
    }
}

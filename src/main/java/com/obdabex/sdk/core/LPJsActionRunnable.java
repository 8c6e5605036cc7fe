/*
 * Parses a JSON click description from the landing-page JS bridge and runs it through
 * performAction with no ad view, so no ad event is reported; parse or action errors are only
 * logged.
 */
package com.obdabex.sdk.core;

import com.obdabex.sdk.core.util.AdLogger;
import com.obdabex.sdk.core.util.HttpUtils;

import org.json.JSONObject;

class LPJsActionRunnable implements Runnable {
    final LPJsInterface owner;
    final String json;

    LPJsActionRunnable(LPJsInterface owner, String json) {
        this.owner = owner;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            final JSONObject clickInfo = new JSONObject(json);
            HttpUtils.performAction(owner.view.getContext(), null, clickInfo);

        } catch (Exception e) {
            AdLogger.log(e);
        }

    }
}

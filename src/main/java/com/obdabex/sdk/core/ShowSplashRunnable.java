/*
 * Runs on the splash handler after the header animation ends and decides the splash's outcome from
 * whether the loader produced an image. With an image, it fills the ad container, reports
 * onAdShow, sends impression requests on a new thread and schedules removal after 5000 ms. Without
 * one, it reports onAdFailed with reason 1 and schedules removal at once.
 */
package com.obdabex.sdk.core;

import android.view.View;
import android.widget.RelativeLayout;

import com.obdabex.sdk.core.util.AdLogger;

import org.json.JSONObject;

class ShowSplashRunnable implements Runnable {
    final SplashAnimationListener splashAnimationListener;
    final Runnable onDone;

    ShowSplashRunnable(SplashAnimationListener splashAnimationListener, Runnable onDone) {
        this.splashAnimationListener = splashAnimationListener;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        // adImage is volatile and written by the loader thread, so this read sees the latest
        // assigned bitmap.
        if (splashAnimationListener.splashAd.adImage != null) {
            splashAnimationListener.splashAd.imageView
                    .setImageBitmap(splashAnimationListener.splashAd.adImage);
            splashAnimationListener.splashAd.adContainer.addView(splashAnimationListener.splashAd.imageView,
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
            splashAnimationListener.splashAd.adContainer.setVisibility(View.VISIBLE);
            splashAnimationListener.adView.notifyEvent("onAdShow", null);
            // Impression requests run on their own thread, keeping network calls off this one.
            new Thread(new ImpressionReporter(this)).start();
            splashAnimationListener.splashAd.handler.postDelayed(onDone, 5000);
            AdLogger.log("initialAd showed");
        } else {
            try {
                splashAnimationListener.adView.notifyEvent("onAdFailed",
                        new JSONObject().put("reason", 1));
                splashAnimationListener.splashAd.handler.post(onDone);
                AdLogger.error("initialAd failed");
            } catch (Exception e) {
                AdLogger.log(e);
            }
        }
    }
}

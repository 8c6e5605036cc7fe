/*
 * Detaches the splash view from the Activity's decor view, which ends the splash. It is posted
 * either right after a failed load or five seconds after the ad is shown; any exception while
 * removing is logged and ignored.
 */
package com.obdabex.sdk.core;

import android.view.ViewGroup;

import com.obdabex.sdk.core.util.AdLogger;

class RemoveSplashRunnable implements Runnable {
    final SplashAnimationListener animationListener;

    RemoveSplashRunnable(SplashAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void run() {
        try {
            ((ViewGroup) animationListener.activity.getWindow().getDecorView())
                    .removeView(animationListener.splashAd);
        } catch (Exception e) {
            AdLogger.log(e);
        }

    }
}

/*
 * Receives the end of the header slide and schedules ShowSplashRunnable on the splash handler,
 * giving it a RemoveSplashRunnable to run when the splash is finished.
 */
package com.obdabex.sdk.core;

import android.app.Activity;
import android.view.animation.Animation;

import com.obdabex.sdk.AdView;

class SplashAnimationListener implements Animation.AnimationListener {
    final SplashAdView splashAd;
    final Activity activity;
    final AdView adView;

    SplashAnimationListener(SplashAdView splashAd, Activity activity, AdView adView) {
        this.splashAd = splashAd;
        this.activity = activity;
        this.adView = adView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // 播放动画时调用

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 动画结束时调用
        Runnable onDone = new RemoveSplashRunnable(this);

        Runnable showTask = new ShowSplashRunnable(this, onDone);
        // If the download has not finished, it waits one second once; ShowSplashRunnable does not
        // check again, so an image arriving later is ignored and a failure is reported.
        if (splashAd.adImage == null) {
            // 下载没下来,延时1秒,再做一次尝试
            splashAd.handler.postDelayed(showTask, 1000);
        } else {
            splashAd.handler.post(showTask);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // 如果需要多次播放则调用

    }


}

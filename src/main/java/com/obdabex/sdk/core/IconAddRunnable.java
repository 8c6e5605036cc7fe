/*
 * Runs on the handler's thread once config is enabled, adding the badge to the Activity's decor
 * view and wiring up its drag-and-tap listener.
 */
package com.obdabex.sdk.core;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obdabex.sdk.core.util.AdLogger;
import com.obdabex.sdk.core.util.DeviceUtils;

class IconAddRunnable implements Runnable {
    final IconConfigLoader iconConfigLoader;

    IconAddRunnable(IconConfigLoader iconConfigLoader) {
        this.iconConfigLoader = iconConfigLoader;
    }

    @Override
    public void run() {
        // 加载桌面推荐icon
        ViewGroup content = (ViewGroup) iconConfigLoader.activity.getWindow()
                .getDecorView();
        FrameLayout.LayoutParams recLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The badge starts one third of the way down; on a 1920-pixel-tall screen the top margin
        // is 640, and the left margin stays zero.
        recLp.topMargin = DeviceUtils.getDisplayMetrics(iconConfigLoader.activity).heightPixels / 3;
        content.addView(iconConfigLoader.iconAd, recLp);
        AdLogger.log("iconAds added");
        // The listener gets this runnable so it can reach the screen bounds, activity, ad view and
        // click info through the loader.
        iconConfigLoader.iconAd.setOnTouchListener(new IconDragListener(this));
    }
}

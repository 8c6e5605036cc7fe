/*
 * A small floating badge built from a bundled asset image, kept as one shared instance per
 * Activity. Construction records the screen size, density and the top of the visible window frame,
 * which the drag listener later uses as movement bounds. It then starts a background thread that
 * fetches icon config and, if enabled, attaches this view to the window. The empty JSON object
 * created here is filled by that loader and becomes the click info used on tap.
 */
package com.obdabex.sdk.core;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdabex.sdk.AdView;
import com.obdabex.sdk.core.util.DeviceUtils;
import com.obdabex.sdk.core.util.HttpUtils;

import org.json.JSONObject;

/**
 * 桌面icon
 */
public class IconAd extends RelativeLayout {
    private static IconAd ins;
    int screenW = 640;
    int screenH = 960;
    int visiableTop = 0;
    // screen density.
    float density = 1;

    /**
     * 构造函数
     */
    private IconAd(final Activity act, final AdView ad, final Handler handler) {
        super(act);

        Rect frame = new Rect();
        final View decorView = act.getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(frame);
        // frame.top is the first visible row of the window; dragging never moves the badge above
        // it.
        visiableTop = frame.top;

        screenW = DeviceUtils.getDisplayMetrics(act).widthPixels;
        screenH = DeviceUtils.getDisplayMetrics(act).heightPixels;
        density = DeviceUtils.getDisplayMetrics(act).density;
        final ImageView icon = new ImageView(act);
        icon.setBackgroundDrawable(new BitmapDrawable(
                HttpUtils.loadAssetBitmap("recommand_icon.png")));
        RelativeLayout.LayoutParams ivLP = new RelativeLayout.LayoutParams(
                (int) (50 * density), (int) (25 * density));
        addView(icon, ivLP);

        /* 获取桌面icon推荐配置 */
        final JSONObject recParams = new JSONObject();
        new Thread(new IconConfigLoader(this, act, recParams, handler, ad)).start();
    }

    public static IconAd getInstance(Activity act, AdView ad,
                                     Handler handler) {
        // A new view is built whenever the cached one belongs to another context, so each new
        // Activity gets its own badge and its own config fetch.
        if (null == IconAd.ins || IconAd.ins.getContext() != act) {
            ins = new IconAd(act, ad, handler);
        }
        return ins;

    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

}

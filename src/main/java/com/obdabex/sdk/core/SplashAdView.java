/*
 * Full-screen splash shown over the Activity, with a white background, the app header centred a
 * sixth of the way down, and a hidden ad container taking the top 21/24 of the height. The
 * constructor starts a 2-second slide of the header, starts the ad loader thread in parallel and
 * attaches itself to the decor view. When the slide ends, the animation listener shows the ad or
 * reports failure and later removes the view. The fields are shared state written by the loader
 * and read on the handler thread.
 */
package com.obdabex.sdk.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdabex.sdk.AdView;
import com.obdabex.sdk.core.util.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * app启动页广告
 */
public class SplashAdView extends RelativeLayout {
    /**
     * The Handler binds to the looper of the thread running the constructor, so posted show and
     * remove tasks run there.
     */
    Handler handler = new Handler();
    volatile Bitmap adImage;

    AppHeader header;
    ImageView imageView;
    RelativeLayout adContainer;
    JSONArray impressionUrls = new JSONArray();
    JSONObject clickInfo = new JSONObject();
    AdView adView;

    /**
     * 构造函数
     */

    public SplashAdView(final Activity act, final AdView ad) {
        super(act);
        this.adView = ad;
        setBackgroundColor(Color.WHITE);
        final int screenH = DeviceUtils.getDisplayMetrics(act).heightPixels;
        final int screenW = DeviceUtils.getDisplayMetrics(act).widthPixels;
        final float density = DeviceUtils.getDisplayMetrics(act).density;
        header = new AppHeader(act);
        adContainer = new RelativeLayout(act);
        imageView = new ImageView(act);
        RelativeLayout.LayoutParams adContainerLp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, screenH * 21 / 24);
        addView(adContainer, adContainerLp);
        adContainer.setVisibility(View.GONE);
        // 加载app页面
        RelativeLayout.LayoutParams headerLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headerLp.topMargin = screenH / 6;
        headerLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(this.header, headerLp);

        // 标题上移动画
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                0, screenH * 17 / 24);
        translateAnimation.setDuration(2000);
        // Keeps the header drawn at its end position after the animation.
        translateAnimation.setFillAfter(true);
        this.header.startAnimation(translateAnimation);
        translateAnimation
                .setAnimationListener(new SplashAnimationListener(this, act, ad));

        new Thread(new SplashAdLoader(this, ad, screenH, density, screenW, act)).start();

        // The whole splash is clickable, not only the ad image.
        this.setOnClickListener(new SplashClickListener(this, ad));
        ViewGroup content = (ViewGroup) act.getWindow().getDecorView();
        content.addView(this, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }




}

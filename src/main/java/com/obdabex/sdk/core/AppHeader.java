/*
 * Builds a header row showing the host app's own launcher icon and label, sized from the screen
 * width. The icon goes into one RelativeLayout and the label into another, and both are added to
 * this LinearLayout in that order, so the icon comes before the name. If the package lookup fails,
 * both containers are still added but stay empty, so the header keeps the icon's width with
 * nothing drawn in it.
 */
package com.obdabex.sdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdabex.sdk.core.util.AdLogger;
import com.obdabex.sdk.core.util.DeviceUtils;

/**
 * 广告loading界面布局
 */
class AppHeader extends LinearLayout {
    RelativeLayout logoContainer, lableContainer;

    /**
     * 构造函数
     */
    public AppHeader(Context act) {
        super(act);
        int width = DeviceUtils.getDisplayMetrics(act).widthPixels;
        // The icon is a square one sixth of the screen width; on a 1080-pixel-wide screen that is
        // 180 by 180 pixels.
        int iconW = width / 6;
        int iconH = iconW;
        logoContainer = new RelativeLayout(act);
        lableContainer = new RelativeLayout(act);
        PackageManager pm = act.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(act.getPackageName(), 0);
            Drawable icon = ai.loadIcon(pm);
            ImageView iv = new ImageView(act);
            iv.setBackgroundDrawable(icon);
            RelativeLayout.LayoutParams ivLP = new RelativeLayout.LayoutParams(
                    iconW, iconH);
            ivLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            logoContainer.addView(iv, ivLP);
            TextView appNameTv = new TextView(act);
            appNameTv.setText(ai.loadLabel(pm).toString());
            appNameTv.setGravity(Gravity.CENTER_VERTICAL);
            appNameTv.setTextSize(25f);
            RelativeLayout.LayoutParams tvLP = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            // A left margin of one twelfth of the width, 90 pixels at 1080 wide, keeps the label
            // apart from the icon.
            tvLP.setMargins(width / 12, 0, 0, 0);
            lableContainer.addView(appNameTv, tvLP);
        } catch (PackageManager.NameNotFoundException e) {
            AdLogger.log(e);
        }
        // The logo container gets exactly the icon width, so the right-aligned icon fills it.
        addView(logoContainer, new RelativeLayout.LayoutParams(iconW,
                LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams tvLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(lableContainer, tvLP);
    }
}

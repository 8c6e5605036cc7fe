package com.inmobi.monetization;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for the InMobi banner (not rebuilt): a 320x50 dp view that shows a plain placeholder once loaded. */
public class IMBanner extends TextView {
   public int refreshInterval;

   /**
    * adSize is ignored and the view is always 320x50 dp, unlike InMobi's banner, which sizes
    * itself from it.
    */
   public IMBanner(Activity activity, String appKey, int adSize) {
      super(activity);
      float density = activity.getResources().getDisplayMetrics().density;
      setWidth((int) (320 * density));
      setHeight((int) (50 * density));
      setGravity(Gravity.CENTER);
      setBackgroundColor(Color.rgb(0x15, 0x65, 0xc0));
      setTextColor(Color.WHITE);
   }

   public void setRefreshInterval(int seconds) {
      refreshInterval = seconds;
   }

   public void loadBanner() {
      setText("InMobi banner");
   }
}

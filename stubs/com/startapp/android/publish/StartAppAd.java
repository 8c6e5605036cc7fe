package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the StartApp ad service (not rebuilt): it counts the ads loaded and shown; none is drawn. */
public class StartAppAd {
   public static String appId;
   public boolean loaded;
   public boolean resumed;
   public int shown;

   public StartAppAd(Context context) {
   }

   public static void init(Activity activity, String developerId, String appId) {
      StartAppAd.appId = appId;
   }

   /**
    * Empty here, unlike StartApp, which shows a slider ad on the activity.
    */
   public static void showSlider(Activity activity) {
   }

   public void loadAd() {
      loaded = true;
   }

   public boolean showAd() {
      if (!loaded) {
         return false;
      }
      loaded = false;
      shown++;
      return true;
   }

   public void onResume() {
      resumed = true;
   }

   public void onPause() {
      resumed = false;
   }

   /** Shows the exit ad. */
   public void onBackPressed() {
      showAd();
   }
}

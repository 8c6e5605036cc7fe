package com.chartboost.sdk;

import android.app.Activity;

/**
 * Stand-in for the Chartboost ad service (not rebuilt). It keeps which ads are cached and which one
 * is showing, and answers through the delegate. An ad caches when the network has fill (fill, true
 * unless a test clears it); no ad is drawn.
 */
public class Chartboost {
   static final String LOCATION = "Default";
   private static Chartboost shared;
   public static boolean fill = true;
   public Activity activity;
   public boolean sessionStarted;
   /** "interstitial", "more apps" or null. */
   public String showing;
   private ChartboostDelegate delegate;
   private boolean interstitialCached;
   private boolean moreAppsCached;

   public static Chartboost sharedChartboost() {
      if (shared == null) {
         shared = new Chartboost();
      }
      return shared;
   }

   /**
    * appId and appSignature are ignored here, unlike Chartboost, which uses them to identify the
    * app.
    */
   public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
      this.activity = activity;
      this.delegate = delegate;
   }

   public void startSession() {
      sessionStarted = true;
   }

   public void onStart(Activity activity) {
      this.activity = activity;
   }

   public void onStop(Activity activity) {
   }

   public void onDestroy(Activity activity) {
      if (this.activity == activity) {
         this.activity = null;
         showing = null;
      }
   }

   /**
    * The delegate hears the result before this returns, unlike Chartboost, which answers only
    * after a network request.
    */
   public void cacheInterstitial() {
      if (!delegate.shouldRequestInterstitial(LOCATION)) {
         return;
      }
      interstitialCached = fill;
      if (fill) {
         delegate.didCacheInterstitial(LOCATION);
      } else {
         delegate.didFailToLoadInterstitial(LOCATION);
      }
   }

   public boolean hasCachedInterstitial() {
      return interstitialCached;
   }

   public void showInterstitial() {
      if (interstitialCached && delegate.shouldDisplayInterstitial(LOCATION)) {
         interstitialCached = false;
         showing = "interstitial";
         delegate.didShowInterstitial(LOCATION);
      }
   }

   public void cacheMoreApps() {
      if (!delegate.shouldRequestMoreApps()) {
         return;
      }
      moreAppsCached = fill;
      if (fill) {
         delegate.didCacheMoreApps();
      } else {
         delegate.didFailToLoadMoreApps();
      }
   }

   public boolean hasCachedMoreApps() {
      return moreAppsCached;
   }

   public void showMoreApps() {
      if (moreAppsCached && delegate.shouldDisplayMoreApps()) {
         moreAppsCached = false;
         showing = "more apps";
         delegate.didShowMoreApps();
      }
   }

   /** Closes the ad that is showing, if any, and says whether it did. */
   public boolean onBackPressed() {
      String closed = showing;
      showing = null;
      if ("interstitial".equals(closed)) {
         delegate.didDismissInterstitial(LOCATION);
         delegate.didCloseInterstitial(LOCATION);
      } else if (closed != null) {
         delegate.didDismissMoreApps();
         delegate.didCloseMoreApps();
      }
      return closed != null;
   }
}

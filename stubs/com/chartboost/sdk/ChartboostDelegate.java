/*
 * Declares only callback signatures: boolean should-methods and void did-methods, several taking a
 * location string.
 */
package com.chartboost.sdk;

/** Stand-in for the Chartboost ad service's delegate (not rebuilt): the callbacks the stand-in Chartboost makes. */
public interface ChartboostDelegate {
   boolean shouldDisplayInterstitial(String location);
   boolean shouldRequestInterstitialsInFirstSession();
   boolean shouldDisplayLoadingViewForMoreApps();
   boolean shouldDisplayMoreApps();
   void didFailToLoadInterstitial(String location);
   void didDismissInterstitial(String location);
   void didCloseInterstitial(String location);
   void didClickInterstitial(String location);
   void didCacheInterstitial(String location);
   boolean shouldRequestInterstitial(String location);
   void didShowInterstitial(String location);
   void didDismissMoreApps();
   void didCloseMoreApps();
   void didClickMoreApps();
   void didCacheMoreApps();
   boolean shouldRequestMoreApps();
   void didShowMoreApps();
   void didFailToLoadUrl(String url);
   void didFailToLoadMoreApps();
}

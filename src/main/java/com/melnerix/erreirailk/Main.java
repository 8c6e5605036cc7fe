/*
 * Runs a landscape-locked Android activity that sets up several ad networks and decides when and
 * which ad to show. Static fields hold the live activity, the ad SDK objects and shared flags, so
 * static helpers, lifecycle callbacks and listeners all read and write the same state. Lifecycle
 * and focus callbacks post codes to eventHandler, which shows or hides a floating banner window.
 * Ad requests fall through a chain: cached Chartboost ads first, then the AdManager ad flow once
 * it reports ready, then StartApp. Back and the exit dialog use the same chain, and the Chartboost
 * delegate reopens the exit dialog after an ad shown from Back is dismissed.
 */
package com.melnerix.erreirailk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.adobe.fre.FREContext;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.obdabex.sdk.AdSize;
import com.obdabex.sdk.AdView;
import com.startapp.android.publish.StartAppAd;

import java.util.Random;

import unnamed.AdFlow;
import unnamed.AdManager;
import unnamed.AdSkippedTask;
import unnamed.Analytics;
import unnamed.CloseListener;
import unnamed.ImageCache;
import unnamed.ReadyListener;
import unnamed.ShowStartedTask;

public class Main extends Activity {
   public static boolean isPaused = false;
   public static boolean isResumed = false;
   public static boolean adsEnabled = false;
   public static Handler backupHandler = null;
   public static Main instance = null;
   public static ProgressDialog loadingDialog = null;
   public static FREContext freContext = null;
   public static boolean firstLaunch = true;

   // Dispatches banner and interstitial messages posted by the lifecycle callbacks
   public static Handler eventHandler = new Handler() {
      public final void handleMessage(Message message) {
         if (message.what == 1) {
            Main.hideBanner();
         } else if (message.what == 2) {
            Main.showBanner();
         } else if (message.what == 3 || message.what == 4 || message.what != 5) {
            if (message.what == 6 && Main.instance != null) {
               Main.showInterstitialAd();
            }
         }
      }};

   public static Chartboost chartboost = null;
   /**
    * pendingInterstitial and pendingExit are one-shot flags that the Chartboost delegate reads and
    * then clears.
    */
   public static boolean pendingInterstitial = false;
   public static boolean pendingExit = false;
   public static WindowManager windowManager = null;
   public static WindowManager.LayoutParams bannerLayoutParams = null;
   public static IMBanner bannerView = null;
   public static String inMobiAppKey = "YOUR_INMOBI_APP_ID";
   public static boolean extraAdsReady = false;
   public static StartAppAd startAppAd = null;

   /**
    * Shows a cached Chartboost interstitial, or else falls back to the more-apps chain. In both
    * cases it then asks Chartboost to cache the next interstitial. Nothing happens before onCreate
    * has set chartboost.
    */
   public static void showInterstitialAd(){
      if (chartboost != null) {
         if (chartboost.hasCachedInterstitial()) {
            chartboost.showInterstitial();
         } else {
            showMoreAppsOrInterstitial();
         }
         chartboost.cacheInterstitial();
      }
   }

   /**
    * Ends the whole process, not just the activity, so callers call finish() first.
    */
   public static void KillSelf() {
      android.os.Process.killProcess(android.os.Process.myPid());
   }

   public static void showBanner() {
      if (bannerView != null) {
         bannerView.setVisibility(View.VISIBLE);
      }
   }

   public static void hideBanner() {
      // Hides only once the banner has been laid out with a nonzero size. INVISIBLE keeps its space.
      if (bannerView != null && bannerView.getWidth() > 0 && bannerView.getHeight() > 0) {
         bannerView.setVisibility(View.INVISIBLE);
      }
   }

   /**
    * Runs the AdManager ad flow once it has reported ready; otherwise it shows StartApp when
    * exiting, or a random ad when not. When shouldExit is true, the close listener finishes the
    * activity and kills the process, so any branch that calls onClose ends the app.
    */
   public static void showAdAndMaybeExit(final boolean shouldExit) {
      CloseListener closeListener = new CloseListener() {
         public final void onClose() {
            if (shouldExit) {
               Main.instance.finish();
               Main.KillSelf();
            }
         }
      };
      if (extraAdsReady) {
         AdFlow adFlow = new AdFlow();
         adFlow.callback = closeListener;
         // A flow that has not loaded yet gets a fallback ad shown first. For an exit that
         // fallback is StartApp; otherwise it is the random chain.
         if (!adFlow.isLoaded()) {
            if (shouldExit) {
               showStartAppAd();
            } else {
               // showRandomAd can reach showMoreAppsOrInterstitial, which calls back into this
               // method with false while extraAdsReady holds.
               showRandomAd();
            }
         }
         // If the flow is still not loaded, it is marked skipped with state 2 and the listener
         // runs at once, so an exit still closes the app.
         if (!adFlow.isLoaded()) {
            new AdSkippedTask(adFlow, ImageCache.loader);
            adFlow.state = 2;
            if (adFlow.callback != null){
               adFlow.callback.onClose();
            }
         } else {
            // ImageCache.pending is cleared before the load and set again if load fails, after the
            // listener has run, so a later call can try again.
            if (ImageCache.pending) {
               new ShowStartedTask(adFlow, ImageCache.loader);
               ImageCache.pending = false;
               adFlow.prepare();
               if (!ImageCache.loader.load(adFlow)) {
                  if (adFlow.callback != null){
                     adFlow.callback.onClose();
                  }
                  ImageCache.pending = true;
                  return;
               }
            }
            adFlow.state = 4;
         }
      } else if (shouldExit) {
         showStartAppAd();
      } else {
         showRandomAd();
      }
   }

   /**
    * nextInt(4) returns 0 to 3, so StartApp is chosen about 1 time in 4 and the Chartboost chain
    * otherwise.
    */
   public static void showRandomAd(){
      if(new Random().nextInt(4) == 0){
         showStartAppAd();
      } else {
         showMoreAppsOrInterstitial();
      }
   }

   /**
    * Tries cached more-apps first, then a cached interstitial, re-caching whichever was shown,
    * then the ad flow, then StartApp. chartboost is used without a null check, so this needs
    * onCreate to have run.
    */
   public static void showMoreAppsOrInterstitial() {
      if(chartboost.hasCachedMoreApps()) {
         chartboost.showMoreApps();
         chartboost.cacheMoreApps();
      } else if(chartboost.hasCachedInterstitial()) {
         chartboost.showInterstitial();
         chartboost.cacheInterstitial();
      } else if(extraAdsReady) {
         showAdAndMaybeExit(false);
      } else {
         showStartAppAd();
      }
   }

   /**
    * Shows the loaded StartApp ad and at once requests the next one, so a later call has one
    * ready. It does nothing before onCreate.
    */
   private static void showStartAppAd() {
      if (startAppAd != null) {
         startAppAd.showAd();
         startAppAd.loadAd();
      }
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // instance must be set before AdManager.init and the banner below, because both read it.
      instance = this;
      new App();
      // Lock the screen to landscape
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      chartboost = Chartboost.sharedChartboost();
      // Chartboost is registered with this activity and the delegate before the session starts and
      // the first interstitial and more-apps ads are cached.
      chartboost.onCreate(this, chartboostAppId, chartboostAppSignature, chartboostDelegate);
      chartboost.startSession();
      chartboost.cacheInterstitial();
      chartboost.cacheMoreApps();
      InMobi.initialize(this, inMobiAppKey);
      StartAppAd.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID");
      startAppAd = new StartAppAd(this);
      startAppAd.loadAd();
      StartAppAd.showSlider(this);
      AdManager.init(Main.instance, "YOUR_APP_ID", "YOUR_ZONE_ID");
      // extraAdsReady stays false until this listener fires. Until then, the exit dialog and the
      // ad helpers skip the ad flow.
      AdManager.setReadyListener(new ReadyListener() {
         public final void onReady() {
            Main.extraAdsReady = true;
         }
      });


      bannerView = new IMBanner(instance, inMobiAppKey, 15);
      // The banner is added as its own window through the application context's WindowManager, not
      // to this activity's layout, so onDestroy has to remove it.
      windowManager = (WindowManager)instance.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
      WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
      layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
      layoutParams.format = PixelFormat.RGBA_8888;
      layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
      layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
      // The window is not focusable and not touch-modal, so key input stays with the activity and
      // touches outside the banner reach the windows behind it.
      layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
      layoutParams.alpha = 0.7F;
      layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
      windowManager.addView(bannerView, layoutParams);
      bannerView.setRefreshInterval(30);
      bannerView.loadBanner();
      bannerView.setVisibility(View.VISIBLE);
      // firstLaunch is static, so it survives activity re-creation in the same process. The
      // delayed random ad is therefore queued only once per process, 10000 ms (10 s) after the
      // first onCreate.
      if (firstLaunch) {
         new Handler().postDelayed(new Runnable() {
            public final void run() {
               showRandomAd();
            }
         }, 10000);
         firstLaunch = false;
      }

      AdView.preLoad(this, "YOUR_OBDABEX_APP_ID");

      // A second banner from another network sits full width at the bottom of the activity's own
      // content.
      AdView adView = new AdView(this, AdSize.Banner, "1");
      FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
              FrameLayout.LayoutParams.WRAP_CONTENT);
      adViewParams.gravity = Gravity.BOTTOM;
      this.addContentView(adView, adViewParams);
   }


   public void onStart() {
      super.onStart();
      if(chartboost != null) {
         chartboost.onStart(this);
      }
   }


   public void onResume() {
      super.onResume();
      Analytics.startSession(this, "YOUR_ANALYTICS_APP_KEY");
      // A zero delay still queues code 2 for a later pass of the main looper, so it runs after
      // onResume returns. Code 4 has no effect in eventHandler.
      eventHandler.sendEmptyMessageDelayed(2, 0);
      if(isPaused && isResumed) {
         eventHandler.sendEmptyMessageDelayed(4, 0);
      }

      // showBanner is also called directly, so the banner becomes visible right away as well as
      // when the queued message runs.
      if(bannerView != null) {
         showBanner();
      }

      if (startAppAd != null) {
         startAppAd.onResume();
      }

      AdManager.resume(this);
   }


   public void onPause() {
      // The analytics session ends before super.onPause, mirroring the start in onResume.
      Analytics.endSession(this);
      super.onPause();
      // Code 1 hides the banner only if it has been laid out with a nonzero size.
      eventHandler.sendEmptyMessageDelayed(1, 0);
      if(isPaused) {
         eventHandler.sendEmptyMessageDelayed(3, 0);
      }

      if (startAppAd != null) {
         startAppAd.onPause();
      }

      AdManager.pause();
   }

   public void onStop() {
      super.onStop();
      if(isPaused && isResumed) {
         eventHandler.sendEmptyMessageDelayed(4, 0);
      }

      if(chartboost != null) {
         chartboost.onStop(this);
      }
   }

   public void onDestroy() {
      if (bannerView != null) {
         // Removing the window and clearing bannerView here means later banner messages find null
         // and do nothing.
         windowManager.removeView(bannerView);
         bannerView = null;
      }
      if(chartboost != null) {
         chartboost.onDestroy(this);
      }

      super.onDestroy();
   }

   String chartboostAppId = "YOUR_CHARTBOOST_APP_ID";
   String chartboostAppSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
   /**
    * Every show and request query returns true, so each ad Chartboost offers is allowed.
    */
   public ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {
      public final boolean shouldDisplayInterstitial(String interstitialLocation) {
         return true;
      }

      public final boolean shouldRequestInterstitialsInFirstSession() {
         return true;
      }

      public final boolean shouldDisplayLoadingViewForMoreApps() {
         return true;
      }

      public final boolean shouldDisplayMoreApps() {
         return true;
      }

      // When a requested interstitial fails to load, the request falls back to the more-apps chain
      // once. Clearing pendingInterstitial first keeps a second failure from repeating the
      // fallback.
      public final void didFailToLoadInterstitial(String location) {
         if (Main.pendingInterstitial) {
            Main.pendingInterstitial = false;
            Main.showMoreAppsOrInterstitial();
            Main.chartboost.cacheInterstitial();
         }
      }

      // pendingExit is set by onBackPressed, so after the ad shown from Back is dismissed, the
      // exit dialog appears. Main.this is the activity that created this delegate.
      public final void didDismissInterstitial(String location) {
         Main.chartboost.cacheInterstitial();
         if (Main.pendingExit) {
            Main.pendingExit = false;
            Main.this.showExitDialog();
         }
      }

      public final void didCloseInterstitial(String location) {
      }

      public final void didClickInterstitial(String location) {
      }

      // A pending request is served as soon as an interstitial finishes caching, and then the next
      // one is cached.
      public final void didCacheInterstitial(String location) {
         if (Main.pendingInterstitial) {
            Main.pendingInterstitial = false;
            Main.chartboost.showInterstitial();
            Main.chartboost.cacheInterstitial();
         }
      }

      public final boolean shouldRequestInterstitial(String location) {
         return true;
      }

      public final void didShowInterstitial(String location) {
      }

      // Same exit handoff as didDismissInterstitial, for the more-apps screen.
      public final void didDismissMoreApps() {
         Main.chartboost.cacheMoreApps();
         if (Main.pendingExit) {
            Main.pendingExit = false;
            Main.this.showExitDialog();
         }
      }

      public final void didCloseMoreApps() {
      }

      public final void didClickMoreApps() {
      }

      public final void didCacheMoreApps() {
      }

      public final boolean shouldRequestMoreApps() {
         return true;
      }

      public final void didShowMoreApps() {
      }

      public final void didFailToLoadUrl(String url) {
      }

      public final void didFailToLoadMoreApps() {
         Main.chartboost.hasCachedMoreApps();
      }
   };

   /**
    * When Chartboost does not consume Back, a cached interstitial or more-apps screen is shown
    * first with pendingExit set, and the delegate opens the exit dialog when it is dismissed. With
    * neither cached, the dialog opens now.
    */
   public void onBackPressed() {
      if (!chartboost.onBackPressed()) {
         if (chartboost.hasCachedInterstitial()) {
            pendingExit = true;
            chartboost.showInterstitial();
            chartboost.cacheInterstitial();
         } else if (chartboost.hasCachedMoreApps()) {
            pendingExit = true;
            chartboost.showMoreApps();
            chartboost.cacheMoreApps();
         } else {
            showExitDialog();
         }
      }
   }

   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean result = true;
      // Menu: 1 press in 3 shows a random ad, the rest run the ad flow without exiting. Back goes to
      // onBackPressed and is always consumed.
      if (keyCode == KeyEvent.KEYCODE_MENU) {
         if(new Random().nextInt(3) == 0){
            showRandomAd();
         } else {
            showAdAndMaybeExit(false);
         }
      } else if(keyCode == KeyEvent.KEYCODE_BACK) {
         onBackPressed();
         return true;
      } else {
         // Other keys keep the default Activity handling and its result.
         result = super.onKeyDown(keyCode, event);
      }
      return result;
   }

   public boolean onTouchEvent(MotionEvent event) {
      boolean result = true;
      int action = event.getAction();
      // DOWN, UP and MOVE are consumed here, and any other action goes to the superclass.
      if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
          result = super.onTouchEvent(event);
      }
      return result;
   }

   /**
    * Mirrors onResume and onPause: gaining focus shows the banner and losing it hides the banner.
    * Codes 3 and 4 have no effect in eventHandler.
    */
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      if (hasFocus) {
         eventHandler.sendEmptyMessageDelayed(2, 0);
         if (isPaused && isResumed) {
            eventHandler.sendEmptyMessageDelayed(4, 0);
         }
      } else{
         eventHandler.sendEmptyMessageDelayed(1, 0);
         if(isPaused) {
            eventHandler.sendEmptyMessageDelayed(3, 0);
         }
      }
   }

   public void onConfigurationChanged(Configuration newConfig)
   {
      // The first test is true whenever the second is, so this acts only when the current
      // orientation is portrait, and then re-requests landscape.
      if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
              && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
      super.onConfigurationChanged(newConfig);
   }

   /**
    * Exit confirmation dialog. Clicking any builder button also dismisses the dialog.
    */
   private void showExitDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage("Exit Game");
      builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
         public final void onClick(DialogInterface dialog, int which) {
            // When the ad flow is ready, exit goes through showAdAndMaybeExit(true), whose close
            // listener finishes the activity and kills the process.
            if(extraAdsReady){
               showAdAndMaybeExit(true);
            } else {
               if (startAppAd != null) {
                  startAppAd.onBackPressed();
               }
               // Otherwise StartApp is given the back press, and 16 ms later the activity finishes
               // and the process is killed.
               new Handler().postDelayed(new Runnable() {
                  public final void run() {
                     instance.finish();
                     KillSelf();
                  }
               }, 16);
            }
         }
      });
      builder.setNeutralButton("More", new DialogInterface.OnClickListener() {
         public final void onClick(DialogInterface dialog, int which) {
            // More shows the ad chain without exiting.
            showMoreAppsOrInterstitial();
         }
      });
      builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
         public final void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
         }
      });
      builder.show();
   }

}

/*
 * Robolectric tests that start Main through an activity controller and drive its lifecycle, keys,
 * dialogs and ad callbacks. They check which ads are shown and whether the app exits. Static
 * fields outlive each activity, so launch resets them before setup. Posted work runs only when a
 * test idles the main looper or advances its clock.
 */
package com.melnerix.erreirailk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import adserver.AdServer;

import com.chartboost.sdk.Chartboost;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.obdabex.sdk.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import unnamed.ImageCache;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Set up before each test with one ad and stopped after it.
     */
    private AdServer server;
    private ActivityController<Main> controller;
    private Main main;
    private Chartboost chartboost;

    @Before
    public void launch() throws Exception {
        server = new AdServer().useAsProxy();
        server.addAd("b1", "Banner App", "com.example.b1", 2);
        // Static flags keep their values from the previous test, so they are reset before the
        // activity is created. With fill on, launch can cache an interstitial and more apps.
        Main.firstLaunch = true;
        Main.pendingExit = false;
        Main.pendingInterstitial = false;
        Chartboost.fill = true;
        ImageCache.pending = true;
        Chartboost.sharedChartboost().showing = null;
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        chartboost = Main.chartboost;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs everything due now on the main looper; delayed messages stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * startAppAd's show count, plus one when Chartboost has anything on screen.
     */
    private int adsShown() {
        return Main.startAppAd.shown + (chartboost.showing == null ? 0 : 1);
    }

    /**
     * With fill off, re-caching leaves both Chartboost caches empty, which sends later requests to
     * their fallbacks.
     */
    private void emptyChartboostCache() {
        Chartboost.fill = false;
        chartboost.cacheInterstitial();
        chartboost.cacheMoreApps();
    }

    /**
     * The caches are emptied first so that back opens the exit dialog rather than an ad.
     */
    private AlertDialog exitDialog() {
        emptyChartboostCache();
        main.onBackPressed();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The extra ad is the content frame's last child, and TaskQueue.load adds its text first, so
     * child 1 is the Close button.
     */
    private Button closeButtonOfExtraAd() {
        ViewGroup content = main.findViewById(android.R.id.content);
        ViewGroup ad = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        return (Button) ad.getChildAt(1);
    }

    @Test
    public void launchSetsUpTheAdsAndBothBanners() {
        // The requested orientation must be 0, the same value the portrait test expects it to
        // return to.
        assertEquals(0, main.getRequestedOrientation());
        assertTrue(chartboost.sessionStarted && chartboost.hasCachedInterstitial() && chartboost.hasCachedMoreApps());
        assertEquals(Main.inMobiAppKey, InMobi.appKey);
        assertTrue(Main.extraAdsReady);
        // The IMBanner sits in its own window at the bottom left, while the AdView is the content
        // frame's last child at the bottom.
        assertTrue(Main.bannerView.isAttachedToWindow());
        assertEquals(Gravity.BOTTOM | Gravity.LEFT,
                ((WindowManager.LayoutParams) Main.bannerView.getLayoutParams()).gravity);
        ViewGroup content = main.findViewById(android.R.id.content);
        View adView = content.getChildAt(content.getChildCount() - 1);
        assertTrue(adView instanceof AdView);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) adView.getLayoutParams()).gravity);
        // No ad is shown at launch; after ten seconds of looper time, exactly one is.
        assertEquals(0, adsShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, adsShown());
    }

    @Test
    public void bannerFollowsPauseResumeAndWindowFocus() {
        // Hiding on pause and on focus loss happens in posted work, hence the idle; resume shows
        // the banner at once.
        controller.pause();
        idle();
        assertEquals(View.INVISIBLE, Main.bannerView.getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, Main.bannerView.getVisibility());
        main.onWindowFocusChanged(false);
        idle();
        assertEquals(View.INVISIBLE, Main.bannerView.getVisibility());
        main.onWindowFocusChanged(true);
        idle();
        assertEquals(View.VISIBLE, Main.bannerView.getVisibility());
    }

    @Test
    public void interstitialRequestShowsTheCachedOneElseTheFallback() {
        // With an interstitial cached, message 6 shows it, and the cache still reports one
        // afterwards.
        Main.eventHandler.sendEmptyMessage(6);
        idle();
        assertEquals("interstitial", chartboost.showing);
        assertTrue(chartboost.hasCachedInterstitial());
        chartboost.showing = null;
        emptyChartboostCache();
        // With both caches empty and no extra ad ready, the same message falls back to startAppAd
        // once.
        Main.extraAdsReady = false;
        Main.eventHandler.sendEmptyMessage(6);
        idle();
        assertEquals(1, Main.startAppAd.shown);
    }

    @Test
    public void backShowsACachedAdAndTheExitDialogAfterItsDismiss() {
        // The first back shows the cached interstitial and no dialog; the second clears it and
        // opens the exit dialog.
        main.onBackPressed();
        assertEquals("interstitial", chartboost.showing);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        main.onBackPressed();
        assertNull(chartboost.showing);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void backWithNothingCachedShowsTheExitDialogAtOnce() {
        assertTrue(exitDialog().isShowing());
        assertNull(chartboost.showing);
    }

    @Test
    public void exitDialogYesExitsThroughStartAppWhenNoExtraAdIsReady() {
        // With no extra ad ready, Yes shows the startAppAd fallback, and the finish and process
        // kill come within 16 ms of looper time.
        Main.extraAdsReady = false;
        exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertEquals(1, Main.startAppAd.shown);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitDialogMoreShowsMoreAppsAndNoCancels() {
        AlertDialog dialog = exitDialog();
        // More apps is re-cached because exitDialog emptied the cache. No only dismisses the
        // dialog and leaves the activity running.
        Chartboost.fill = true;
        chartboost.cacheMoreApps();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("more apps", chartboost.showing);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void menuKeyShowsAnAdOtherKeysGoUpAndTouchesAreConsumed() {
        // Menu is consumed and shows one ad. Other keys are passed on, and a touch move is
        // consumed while a cancel is not.
        Main.extraAdsReady = false;
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals(1, adsShown());
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(main.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0)));
        assertFalse(main.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0)));
    }

    @Test
    public void extraAdShownThenClosedRunsTheListenerThatExits() {
        // The extra ad opens at once and pending is cleared; the exit waits for Close, which
        // restores pending and runs the callback that finishes and kills the process.
        Main.showAdAndMaybeExit(true);
        assertFalse(ImageCache.pending);
        assertFalse(main.isFinishing());
        closeButtonOfExtraAd().performClick();
        assertTrue(ImageCache.pending);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void extraAdNotLoadedFallsBackAndTheListenerRunsAtOnce() {
        // The first call opens the extra ad, which leaves AdManager.ready false. So the second
        // call's load fails, falls back to startAppAd and exits at once.
        Main.showAdAndMaybeExit(false);
        Main.showAdAndMaybeExit(true);
        assertEquals(1, Main.startAppAd.shown);
        assertTrue(main.isFinishing());
    }

    @Test
    public void failedExtraAdLoadRunsTheListenerAndIsRetriedOnTheNextCall() {
        // While paused the load fails, so the exit listener runs at once and pending ends true.
        // After resume, the next call loads and clears pending.
        controller.pause();
        Main.showAdAndMaybeExit(true);
        assertTrue(main.isFinishing());
        assertTrue(ImageCache.pending);
        controller.resume();
        Main.showAdAndMaybeExit(false);
        assertFalse(ImageCache.pending);
    }

    @Test
    public void chartboostDelegateShowsAWaitingInterstitialOrTheFallback() {
        // A waiting interstitial is shown as soon as caching succeeds, and the flag is cleared.
        // When caching fails, more apps is shown instead.
        Main.pendingInterstitial = true;
        chartboost.cacheInterstitial();
        assertEquals("interstitial", chartboost.showing);
        assertFalse(Main.pendingInterstitial);
        chartboost.showing = null;
        Main.pendingInterstitial = true;
        Chartboost.fill = false;
        chartboost.cacheInterstitial();
        assertEquals("more apps", chartboost.showing);
    }

    @Test
    public void portraitTurnsBackToLandscapeAndTheSessionEndsOnPause() {
        // Requesting portrait and then changing the configuration to portrait turns the request
        // back to 0.
        main.setRequestedOrientation(1);
        Configuration portrait = new Configuration(main.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        assertEquals(0, main.getRequestedOrientation());
        // Pause must end the session: the first Analytics log line is endSession's, starting with
        // session and the key.
        controller.pause();
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.startsWith("session YOUR_ANALYTICS_APP_KEY"));
    }

    @Test
    public void destroyRemovesTheOverlayBanner() {
        IMBanner banner = Main.bannerView;
        // Removing the overlay window is posted, hence the idle before the check; destroy also
        // clears Chartboost's activity.
        controller.pause().stop().destroy();
        idle();
        assertFalse(banner.isAttachedToWindow());
        assertNull(chartboost.activity);
    }
}

/*
 * Drives the SDK's banner, splash, icon and click-action paths under Robolectric, each test
 * against a fresh local ad server that the JVM's http proxy points at. setUp preloads the SDK with
 * app id app-1 on a new activity, and stopServer clears the proxy afterwards. Results come back
 * off the main thread, so tests use await to alternate short real sleeps with draining the main
 * looper. They check what the SDK did through the AdSdk log tag, the activity's started intents
 * and the server's recorded impression hits.
 */
package com.obdabex.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import adserver.AdServer;

import com.obdabex.sdk.AdSize;
import com.obdabex.sdk.AdView;
import com.obdabex.sdk.core.util.DeviceUtils;
import com.obdabex.sdk.core.util.HttpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    /**
     * The prefix AdServer gives every ad's click url, so an ad with id b1 clicks through to CLICK
     * plus b1.
     */
    static final String CLICK = "http://api.adsdk.example/click/";
    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new AdServer().useAsProxy();
        activity = Robolectric.setupActivity(Activity.class);
        AdView.preLoad(activity, "app-1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds, while the SDK's threads work. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds of real time, before the final assert
        // fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idleFor(int ms) {
        // Advances the main looper's clock, running delayed posts such as the splash's timers,
        // with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdSdk")) {
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject click(String url, int act) throws Exception {
        return new JSONObject().put("url", url).put("extra", new JSONObject().put("act", act));
    }

    private void assertBrowserOpened(String url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private IconAd newIconAd() throws Exception {
        // Clears IconAd's private static ins, so getInstance builds a new icon for this test's
        // activity rather than returning one left by an earlier test.
        Field instance = IconAd.class.getDeclaredField("ins");
        instance.setAccessible(true);
        instance.set(null, null);
        return IconAd.getInstance(activity, null, new Handler(Looper.getMainLooper()));
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void bannerShowsItsAdInAWebViewWhosePageReportsClicks() throws Exception {
        server.addAd("b1", "Banner App", "com.example.b1", 1);
        AdView adView = new AdView(activity, AdSize.Banner, "1");
        AdWebView web = (AdWebView) adView.getChildAt(0);
        // The ad page is set through loadDataWithBaseURL only after the request's answer has been
        // posted back, so a null here means not yet.
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The 320 by 50 is either the size the banner sent or the server's default when width or
        // height is missing.
        assertTrue(page.contains("/img/b1.png?w=320&h=50"));
        // Cuts out the click JSON between stringify( and the closing ))' of the page's click
        // handler; 10 is the length of stringify(.
        String clickInfo = page.substring(page.indexOf("stringify(") + 10, page.indexOf("))'"));
        JsInterface bridge = (JsInterface) shadowOf(web).getJavascriptInterface("sdk");
        bridge.onClick(clickInfo);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("onAdClick"));
        assertBrowserOpened(CLICK + "b1");
        // An empty click object has no url, so the action fails and its reason comes back through
        // onAdFailed.
        bridge.onClick("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("onAdFailed {\"reason\":\"no url\"}"));
    }

    @Test
    public void splashShowsTheAdReportsImpressionsAndIsRemovedAfterFiveSeconds() throws Exception {
        server.addAd("s1", "Splash App", "com.example.s1", 2);
        // The banner AdView passed in makes a request of its own. This is why the no-network test
        // expects two failures.
        SplashAdView splash = new SplashAdView(activity, new AdView(activity, AdSize.Banner, "2"));
        assertSame(activity.getWindow().getDecorView(), splash.getParent());
        await(() -> splash.adImage != null);
        // Runs two seconds of delayed posts, after which the ad container must be visible and
        // onAdShow logged.
        idleFor(2000);
        assertEquals(View.VISIBLE, splash.adContainer.getVisibility());
        assertTrue(logged("onAdShow"));
        await(() -> server.impressions.size() == 1);
        // The slot parameter is empty because the server uses optString, which gives an empty
        // string when the request had no slot.
        assertTrue(server.impressions.get(0).endsWith("/imp/s1?app=app-1&slot="));
        // Five more seconds run the removal timer, which detaches the splash from the decor view.
        idleFor(5000);
        assertNull(splash.getParent());
    }

    @Test
    public void splashWithNoNetworkFailsOnceWithReasonOneAndIsRemoved() throws Exception {
        // Keeps the proxy on loopback but moves it to port 1, where nothing is expected to listen,
        // so every SDK request fails to connect.
        System.setProperty("http.proxyPort", "1");
        SplashAdView splash = new SplashAdView(activity, new AdView(activity, AdSize.Banner, "2"));
        // Both the banner's request and the splash's have failed.
        await(() -> ShadowLog.getLogsForTag("AdSdk").stream().filter(item -> item.throwable instanceof NullPointerException).count() == 2);
        // Four seconds of delayed posts let the splash's failure handling and removal finish.
        idleFor(4000);
        assertTrue(logged("onAdFailed {\"reason\":1}"));
        // Exactly two onAdFailed lines, the banner's and the splash's: the splash must report its
        // failure once, not once per failed request.
        assertEquals(2, ShadowLog.getLogsForTag("AdSdk").stream().filter(item -> String.valueOf(item.msg).startsWith("onAdFailed")).count());
        assertNull(splash.getParent());
        assertEquals(View.GONE, splash.adContainer.getVisibility());
    }

    @Test
    public void splashClickRunsTheActionAndAsksToFinishForActOne() throws Exception {
        server.addAd("s2", "Splash App", "com.example.s2", 1);
        SplashAdView splash = new SplashAdView(activity, new AdView(activity, AdSize.Banner, "2"));
        await(() -> splash.adImage != null);
        // Act 1 is the browser action, so the click starts an ACTION_VIEW intent and the splash
        // then asks its host to finish through onEvent.
        splash.performClick();
        assertTrue(logged("onAdClick"));
        assertBrowserOpened(CLICK + "s2");
        assertTrue(logged("onEvent {\"needFinish\":true}"));
    }

    @Test
    public void iconAdSitsAtAThirdOfTheHeightStaysOnScreenWhenDraggedAndOpensOnATap() throws Exception {
        IconAd icon = newIconAd();
        icon.show();
        await(() -> icon.getParent() != null);
        // For example, a display 1920 pixels high gives a top margin of 640.
        assertEquals(DeviceUtils.getDisplayMetrics(activity).heightPixels / 3,
                ((FrameLayout.LayoutParams) icon.getLayoutParams()).topMargin);
        touch(icon, MotionEvent.ACTION_DOWN, 10, 300);
        // A move far past the right and top edges: the icon must be clamped so its right edge is
        // screenW and its top is visiableTop.
        touch(icon, MotionEvent.ACTION_MOVE, 100000, -100000);
        assertEquals(icon.screenW, icon.getRight());
        assertEquals(icon.visiableTop, icon.getTop());
        // Releasing after a drag must open nothing.
        touch(icon, MotionEvent.ACTION_UP, 100000, -100000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A 2-pixel move between down and up still counts as a tap, which opens the icon's click
        // url from the server's configure answer.
        touch(icon, MotionEvent.ACTION_DOWN, 50, 50);
        touch(icon, MotionEvent.ACTION_UP, 52, 52);
        assertBrowserOpened(CLICK + "icon");
    }

    @Test
    public void iconAdWithTheSwitchOffIsNotAddedAndANewActivityGetsItsOwn() throws Exception {
        server.iconSwitch = false;
        IconAd icon = newIconAd();
        // Waits until the configure answer is logged, then drains the looper, so any pending add
        // would already have run before the parent is checked.
        await(() -> ShadowLog.getLogsForTag("AdSdk").stream().anyMatch(item -> String.valueOf(item.msg).startsWith("iconAds res")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(icon.getParent());
        Activity next = Robolectric.setupActivity(Activity.class);
        // Calling getInstance with a different activity gives an icon bound to that activity
        // instead of the old one.
        assertSame(next, IconAd.getInstance(next, null, new Handler(Looper.getMainLooper())).getContext());
    }

    @Test
    public void actionOpensTheBrowserOrALandingPageElseSaysWhy() throws Exception {
        assertTrue(HttpUtils.performAction(activity, null, click(CLICK + "1", 1)).getBoolean("actOk"));
        assertBrowserOpened(CLICK + "1");

        // Act 2 adds a WebView as the last child of the content frame and loads the url there,
        // instead of starting an intent.
        assertTrue(HttpUtils.performAction(activity, null, click(CLICK + "2", 2)).getBoolean("actOk"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView landingPage = (WebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(CLICK + "2", shadowOf(landingPage).getLastLoadedUrl());
        ((LPJsInterface) shadowOf(landingPage).getJavascriptInterface("sdk")).onClick(click(CLICK + "3", 1).toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertBrowserOpened(CLICK + "3");

        JSONObject noUrl = HttpUtils.performAction(activity, null, new JSONObject());
        assertFalse(noUrl.getBoolean("actOk"));
        assertEquals("no url", noUrl.getString("reason"));
        // Only the application context is given, so there is no activity to hold a landing page
        // and act 2 fails with this reason.
        assertEquals("no activity for the landing page", HttpUtils.performAction(
                RuntimeEnvironment.getApplication(), null, click(CLICK + "4", 2)).getString("reason"));
        // From here Robolectric refuses to start an activity that no installed app resolves, so
        // the ACTION_VIEW finds no browser and act 1 fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals("no browser", HttpUtils.performAction(activity, null, click(CLICK + "5", 1)).getString("reason"));
    }
}

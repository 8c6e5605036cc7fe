/*
 * Launches Main through Robolectric's full setup (create, start, resume, visible) against the
 * local ad server. It then lets the SDK's work settle, draws the decor view and then the banner on
 * top of it into one bitmap, and writes that bitmap as a PNG. Main.bannerView is a static field,
 * read straight from the class after the activity is built.
 */
package com.melnerix.erreirailk;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (mvn -q test -Dtest=Start): Main launched as Android launches it (create, start,
 * resume, visible), here by Robolectric as the host, with the stand-in ad server serving the SDK.
 * What the window shows, the overlay banner at its bottom-left, is saved to target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class Start {
    @Test
    public void start() throws Exception {
        AdServer server = new AdServer().useAsProxy();
        server.addAd("demo", "Demo Game", "com.example.demo", 2);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Real time, not looper time: the wait gives work done off the main thread a chance to
        // post back, and the idle below then runs those posts.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        View window = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        window.draw(canvas);
        // Moves the origin down by the window's height minus the banner's, so the banner's bottom
        // meets the window's bottom at x 0. A 480-high window and a 50-high banner put it at y
        // 430.
        canvas.translate(0, window.getHeight() - Main.bannerView.getHeight());
        Main.bannerView.draw(canvas);
        FileOutputStream out = new FileOutputStream("target/main.png");
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Also clears the http proxy properties, so later code in the same JVM is no longer sent
        // to a server that has stopped.
        server.stop();
        System.out.println("Main started; its window is in target/main.png");
    }
}

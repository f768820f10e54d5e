/*
 * Starts a python3 file server on page_url's host and port and waits for it. It then launches
 * LoadingActivity and follows each screen the app starts by itself, letting four seconds pass
 * after each one; the last screen is printed and drawn. Native graphics mode is what makes the
 * drawing produce real pixels. The server process is destroyed in finally, whatever fails.
 */
package com.obvilor.infestion.mod;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.time.Duration;

/**
 * The start, not a test: launches the app as Android's launcher does, under Robolectric (its host
 * here), with the panel stand-in in stubs/panel served at page_url by Python's stock file server.
 * It reports the screen it reaches (its class and the texts it shows) and saves it as
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        URI page = URI.create(app.getString(R.string.page_url));
        Process panel = new ProcessBuilder("python3", "-m", "http.server", String.valueOf(page.getPort()),
                "--bind", page.getHost(), "--directory", "stubs/panel").inheritIO().start();
        try {
            // Up to 50 tries 100 ms apart, about five seconds in all. If the port never opens, the
            // run goes on anyway and the panel fetch simply fails.
            for (int i = 0; i < 50 && !serving(page); i++) {
                Thread.sleep(100);
            }
            // Registered before any screen is built, so Picasso's image loads have a context.
            Robolectric.setupContentProvider(PicassoProvider.class);
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
            settle();
            // Follow the screens the app opens by itself.
            for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null && next.getComponent() != null; ) {
                // getNextStartedActivity consumes each start, so the loop ends when nothing more
                // was started or the intent names no component, such as a link opened with
                // ACTION_VIEW. asSubclass throws ClassCastException if the named class is not an
                // Activity.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                settle();
            }
            System.out.println("Screen: " + screen.getClass().getName());
            report(screen.getWindow().getDecorView());
            View root = screen.getWindow().getDecorView();
            // The decor view was laid out by setup(). A zero width or height would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // FileOutputStream needs the target directory to exist already.
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/screen.png");
        } finally {
            panel.destroy();
        }
    }

    private static boolean serving(URI page) {
        try (Socket ignored = new Socket(page.getHost(), page.getPort())) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Lets the panel fetch, the timers and the image loads run for four seconds.
     */
    private static void settle() throws InterruptedException {
        // 80 rounds of 50 ms. Each round sleeps so real threads can run, then moves the looper
        // clock on by the same amount.
        for (int i = 0; i < 80; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void report(View view) {
        // Hidden views and their children are skipped, and texts are printed depth-first in child
        // order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                report(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

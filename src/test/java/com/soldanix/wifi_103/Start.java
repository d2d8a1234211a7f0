/*
 * Starts the launcher screen with real Robolectric graphics and lets it search for about six
 * seconds. It then prints every visible non-empty text and saves the window as a PNG. The
 * broadcast address comes from the lamp.broadcast system property and is set before the screen is
 * built, so the screen's search uses it.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldanix.socket.UDPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in its host (README: the start command): the launcher DeviceListActivity
 * searches the lamps' subnet (-Dlamp.broadcast) for some seconds, then what the screen shows is
 * printed and drawn to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // UDP port 48899 is used both for the local socket and as the destination of the default
        // address.
        UDPManager.getInstance(48899).setDefaultAddress(System.getProperty("lamp.broadcast"), 48899);
        Activity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        // Each round sleeps 20 ms of real time, so the network threads can answer, and then runs
        // 20 ms of main-looper time. The 300 rounds add up to about six seconds.
        for (int i = 0; i < 300; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        View screen = activity.getWindow().getDecorView();
        print(screen);
        // NATIVE graphics mode is set on the class, so draw fills this bitmap with real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must already exist there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    /**
     * Depth-first in child order. An invisible view is skipped together with its whole subtree.
     * Any TextView with text is printed, and that includes buttons, since they extend TextView.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Builds RGBTabActivity, whose tabs host the colour, scene, style and DIY screens, and checks
 * three ways it responds. Radio buttons switch the current tab activity. Broadcasts of the mode
 * actions switch the tab tag. A close broadcast or a touch on the settings view finishes it. The
 * broadcasts are only delivered once the main looper is idled.
 */
package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 13: radio buttons and mode broadcasts switch the tabs; close and back finish them. */
@RunWith(RobolectricTestRunner.class)
public class RGBTabActivityTest {
    @Test
    public void buttonsAndBroadcastsSwitchTabsAndCloseFinishes() {
        // External storage is reported as mounted before the tab screen is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RGBTabActivity tabs = Robolectric.buildActivity(RGBTabActivity.class).setup().get();
        // The colour screen is the tab that shows first.
        assertTrue(tabs.getCurrentActivity() instanceof RGBActivity);

        // The buttons and screens are paired by index. The loop ends on rgb_color, so the colour
        // tab is current again before the broadcasts.
        int[] buttons = {R.id.rgb_scene, R.id.rgb_style, R.id.rgb_diy, R.id.rgb_color};
        Class<?>[] screens = {SceneActivity.class, StyleActivity.class, DIYYActivity.class, RGBActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            tabs.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], tabs.getCurrentActivity().getClass());
        }

        // Each action is expected to select tag i + 2, that is scene "2", style "3" and DIY "4".
        String[] actions = {"com.soldanix.litech.rgb.scene", "com.soldanix.litech.rgb.style", "com.soldanix.litech.rgb.diy"};
        for (int i = 0; i < actions.length; i++) {
            tabs.sendBroadcast(new Intent(actions[i]));
            // Broadcasts are delivered on the main looper, so it must run before the tag is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(String.valueOf(i + 2), tabs.getTabHost().getCurrentTabTag());
        }

        tabs.sendBroadcast(new Intent("com.soldanix.ltech.close"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.isFinishing());

        // A second instance is built, because the first one is already finishing.
        RGBTabActivity back = Robolectric.buildActivity(RGBTabActivity.class).setup().get();
        Lamps.touch(back.findViewById(R.id.rgb_settings), MotionEvent.ACTION_UP, 1, 1);
        assertTrue(back.isFinishing());
    }
}

/*
 * Spins the style wheel to another mode, sets the speed and brightness bars, and reads the lamp's
 * light back. The expected bytes are 0 for the mode, 7 for the speed and 6 for the brightness.
 */
package com.soldanix.wifi_103;

import static com.soldanix.wifi_103.Lamps.unsigned;
import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import com.soldanix.bean.DeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kankan.wheel.widget.WheelView;

/** Job 8: the mode picked on the wheel, with speed and brightness, becomes the lamp's mode. */
@RunWith(RobolectricTestRunner.class)
public class StyleActivityTest {
    @Test
    public void pickedModeSpeedAndBrightnessReachTheLamp() {
        Lamps.open(Lamps.RGB, DeviceType.RGB);
        StyleActivity style = Robolectric.buildActivity(StyleActivity.class).setup().get();
        Lamps.run(600);

        WheelView modes = style.findViewById(R.id.style_mode);
        // Picks a mode three away from the current one, so it always differs. It moves forward
        // below 20 and backward otherwise; for example 5 becomes 8 and 22 becomes 19.
        int mode = modes.getCurrentItem() < 20 ? modes.getCurrentItem() + 3 : modes.getCurrentItem() - 3;
        Lamps.spin(modes, mode);
        assertEquals(mode, modes.getCurrentItem());
        Lamps.drag(style.<SeekBar>findViewById(R.id.style_speed), 5);
        Lamps.drag(style.<SeekBar>findViewById(R.id.style_brt), 150);
        Lamps.run(700);

        byte[] light = Lamps.current();
        assertEquals(mode, light[0]);
        // Speed 5 on the bar is expected to reach the lamp as 6, one higher.
        assertEquals(6, light[7]);
        assertEquals(150, unsigned(light[6]));
    }
}

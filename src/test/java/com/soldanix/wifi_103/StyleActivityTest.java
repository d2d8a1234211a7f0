package com.soldanix.wifi_103;

import static com.soldanix.wifi_103.Lamps.unsigned;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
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
        int mode = modes.getCurrentItem() < 20 ? modes.getCurrentItem() + 3 : modes.getCurrentItem() - 3;
        float row = (float) modes.getHeight() / 5;
        Lamps.touch(modes, MotionEvent.ACTION_DOWN, 10, 4 * row);
        Lamps.touch(modes, MotionEvent.ACTION_MOVE, 10, 4 * row - (mode - modes.getCurrentItem()) * row);
        assertEquals(mode, modes.getCurrentItem());
        Lamps.drag(style.<SeekBar>findViewById(R.id.style_speed), 5);
        Lamps.drag(style.<SeekBar>findViewById(R.id.style_brt), 150);
        Lamps.run(700);

        byte[] light = Lamps.current();
        assertEquals(mode, light[0]);
        assertEquals(6, light[7]);
        assertEquals(150, unsigned(light[6]));
    }
}

/*
 * Drives the colour screen against the lamp that Lamps.open connects, and after each step reads
 * the lamp's light back with Lamps.current. The expected byte positions are 1 for red, 2 for
 * green, 6 for brightness and bit 0 of byte 4 for on or off. Each check also shows that earlier
 * settings survive later ones, for example red stays at 200 after the green plate is touched.
 */
package com.soldanix.wifi_103;

import static com.soldanix.wifi_103.Lamps.unsigned;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.soldanix.bean.DeviceType;
import com.soldanix.view.RectColorPlate;
import com.soldanix.view.RectPlate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the colour screen's fields, plates, bar and switch set the lamp's light. */
@RunWith(RobolectricTestRunner.class)
public class RGBActivityTest {
    @Test
    public void fieldPlateBarAndSwitchChangeTheLampsLight() {
        Lamps.open(Lamps.RGB, DeviceType.RGB);
        RGBActivity rgb = Robolectric.buildActivity(RGBActivity.class).setup().get();
        Lamps.run(300);

        EditText red = rgb.findViewById(R.id.colorPlate_rgb_r);
        Lamps.type(red, "200");
        Lamps.run(300);
        // The lamp's byte holds 200 as a negative value, so unsigned reads it back as 200.
        assertEquals(200, unsigned(Lamps.current()[1]));

        rgb.findViewById(R.id.rgb_edit).performClick();
        RectColorPlate green = rgb.findViewById(R.id.rgbEdit_g);
        assertEquals(View.VISIBLE, green.getVisibility());
        // The third child of the green RectColorPlate is the RectPlate that takes the touch.
        RectPlate plate = (RectPlate) ((ViewGroup) green).getChildAt(2);
        // Lifting the finger at (5, 120) is expected to send the plate's resulting value as the
        // green channel.
        Lamps.touch(plate, MotionEvent.ACTION_UP, 5, 120);
        Lamps.run(300);
        byte[] light = Lamps.current();
        assertEquals(plate.getColor(), unsigned(light[2]));
        assertEquals(200, unsigned(light[1]));

        Lamps.drag(rgb.<SeekBar>findViewById(R.id.rgb_bar), 100);
        Lamps.run(300);
        assertEquals(100, unsigned(Lamps.current()[6]));

        rgb.findViewById(R.id.rgb_switch).performClick();
        Lamps.run(300);
        // The first click turns the lamp off (bit 0 clear) and the second turns it on again, so
        // the switch toggles.
        assertEquals(0, Lamps.current()[4] & 1);
        rgb.findViewById(R.id.rgb_switch).performClick();
        Lamps.run(300);
        assertEquals(1, Lamps.current()[4] & 1);
    }
}

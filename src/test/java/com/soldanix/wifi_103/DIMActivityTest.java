/*
 * Drives DIMActivity with a touch on the ring and then a drag of the bar, and reads the level
 * Lamps.current() reports after each.
 */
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

/** Job 12: the DIM ring and bar set the lamp's level. */
@RunWith(RobolectricTestRunner.class)
public class DIMActivityTest {
    @Test
    public void ringAndBarSetTheLampsLevel() {
        DIMActivity dim = Robolectric.buildActivity(DIMActivity.class, Lamps.open(Lamps.DIM, DeviceType.DIM)).setup().get();

        // right of the centre is a quarter turn: level 191
        Lamps.touch(dim.findViewById(R.id.dim_colorView), MotionEvent.ACTION_DOWN, 250, 150);
        // Lets 300 ms pass before Lamps.current() is read.
        Lamps.run(300);
        // Byte values over 127 are negative in Java, so 191 is held as -65 and unsigned() gives
        // 191 back.
        assertEquals(191, unsigned(Lamps.current()[1]));

        Lamps.drag(dim.<SeekBar>findViewById(R.id.dim_bar), 80);
        Lamps.run(300);
        assertEquals(80, unsigned(Lamps.current()[1]));
    }
}

/*
 * Drives the DIY tab of the RGB control screen from start to finish. It opens the tab host on lamp
 * 1, types colours into the DIY fields, stores and clears grid slots and turns the mode, speed and
 * brightness wheels. It then checks the lamp's answer to the current-mode query. Next it blanks
 * the cached program and reruns the DIY query to prove the values come back from the lamp. Finally
 * it tears the screens down and reads the program from SQLite under the key 32 plus the program
 * index. The field diy is shared with the type and wheel helpers, so it is set before either runs.
 */
package com.soldanix.wifi_103;

import static com.soldanix.wifi_103.Lamps.unsigned;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.widget.GridView;

import com.soldanix.bean.DIYLight;
import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;
import com.soldanix.dataCenter.DiyCache;
import com.soldanix.dataCenter.Manager;
import com.soldanix.dataCenter.SqliteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import kankan.wheel.widget.WheelView;

/** Job 9: a DIY program's colours, mode, speed and brightness reach the lamp and are kept. */
@RunWith(RobolectricTestRunner.class)
public class DIYYActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DIYYActivity diy;

    @Test
    public void programReachesTheLampComesBackAndIsKept() {
        // as the app opens it: the tab host shows the lamp's mode, then the DIY tab is picked
        ActivityController<RGBTabActivity> controller =
                Robolectric.buildActivity(RGBTabActivity.class, Lamps.open(Lamps.RGB, DeviceType.RGB)).setup();
        // Gives the tab host time to query the lamp and show its mode before the DIY tab is
        // tapped.
        Lamps.run(400);
        controller.get().findViewById(R.id.rgb_diy).performClick();
        diy = (DIYYActivity) controller.get().getCurrentActivity();
        Lamps.run(700);
        // The program index picked on the wheel; the lamp's reply and the SQLite key are both
        // checked against 32 plus this number.
        int program = diy.<WheelView>findViewById(R.id.diy_diy).getCurrentItem();
        GridView grid = diy.findViewById(R.id.diy_grid);

        type(R.id.diy_rgb_r, "10");
        type(R.id.diy_rgb_g, "20");
        type(R.id.diy_rgb_b, "30");
        // Stores 10, 20, 30 in slot 0 before green changes to 200, so slot 0 must keep the earlier
        // colour.
        grid.performItemClick(null, 0, 0);
        type(R.id.diy_rgb_g, "200");
        grid.performItemClick(null, 3, 3);
        // The long click on slot 3 undoes the click before it, so slot 3 is expected to read back
        // as clear.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 3, 3);
        wheel(R.id.diy_mode, 2);
        wheel(R.id.diy_speed, 4);
        wheel(R.id.diy_brt, 6);

        // Bytes 12 to 23 of the lamp's reply; offsets 0, 6 and 7 are compared with what the wheels
        // and program set.
        byte[] light = Lamps.current();
        assertEquals(32 + program, light[0]);
        assertEquals(5, light[7]);
        assertEquals(191, unsigned(light[6]));

        Light kept = Manager.instance(app).getDiyLights().get(program);
        // Replaces the cached program with an empty one, so the asserts below can only pass if the
        // query refills it from the lamp.
        kept.setDiyLight(new DIYLight(0));
        boolean[] done = new boolean[1];
        // The listener is set before the query restarts, so a query that ends quickly is still
        // seen.
        DiyCache.instance(app).setOnDiyDoneListener(() -> done[0] = true);
        DiyCache.instance(app).stopQueryDiy();
        DiyCache.instance(app).startQueryDiy();
        // Waits up to 8 s of real and looper time for the DIY query to report done.
        assertTrue(Lamps.until(() -> done[0], 8000));
        assertEquals(Color.rgb(10, 20, 30), kept.getDiyLight().getColor(0).getColor());
        assertEquals(255, kept.getDiyLight().getColor(0).getBright());
        assertTrue(kept.getDiyLight().getColor(3).isClear());
        assertEquals(2, kept.getDiyLight().getMode());

        controller.pause().stop().destroy();
        // Read only after the tab activity is destroyed.
        Light saved = SqliteManager.instance(app).getDiyLight(32 + program);
        assertEquals(Color.rgb(10, 20, 30), saved.getDiyLight().getColor(0).getColor());
        assertEquals(2, saved.getDiyLight().getMode());
        assertEquals(4, saved.getSpeed());
    }

    private void type(int field, String value) {
        Lamps.type(diy.findViewById(field), value);
        Lamps.run(150);
    }

    /** Drags the wheel to item (away first if it is there already), then lets its delayed send go. */
    private void wheel(int id, int item) {
        // Moving away first makes the drag change the item, so the screen gets a change to send.
        // The call nests once at most: the item it moves to always differs from the current one.
        WheelView wheel = diy.findViewById(id);
        if (wheel.getCurrentItem() == item) {
            wheel(id, item == 0 ? 1 : 0);
        }
        Lamps.spin(wheel, item);
        assertEquals(item, wheel.getCurrentItem());
        // Gives the delayed send time to reach the lamp before the next step.
        Lamps.run(700);
    }
}

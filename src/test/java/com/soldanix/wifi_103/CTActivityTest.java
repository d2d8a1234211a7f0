package com.soldanix.wifi_103;

import static com.soldanix.wifi_103.Lamps.unsigned;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Manager;
import com.soldanix.view.SceneItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: the CT ring and bar set the lamp; a scene tile is saved under a name and applied. */
@RunWith(RobolectricTestRunner.class)
public class CTActivityTest {
    @Test
    public void ringBarAndSceneTilesSetTheLamp() {
        Application app = RuntimeEnvironment.getApplication();
        Manager manager = Manager.instance(app);
        ActivityController<CTActivity> controller = Robolectric.buildActivity(CTActivity.class, Lamps.open(Lamps.CT, DeviceType.CT)).setup();
        CTActivity ct = controller.get();

        // the screen opens with the thumb in the centre of the ring: full white
        Lamps.run(300);
        assertEquals("255", ((TextView) ct.findViewById(R.id.ct_wvalue)).getText().toString());
        assertEquals(0, Lamps.current()[2]);

        // right of the centre is a quarter turn: 191 warm white, 64 white
        Lamps.touch(ct.findViewById(R.id.ct_colorView), MotionEvent.ACTION_DOWN, 250, 150);
        Lamps.run(300);
        assertEquals("191", ((TextView) ct.findViewById(R.id.ct_wwvalue)).getText().toString());
        assertEquals("64", ((TextView) ct.findViewById(R.id.ct_wvalue)).getText().toString());
        Lamps.drag(ct.<SeekBar>findViewById(R.id.ct_bar), 100);
        Lamps.run(300);
        byte[] light = Lamps.current();
        assertEquals(100, unsigned(light[1]));
        assertEquals(191, unsigned(light[2]));

        ct.findViewById(R.id.ct_save).performClick();
        ct.findViewById(R.id.ct_scene_2).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("Reading");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Lamps.run(300);
        assertEquals("Reading", ((TextView) ct.findViewById(R.id.ct_scene_2_name)).getText().toString());
        assertEquals("Reading", app.getSharedPreferences("itemName", Context.MODE_PRIVATE).getString("itemName2", ""));
        Light kept = manager.getCTLights().get(1);
        assertEquals("Reading", kept.getName());
        assertEquals(191, kept.getCtWW());
        assertEquals(100, kept.getBright());
        byte[] slot = Lamps.ask(() -> manager.queryScene(1), 0x89);
        assertEquals(2, slot[5]);
        assertEquals(191, unsigned(slot[2]));

        // tile 1 holds the lamp's own scene 1, read when the lamp was connected
        ct.findViewById(R.id.ct_scene_1).performClick();
        Lamps.run(300);
        light = Lamps.current();
        assertEquals(1, light[5]);
        assertEquals(20, light[1]);
        assertEquals(235, unsigned(light[2]));
        // the saved scene stays as it was when the bar moves on
        Lamps.drag(ct.<SeekBar>findViewById(R.id.ct_bar), 200);
        ct.findViewById(R.id.ct_scene_2).performClick();
        Lamps.run(300);
        light = Lamps.current();
        assertEquals(2, light[5]);
        assertEquals(100, light[1]);

        // Save mode ends with the screen
        ct.findViewById(R.id.ct_save).performClick();
        Lamps.run(100);
        controller.pause().stop().destroy();
        SceneItem tile = ct.findViewById(R.id.ct_scene_1);
        boolean shown = tile.isCheck();
        Lamps.run(1100);
        assertEquals(shown, tile.isCheck());
    }
}

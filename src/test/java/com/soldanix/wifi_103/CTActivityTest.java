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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: the CT ring and bar set the lamp; a scene tile is saved under a name and applied. */
@RunWith(RobolectricTestRunner.class)
public class CTActivityTest {
    @Test
    public void ringBarAndSceneTilesSetTheLamp() {
        Application app = RuntimeEnvironment.getApplication();
        Manager manager = Manager.instance(app);
        CTActivity ct = Robolectric.buildActivity(CTActivity.class, Lamps.open(Lamps.CT, DeviceType.CT)).setup().get();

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
        ct.findViewById(R.id.ct_scene_2).performClick();
        Lamps.run(300);
        assertEquals(2, Lamps.current()[5]);
    }
}

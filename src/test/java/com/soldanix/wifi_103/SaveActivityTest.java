package com.soldanix.wifi_103;

import static com.soldanix.wifi_103.Lamps.unsigned;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;

import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Manager;
import com.soldanix.dataCenter.SqliteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: a light saved into a slot under a new name is in the database and the lamp's slot. */
@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {
    @Test
    public void lightSavedFromTheColourScreenIsKeptInTheSlot() {
        Application app = RuntimeEnvironment.getApplication();
        Lamps.open(Lamps.RGB, DeviceType.RGB);
        RGBActivity rgb = Robolectric.buildActivity(RGBActivity.class).setup().get();
        Lamps.run(300);
        int[] fields = {R.id.colorPlate_rgb_r, R.id.colorPlate_rgb_g, R.id.colorPlate_rgb_b};
        for (int i = 0; i < 3; i++) {
            Lamps.type(rgb.findViewById(fields[i]), String.valueOf(11 * (i + 1)));
        }
        rgb.findViewById(R.id.rgb_save).performClick();
        Intent intent = shadowOf(rgb).getNextStartedActivity();

        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        GridView grid = save.findViewById(R.id.save_grid);
        grid.performItemClick(null, 8, 8);
        save.findViewById(R.id.save_ok).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("Mine");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Lamps.run(300);

        Light kept = SqliteManager.instance(app).getRGBLights().get(8);
        assertEquals("Mine", kept.getName());
        assertEquals(Color.rgb(11, 22, 33), kept.getColor());
        byte[] slot = Lamps.ask(() -> Manager.instance(app).queryScene(8), 0x89);
        assertEquals(9, slot[5]);
        assertEquals(0xfe, unsigned(slot[0]));
        assertEquals(11, slot[1]);
        assertEquals(22, slot[2]);
        assertEquals(33, slot[3]);
    }
}

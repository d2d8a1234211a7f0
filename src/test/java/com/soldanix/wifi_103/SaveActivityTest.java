/*
 * Checks that a colour typed on the RGB screen and saved through SaveActivity into grid slot 8
 * under the name "Mine" reaches both the database and the lamp's slot 9. A second test checks
 * SaveItem tiles: after blinking and stopping, each tile shows the look it is expected to have.
 */
package com.soldanix.wifi_103;

import static com.soldanix.wifi_103.Lamps.unsigned;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.GridView;

import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Manager;
import com.soldanix.dataCenter.SqliteManager;
import com.soldanix.view.SaveItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Job 10: a light saved into a slot under a new name is in the database and the lamp's slot. */
@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {
    @Test
    public void lightSavedFromTheColourScreenIsKeptInTheSlot() {
        Application app = RuntimeEnvironment.getApplication();
        Lamps.open(Lamps.RGB, DeviceType.RGB);
        RGBActivity rgb = Robolectric.buildActivity(RGBActivity.class).setup().get();
        Lamps.run(300);
        // The loop types 11, 22 and 33 (11 × (i + 1)) into red, green and blue.
        int[] fields = {R.id.colorPlate_rgb_r, R.id.colorPlate_rgb_g, R.id.colorPlate_rgb_b};
        for (int i = 0; i < 3; i++) {
            Lamps.type(rgb.findViewById(fields[i]), String.valueOf(11 * (i + 1)));
        }
        rgb.findViewById(R.id.rgb_save).performClick();
        // The intent the save button started is reused to build SaveActivity, so it gets whatever
        // light the RGB screen put in it.
        Intent intent = shadowOf(rgb).getNextStartedActivity();

        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        GridView grid = save.findViewById(R.id.save_grid);
        // Picks grid position 8, the ninth slot. No view is passed, since only the position is
        // used here.
        grid.performItemClick(null, 8, 8);
        save.findViewById(R.id.save_ok).performClick();
        // Confirming the slot opens the name dialog, fetched as the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("Mine");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Lamps.run(300);

        // The database list is indexed like the grid, so index 8 holds the light just saved.
        Light kept = SqliteManager.instance(app).getRGBLights().get(8);
        assertEquals("Mine", kept.getName());
        assertEquals(Color.rgb(11, 22, 33), kept.getColor());
        // Lamps.ask sends queryScene(8) and returns the 0x89 reply. Byte 5 of that reply is 9, so
        // the lamp counts slots from 1 while the app passes index 8.
        byte[] slot = Lamps.ask(() -> Manager.instance(app).queryScene(8), 0x89);
        assertEquals(9, slot[5]);
        // Byte 0 of 0xfe marks a plain colour, and bytes 1 to 3 hold 11, 22 and 33.
        assertEquals(0xfe, unsigned(slot[0]));
        assertEquals(11, slot[1]);
        assertEquals(22, slot[2]);
        assertEquals(33, slot[3]);
    }

    @Test
    public void aBlinkingTileStopsBackToItsOwnLook() {
        Application app = RuntimeEnvironment.getApplication();
        // a style tile blinks between the two style looks and keeps its border
        SaveItem style = new SaveItem(app);
        // Marks the tile as a style tile before its background and drawable are captured.
        style.setDynamic(true);
        Drawable own = style.getBackground();
        Drawable border = style.getDrawable();
        style.startBlinkDynamic();
        // Four half-second ticks step through the blink, and the background is never null on any
        // of them.
        for (int tick = 0; tick < 4; tick++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertNotNull(style.getBackground());
        }
        // Stopping puts back the very same drawable objects, not copies.
        style.stopBlink();
        assertSame(own, style.getBackground());
        assertSame(border, style.getDrawable());

        // a colour tile that blinked with a style loses the style look when it stops
        SaveItem colour = new SaveItem(app);
        // A colour tile at full level, red, that is made to blink as a style tile.
        colour.setColor(255, Color.RED);
        colour.startBlinkDynamic();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        colour.stopBlink();
        // Once stopped, the colour tile is left with no background.
        assertNull(colour.getBackground());

        // a blink started twice stops at once
        colour.startBlink(255, Color.BLUE);
        colour.startBlink(255, Color.GREEN);
        colour.stopBlink();
        // Runs two seconds of delayed work after the stop; any blink step still queued runs now,
        // and the test passes only if none of them throws.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }
}

/*
 * Covers the scene screen against the RGB lamp. A screen destroyed early must stop asking for
 * slots. A fresh screen must fill grid slots 1 to 8 from the lamp's replies, and tapping a slot
 * applies it. The play button switches to scene play. A picture taken for a slot is kept even when
 * the screen is rebuilt while the camera is open. The 0x89 reply code is the one counted here and
 * in SaveActivityTest.
 */
package com.soldanix.wifi_103;

import static com.soldanix.wifi_103.Lamps.unsigned;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.GridView;

import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Manager;
import com.soldanix.socket.OnCmdResultListener;
import com.soldanix.socket.SocketManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

/** Job 7: the scene slots show the lamp's scenes, apply them, play them and take pictures. */
@RunWith(RobolectricTestRunner.class)
public class SceneActivityTest {
    @Test
    public void slotsShowTheLampsScenesApplyPlayAndKeepPictures() throws Exception {
        Lamps.open(Lamps.RGB, DeviceType.RGB);
        // a screen left before its slots are filled asks the lamp for them no more
        Robolectric.buildActivity(SceneActivity.class).setup().pause().stop().destroy();
        int[] replies = {0};
        OnCmdResultListener count = bs -> replies[0]++;
        // Registered only after destroy, so every 0x89 reply counted in the next five seconds
        // would come from the dead screen's queries.
        SocketManager.instance().addCmdListener(0x89, count);
        Lamps.run(5000);
        SocketManager.instance().removeCmdListener(count);
        assertEquals(0, replies[0]);

        ActivityController<SceneActivity> controller = Robolectric.buildActivity(SceneActivity.class).setup();
        SceneActivity scenes = controller.get();
        GridView grid = scenes.findViewById(R.id.scene_grid);
        // the lamp's slots 1 to 8 keep what it started with (slot 9 is the save test's)
        assertTrue(Lamps.until(() -> !((Light) grid.getAdapter().getItem(7)).isEmpty(), 30000));
        for (int n = 1; n <= 8; n++) {
            Light slot = (Light) grid.getAdapter().getItem(n - 1);
            // Slot n holds (n × 20, 255 − n × 20, n × 10) at full brightness, so slot 5 is (100,
            // 155, 50).
            assertEquals(Color.rgb(n * 20, 255 - n * 20, n * 10), slot.getColor());
            assertEquals(255, slot.getBright());
        }

        // Tapping position 4 applies slot 5. The lamp's byte 5 becomes 5 and its red becomes 100,
        // which matches the slot 5 colour.
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
        Lamps.run(300);
        byte[] light = Lamps.current();
        assertEquals(5, light[5]);
        assertEquals(100, unsigned(light[1]));

        scenes.findViewById(R.id.scene_play).performClick();
        Lamps.run(300);
        // Play sets the lamp's byte 0 to 0xfd.
        assertEquals(0xfd, unsigned(Lamps.current()[0]));

        // Long-pressing slot 2 opens a dialog, and its first item starts the camera for a result.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(scenes).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the screen is made again while the camera is open
        scenes = controller.recreate().get();
        Bitmap picture = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        // The old request code is still accepted, and the picture comes in the "data" extra, as
        // camera thumbnails do.
        scenes.onActivityResult(camera.requestCode, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        Light slot = (Light) scenes.<GridView>findViewById(R.id.scene_grid).getAdapter().getItem(1);
        assertEquals(picture, slot.getImg());
        // Manager also keeps the picture for slot index 1, apart from the grid item.
        assertNotNull(Manager.instance(RuntimeEnvironment.getApplication()).getRGBSceneImg(1));
        // a scene with a picture is still written out whole
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(slot);
    }
}

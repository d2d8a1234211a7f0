/*
 * Covers the camera button on a lamp's row. It opens a menu whose first item takes a photo, whose
 * second picks one from the library and whose third removes the kept one. Without permissions, the
 * camera choice only asks for them. Once they are granted, each returned image is written under
 * wifi103 on external storage as the lamp's MAC plus ".png". That path is cached under the MAC in
 * shareCache and shown as the row's image. Removing it empties the cache entry and puts the driver
 * label back in the row.
 */
package com.soldanix.wifi_103;

import static com.soldanix.wifi_103.Lamps.RGB;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldanix.util.UtilBitmap;
import com.soldanix.util.UtilCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Job 3: a lamp's photo from the camera or the library is kept per MAC and shown in its row. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListPhotoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void photoIsAskedForTakenKeptAndRemoved() {
        DeviceListActivity list = Lamps.search().get();
        // The file each pick should produce: for lamp 1 it ends in /wifi103/ACCF23000002.png.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wifi103/" + Lamps.mac(RGB) + ".png";

        // without the permissions the camera is not opened but they are asked for
        pick(list, 0);
        // Only camera and write access are asked for here; read access is granted below as well
        // for the library pick.
        assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(list).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        pick(list, 0);
        Intent camera = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera hands back a 40 by 30 bitmap in the "data" extra, as a capture intent without
        // an output file does.
        shadowOf(list).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        // Deleting the file checks that it was written and clears it, so the later exists check
        // can only pass if the library pick writes it again.
        assertTrue(new File(path).delete());
        assertEquals(path, UtilCache.get(app, "shareCache", Lamps.mac(RGB)));

        File picked = new File(app.getCacheDir(), "picked");
        // The library's result points at picked.png, so the source image is saved under that name
        // first.
        UtilBitmap.saveBitmap(Bitmap.createBitmap(60, 50, Bitmap.Config.ARGB_8888), picked.getParent(), picked.getName());
        pick(list, 1);
        Intent library = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, library.getAction());
        shadowOf(list).receiveResult(library, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(picked.getPath() + ".png"))));
        assertTrue(new File(path).exists());
        assertEquals(path, UtilCache.get(app, "shareCache", Lamps.mac(RGB)));
        ImageView image = Lamps.rowView(list, RGB).findViewById(R.id.deviceItem_colorImg);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);

        pick(list, 2);
        // Removing the photo leaves an empty string in the cache, not a missing key.
        assertEquals("", UtilCache.get(app, "shareCache", Lamps.mac(RGB)));
        assertEquals("RGB", ((TextView) Lamps.rowView(list, RGB).findViewById(R.id.deviceItem_colorText)).getText().toString());
    }

    private static void pick(DeviceListActivity list, int item) {
        Lamps.rowView(list, RGB).findViewById(R.id.deviceItem_cameraBtn).performClick();
        // Chooses the menu item by position: 0 camera, 1 library, 2 remove.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }
}

/*
 * Subclasses call selectFromCamera or selectFromPhoto with a target path, which stays in path
 * until the result comes back. onActivityResult turns the result into a bitmap and save() writes
 * it. The matching hook runs only when a bitmap was obtained; a cancelled or empty result calls
 * neither hook.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.soldanix.util.UtilBitmap;
import com.soldanix.util.UtilOther;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a picture from the camera or the photo library, keeps it as a PNG at the given path and
 * hands that path to onCameraResult or onPhotoResult.
 */
public class PhotoSelectActivity extends Activity {
	private static final int SELECT_CAMERA = 200;
	private static final int SELECT_PHOTO = 201;

	private String path;

	protected void selectFromCamera(String path) {
		this.path = path;
		UtilOther.selectCamera(this, SELECT_CAMERA);
	}

	protected void selectFromPhoto(String path) {
		this.path = path;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, SELECT_PHOTO);
	}

	protected void onCameraResult(String path) {
	}

	protected void onPhotoResult(String path) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == SELECT_CAMERA) {
			if (save(data.getParcelableExtra("data"))) {
				onCameraResult(path);
			}
		} else if (requestCode == SELECT_PHOTO) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				// decodeStream gives null for data it cannot read as an image, and save() then
				// returns false, so onPhotoResult is not called.
				Bitmap bm = BitmapFactory.decodeStream(in);
				in.close();
				if (save(bm)) {
					onPhotoResult(path);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean save(Bitmap bm) {
		if (bm == null) {
			return false;
		}
		File file = new File(path);
		String name = file.getName();
		// The extension is cut off and saveBitmap adds ".png". For "/sdcard/a/lamp.jpg" the file
		// written is "/sdcard/a/lamp.png", while the hook still gets the ".jpg" path. The file
		// name must contain a dot.
		UtilBitmap.saveBitmap(bm, file.getParent(), name.substring(0, name.lastIndexOf('.')));
		return true;
	}
}

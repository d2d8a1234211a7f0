package com.soldanix.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.MediaStore;

public class UtilOther {
	/**
	 * True when the resources are in a Chinese locale.
	 */
	public static boolean isChina(Resources res) {
		return "zh".equals(res.getConfiguration().locale.getLanguage());
	}

	/**
	 * Opens the camera; its result carries the picture as a bitmap in the "data" extra.
	 */
	public static void selectCamera(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
	}
}

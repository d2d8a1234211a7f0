/*
 * Builds scene presets from device replies. startQueryScene registers this object for SCENE_RESULT
 * frames and asks for each scene slot: 3 slots for a CT device and 9 for an RGB device. Each reply
 * goes through onCmdResult to buildSceneLights. That method copies the 10-byte data unit and picks
 * a builder by the current device type. Each builder reads the 1-based scene number from byte 5,
 * names the light from names, and saves it through the Manager at the 0-based slot. names is
 * filled at construction and by resetNames, and its size bounds which scene numbers are accepted.
 */
package com.soldanix.dataCenter;

import android.content.Context;
import android.graphics.Color;

import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;
import com.soldanix.socket.OnCmdResultListener;
import com.soldanix.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

public class Cache implements OnCmdResultListener {
	private Context context;
	private Manager manager;
	/**
	 * Scene names indexed by 0-based slot, taken in order from the Manager's scene lights.
	 */
	private List<String> names;
	private static Cache cache;

	private Cache(Context context) {
		manager = Manager.instance(context);
		this.names = new ArrayList<String>();
		List<Light> lights = manager.getSceneLights();
		for (Light light : lights) {
			names.add(light.getName());
		}
	}

	/**
	 * Lazily creates one shared instance from the application context; later calls ignore their
	 * argument.
	 */
	public static Cache instance(Context context) {
		if (cache == null) {
			cache = new Cache(context.getApplicationContext());
		}
		return cache;
	}

	/**
	 * Clears first so reloading mirrors the current scene lights instead of appending duplicates.
	 */
	public void resetNames() {
		this.names.clear();

		List<Light> lights = manager.getSceneLights();
		for (Light light : lights) {
			names.add(light.getName());
		}
	}

	/**
	 * 监听SCENE_RESULT 情景,CT查询情景3个 RGB查询9个
	 */
	public void startQueryScene() {
		// The listener is registered before the queries go out so that a fast reply is not missed.
		manager.addOnCmdBackListener(CmdConstant.SCENE_RESULT, this);
		if (manager.getCurrentDevice() == DeviceType.CT) {
			for (int i = 0; i < 3; i++)
				manager.queryScene(i);
		} else if (manager.getCurrentDevice() == DeviceType.RGB) {
			for (int i = 0; i < 9; i++)
				manager.queryScene(i);
		}
	}

	public void stopQueryScene() {
		manager.removeOnCmdResultListener(CmdConstant.SCENE_RESULT);
	}

	@Override
	public void onCmdResult(byte[] bs) {
		buildSceneLights(context, bs);
	}

	private synchronized void buildSceneLights(Context context, byte[] bs) {
		// The data unit spans bytes 12 to 21, so any frame shorter than 22 bytes is ignored.
		if (bs == null || bs.length < 22) {
			return;
		}
		byte[] bytes10 = new byte[10];
		for (int i = 0; i < 10; i++) {
			bytes10[i] = bs[i + 12];
		}
		switch (Manager.instance(context).getCurrentDevice()) {
		case DIM:
			buildDIM(bytes10);
			break;
		case CT:
			buildCT(bytes10);
			break;
		case RGB:
			buildRGB(bytes10);
			break;

		default:
			break;
		}

	}

	private void buildCT(byte[] bytes10) {
		byte scene_no = bytes10[5];
		int bright = MathUtil.getInt(bytes10[1]);
		if (!isValidScene(scene_no)) {
			return;
		}
		int ww = MathUtil.getInt(bytes10[2]);
		// ww is the warm level. For example, ww = 100 gives a CT light of (155, 100) and a display
		// colour of rgb(255, 255, 155), which turns yellower as ww rises.
		Light light = new Light().initCTLight(255 - ww, ww);
		light.setColor(Color.rgb(255, 255, 255 - ww));
		light.setBright(bright);
		// scene_no is 1-based, so scene 2 takes names[1] and is saved to slot 1.
		light.setName(names.get(scene_no - 1));
		manager.saveScene(light, scene_no - 1);
	}

	private void buildDIM(byte[] bytes10) {
		byte scene_no = bytes10[5];
		if (!isValidScene(scene_no)) {
			return;
		}
		int bright = MathUtil.getInt(bytes10[1]);
		Light light = new Light().initDimLight(bright);
		// Gray with alpha equal to brightness, for example bright 128 gives argb(128, 128, 128,
		// 128).
		light.setColor(Color.argb(bright, bright, bright, bright));
		light.setName(names.get(scene_no - 1));
		manager.saveScene(light, scene_no - 1);
	}

	/**
	 * 静态： b0 = 254 b1-b3 = rgb b5 = 情景号 b6 = 亮度
	 * 
	 * 动态： b0 = 效果编号 b5 = 情景号 b6 = 亮度 b7 = 速度
	 */
	private void buildRGB(byte[] bytes10) {
		byte scene_no = bytes10[5];
		if (!isValidScene(scene_no)) {
			return;
		}
		Light light;
		// A byte 0 equal to FE (254) marks a static colour; any other value is taken as a dynamic
		// effect number.
		if (MathUtil.getInt(bytes10[0]) == CmdConstant.FE) {
			int r = MathUtil.getInt(bytes10[1]);
			int g = MathUtil.getInt(bytes10[2]);
			int b = MathUtil.getInt(bytes10[3]);
			int bright = MathUtil.getInt(bytes10[6]);
			light = new Light().initRGBLight(Color.rgb(r, g, b));
			light.setBright(bright);
			light.setName(names.get(scene_no - 1));
		} else {
			int dynamic = MathUtil.getInt(bytes10[0]);
			// The speed byte counts from 1 and is stored from 0, so 3 becomes 2.
			int speed = bytes10[7] - 1;
			int brightness = MathUtil.getInt(bytes10[6]);
			light = new Light().initDynamicLight(dynamic, speed, brightness, 0);
			light.setName(names.get(scene_no - 1));
		}
		manager.saveScene(light, scene_no - 1);
	}

	private boolean isValidScene(byte scene_no) {
		// With 3 names, only scene numbers 1 to 3 pass; 0 gives -1, and byte values above 127 are
		// negative and are rejected.
		int sceneIndex = scene_no - 1;
		return sceneIndex >= 0 && sceneIndex < names.size();
	}
}

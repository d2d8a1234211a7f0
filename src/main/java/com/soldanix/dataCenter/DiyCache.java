/*
 * Reads the eight DIY lights back from the device. startQueryDiy registers for DIY_RESULT replies
 * and asks for package 0 of light code 33. Each reply fills two colours of one light in the list
 * that Manager returned at construction, editing it in place. 50 ms later, queryDiy asks for the
 * next of five packages, then moves on to the next light. After light 7 it signals saveHandler,
 * which stores the list through the Manager and calls the done listener. Clearing isStartQuery
 * through stopQueryDiy ends the chain at the next step.
 */
package com.soldanix.dataCenter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.soldanix.bean.Light;
import com.soldanix.bean.RGBColor;
import com.soldanix.socket.OnCmdResultListener;
import com.soldanix.util.MathUtil;
import com.soldanix.util.StringUtils;

import java.util.List;

public class DiyCache implements OnCmdResultListener {
	private Manager manager;
	private List<Light> lights;
	private static DiyCache cache;
	private boolean isStartQuery = false;
	private OnDiyDoneListener diyDoneListener;

	private DiyCache(Context context) {
		lights = Manager.instance(context).getDiyLights();
		manager = Manager.instance(context);
	}

	public static DiyCache instance(Context context) {
		if (cache == null) {
			cache = new DiyCache(context.getApplicationContext());
		}
		return cache;
	}

	@Override
	public void onCmdResult(byte[] bs) {
		// Empty frames are skipped here, and frames under 22 bytes in buildDIYLight.
		if (bs.length > 0) {
			buildDIYLight(bs);
		}
	}

	private void buildDIYLight(byte[] bs) {
		System.out.println("buildDIYLight bs = " + StringUtils.bytesToHex(bs));
		if (bs.length < 22) {
			return;
		}
		byte[] bytes10 = new byte[10];
		for (int i = 0; i < 10; i++) {
			bytes10[i] = bs[i + 12];
		}
		int[] state = MathUtil.checkBit(bytes10[0]);
		int n1 = state[0];
		int n2 = state[1];
		int n3 = state[2];
		int n4 = state[3];
		// Bits state[0..3] weighted 1, 2, 4, 8 give the light index; for example n1 = 1 and n3 = 1
		// give 5.
		final int diyIndex = n4 * 2 * 2 * 2 + n3 * 2 * 2 + n2 * 2 + n1;
		// An index past the list drops the frame, and because no next query is posted, the chain
		// halts here.
		if (diyIndex >= lights.size()) {
			return;
		}
		Light diyLight = lights.get(diyIndex);

		// 模式
		if (state[7] == 0)
			diyLight.getDiyLight().setMode(CmdConstant.DIY_GRADUAL);
		else
			diyLight.getDiyLight().setMode(CmdConstant.DIY_JUMP);

		if (bytes10[9] == 1)
			diyLight.getDiyLight().setMode(2);

		// 颜色序号
		n1 = state[4];
		n2 = state[5];
		n3 = state[6];
		// Bits state[4..6] weighted 1, 2, 4 give the package; package p fills colour slots 2p and
		// 2p + 1, so packages 0 to 4 cover slots 0 to 9.
		final int packageIndex = n3 * 2 * 2 + n2 * 2 + n1;
		int r1 = MathUtil.getInt(bytes10[1]);
		int g1 = MathUtil.getInt(bytes10[2]);
		int b1 = MathUtil.getInt(bytes10[3]);
		int o1 = MathUtil.getInt(bytes10[4]);
		RGBColor color1 = buildRGBColorByByte(r1, g1, b1, o1);
		lights.get(diyIndex).getDiyLight().setColor(packageIndex * 2, color1);

		int r2 = MathUtil.getInt(bytes10[5]);
		int g2 = MathUtil.getInt(bytes10[6]);
		int b2 = MathUtil.getInt(bytes10[7]);
		int o2 = MathUtil.getInt(bytes10[8]);
		RGBColor color2 = buildRGBColorByByte(r2, g2, b2, o2);
		lights.get(diyIndex).getDiyLight().setColor(packageIndex * 2 + 1, color2);
		System.out.println("buildDIYLight" + "rgb = " + diyIndex + "  r1  = " + r1
				+ "  g1  = " + g1 + "  b1  = " + b1 + "packetIndex " + packageIndex
				+ "  r2  = " + r2 + "  g2  = " + g2 + "  b2  = " + b2);
		// The next query is posted on saveHandler after 50 ms instead of being sent inside this
		// callback.
		saveHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				queryDiy(packageIndex, diyIndex);
			}
		}, 50);
	}

	/**
	 * Light codes are index + 33. For example, package 4 of light 2 leads to package 0 of code 36,
	 * and after package 4 of light 7 the save message is sent.
	 */
	private void queryDiy(int packageIndex, int diyIndex) {
		if (this.isStartQuery) {
			packageIndex = packageIndex + 1;
			if (packageIndex < 5) {
				manager.queryDIY(packageIndex, diyIndex + 33);
			} else {
				diyIndex = diyIndex + 1;
				if (diyIndex < 8) {
					manager.queryDIY(0, (diyIndex + 33));
				} else {
					saveHandler.sendEmptyMessage(0);
				}
			}
		}

	}

	/**
	 * Bound to the looper of the thread that creates the cache; any message runs the save and the
	 * notification.
	 */
	private Handler saveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			manager.setDiyLights(lights);
			if (diyDoneListener != null) {
				diyDoneListener.onDiyDone();
			}
		}
	};

	private RGBColor buildRGBColorByByte(int r, int g, int b, int level) {
		RGBColor rgbColor = null;
		// All-zero RGB is stored as opaque black marked clear. setBright unmarks it, so it goes first.
		if (r == 0 && g == 0 && b == 0) {
			// Level is applied before setClear so the clear mark survives.
			rgbColor = new RGBColor(Color.BLACK);
			rgbColor.setBright(level);
			rgbColor.setClear(true);
		} else {
			rgbColor = new RGBColor(Color.rgb(r, g, b));
			rgbColor.setBright(level);
		}

		return rgbColor;
	}

	public void startQueryDiy() {
		isStartQuery = true;
		manager.addOnCmdBackListener(CmdConstant.DIY_RESULT, this);
		// Starts the chain at package 0 of the first light; each reply triggers the next request.
		manager.queryDIY(0, 33);
	}

	public void stopQueryDiy() {
		// Clearing the flag makes any pending queryDiy send nothing.
		isStartQuery = false;
		manager.removeOnCmdResultListener(CmdConstant.DIY_RESULT);
	}

	public List<Light> getDiyLights() {
		return this.lights;
	}

	public interface OnDiyDoneListener {
		public void onDiyDone();
	}

	public void setOnDiyDoneListener(OnDiyDoneListener diyDoneListener) {
		this.diyDoneListener = diyDoneListener;
	}

}

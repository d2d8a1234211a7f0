/*
 * Parses the controller's current-state reply into the Manager's driver type, device address,
 * on/play flags and active mode, then reports which screen action fits. The constructor registers
 * for CURRENT_RESULT and start() sends the query. onCmdResult unregisters first, so only the first
 * reply is handled. A non-zero scene number wins. Otherwise mode FE builds a static ring light for
 * the driver type, and any other mode becomes a style light, with modes above 31 treated as DIY.
 */
package com.soldanix.wifi_103;

import android.content.Context;
import android.graphics.Color;

import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Cmd;
import com.soldanix.dataCenter.CmdConstant;
import com.soldanix.dataCenter.Manager;
import com.soldanix.socket.OnCmdResultListener;
import com.soldanix.util.Constant;
import com.soldanix.util.MathUtil;

/**
 * @des 模式的模式的判断
 */
public class ModeDecider implements OnCmdResultListener {

	private Manager manager;
	private String action;
	private OnModeDecideListener decideListener;
	private Light light = new Light();
	
	public void setOnModeDecideListener(OnModeDecideListener listener) {
		decideListener = listener;
	}

	public ModeDecider(Context context) {
		manager = Manager.instance(context);
		manager.addOnCmdBackListener(CmdConstant.CURRENT_RESULT, this);
	}

	public void start() {
		manager.queryCurrentMode();
	}

	@Override
	public void onCmdResult(byte[] cmd) {
		// Unregistered before parsing, so later CURRENT_RESULT replies are ignored.
		manager.removeOnCmdResultListener(CmdConstant.CURRENT_RESULT);
		// Byte 3 holds the driver type. Any value other than the RGB or CT codes is treated as
		// DIM.
		byte driveType = cmd[3];
		if (driveType == CmdConstant.DEVICE_RGB) {
			manager.setCurrentDriver(DeviceType.RGB);
		} else if (driveType == CmdConstant.DEVICE_CT) {
			manager.setCurrentDriver(DeviceType.CT);
		} else {
			manager.setCurrentDriver(DeviceType.DIM);
		}
		
		// Bytes 5 to 9 of the reply form the device address.
		byte[] addr = new byte[5];
		boolean hasAddr 	= false;
		for (int index = 0; index < 5; index++) {
			addr[index] = cmd[5 + index];
			if(addr[index] != 0)
				hasAddr = true;
		}
		
		// A last byte of 1 is itself non-zero, so the address is applied exactly when cmd[9] is 1.
		// For example, {0,0,0,0,1} is used and {3,0,0,0,0} is discarded.
		if(addr[4] != 1){
			hasAddr = false;
			addr = new byte[5];
		}
		if(hasAddr){
			Cmd.setAddress(addr);
		}
		manager.setSend(true);
		// The light parameters are cmd[12..21], so the reply must be at least 22 bytes long.
		byte[] res = new byte[10];
		for (int index = 0; index < 10; index++) {
			res[index] = cmd[12 + index];
		}
		
		byte dyState = res[4];
		// res[4] encodes both flags. OPEN_PLAY means open and playing, OPEN_PAUSE open and paused,
		// CLOSE_PLAY closed and playing.
		boolean isOpen = dyState == CmdConstant.OPEN_PLAY || dyState == CmdConstant.OPEN_PAUSE;
		boolean isPlay = dyState == CmdConstant.CLOSE_PLAY || dyState == CmdConstant.OPEN_PLAY;

		manager.setOpen(isOpen);
		manager.setPlay(isPlay);
		
		byte sceneNum = res[5];
		int mode = MathUtil.getInt(res[0]);
		
		if (sceneNum != 0) {
			manager.setSceneIndex(sceneNum);
			action = Constant.ACTION_RGB_SCENE;
		}else if (mode == CmdConstant.FE) {
			initRing(res);
		} else {
			Light tempLight = new Light().initDynamicLight(0, 0, 0, 0);
			byte speed = res[7];
			int bright = MathUtil.getInt(res[6]);
			tempLight.setMode(mode);
			// The speed is stored one lower than sent; for example, a byte of 3 becomes 2.
			tempLight.setSpeed(speed - 1);
			tempLight.setBrt(bright);
			manager.setStyleLight(tempLight);
			// Modes 32 and up select the DIY screen; lower modes select the style screen.
			if (mode > 31)
				action = Constant.ACTION_RGB_DIY;
			else
				action = Constant.ACTION_RGB_STYLE;
		}

		if (decideListener != null)
			decideListener.modeDecided(action);
	}

	/**
	 * @param res
	 *            回调数据中的灯光参数部分
	 */
	private void initRing(byte[] res) {

		// The driver type was set earlier in onCmdResult, so one of the three cases always runs
		// and sets action.
		switch (manager.getCurrentDevice()) {
		case CT:
			initRingCT(res);
			manager.setRingLight(light);
			action = Constant.ACTION_CT_RING;
			break;
		case DIM:
			initRingDIM(res);
			manager.setRingLight(light);
			action = Constant.ACTION_DIM_RING;
			break;
		case RGB:
			initRingRGB(res);
			manager.setRingLight(light);
			action = Constant.ACTION_RGB_RING;
			break;
		}

	}

	private void initRingCT(byte[] res) {
		// 参数包含灯光的亮度、色温等信息
		int lightBright = MathUtil.getInt(res[1]);
		int ct = MathUtil.getInt(res[2]);
		// The first argument is 255 - ct and the second is ct; for example, ct 200 gives 55 and
		// 200.
		light = new Light().initCTLight(255 - ct, ct);
		light.setBright(lightBright);
	}

	private void initRingDIM(byte[] res) {
		int lightBright = MathUtil.getInt(res[1]);
		// The DIM ring uses only res[1] as its brightness.
		light = new Light().initDimLight(lightBright);
	}

	private void initRingRGB(byte[] res) {
		// 调光值red
		int lightRed = MathUtil.getInt(res[1]);
		// 调光值green
		int lightGreen = MathUtil.getInt(res[2]);

		// 调光值blue
		int lightBlue = MathUtil.getInt(res[3]);

		// 调光值lightBright
		int lightBright = MathUtil.getInt(res[6]);

		// Unlike the CT and DIM rings, the RGB brightness is read from res[6]. Colour comes from
		// res[1..3].
		light = new Light().initRGBLight(Color.rgb(lightRed, lightGreen,
				lightBlue));
		light.setBright(lightBright);
	}

	// 初始化进度时的接口，当模式解析完毕后执行此操作。
	public interface OnModeDecideListener {
		void modeDecided(String action);
	}

}

/*
 * Shows a loading screen while connecting to the controller, then opens the screen for the
 * detected driver type. onCreate starts heartbeats, reads the saved IP and port, and registers the
 * scene and DIY result listeners. It then connects on a background thread that asks ModeDecider
 * for the current mode. Once the mode is decided, nine scene queries and forty DIY queries (8 ids
 * × 5 groups) are sent. The DIY cache's done callback, or a 7.1-second fallback, opens the next
 * activity, and a broadcast of the decided action follows 500 ms later.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.soldanix.bean.DeviceType;
import com.soldanix.dataCenter.Cache;
import com.soldanix.dataCenter.CmdConstant;
import com.soldanix.dataCenter.DiyCache;
import com.soldanix.dataCenter.HeartBeatSender;
import com.soldanix.dataCenter.Manager;
import com.soldanix.util.Constant;
import com.soldanix.view.RingPlate;

/**
 * @des 加载数据所显示的画面
 */
@SuppressWarnings("deprecation")
public class LoadingActivity extends Activity {

	private Manager manager;

	/**
	 * Guards against the done callback and the timeout both firing, so only one screen is opened.
	 */
	private boolean isDone = false;

	private ModeDecider modeDecider;

	private String action;

	private String address;

	private int port;

	private Handler startHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (isDone)
				return;
			isDone = true;
			Intent intent;
			DeviceType type = manager.getCurrentDevice();
			// Any type other than RGB or CT, including no type yet, leads to DIMActivity.
			if (type == DeviceType.RGB)
				intent = new Intent(LoadingActivity.this, RGBTabActivity.class);
			else if (type == DeviceType.CT)
				intent = new Intent(LoadingActivity.this, CTActivity.class);
			else
				intent = new Intent(LoadingActivity.this, DIMActivity.class);
			if(manager.getCurrentDevice() == DeviceType.CT
					|| manager.getCurrentDevice() == DeviceType.DIM){
				// The ring touch radius is set only for the CT and DIM screens.
				RingPlate.setTouchRadius(manager.getRadius(LoadingActivity.this));
			}
			LoadingActivity.this.startActivity(intent);
			// Posted before finish, so the broadcast goes out after the next activity has been
			// started.
			sendBroadcastHandler.sendEmptyMessageDelayed(0, 500);
			LoadingActivity.this.finish();
		}
	};

	private Handler sendBroadcastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (TextUtils.isEmpty(action))
				action = Constant.ACTION_RGB_RING;
			sendBroadcast(new Intent(action));
		}
	};

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// The connect and the mode query run off the main thread. The reply comes back through
			// the listener ModeDecider registered.
			manager.connect(address, port);
			modeDecider.start();
		}
	};

	private ModeDecider.OnModeDecideListener decideListener = new ModeDecider.OnModeDecideListener() {

		@Override
		public void modeDecided(String action) {
			LoadingActivity.this.action = action;
			// Queries scene slots 0 to 8.
			for (int index = 0; index < 9; index++)
				manager.queryScene(index);

			// Queries DIY ids 0x21 to 0x28.
			for (int index = 0; index < 8; index++)
				queryDiy(index + 0x21);
		}
	};

	private DiyCache.OnDiyDoneListener diyDoneListener = new DiyCache.OnDiyDoneListener() {

		@Override
		public void onDiyDone() {
			startHandler.sendEmptyMessage(0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_loading);
		modeDecider = new ModeDecider(this);
		modeDecider.setOnModeDecideListener(decideListener);
		manager = Manager.instance(getApplication());
		HeartBeatSender.instance(manager).start();
		address = manager.getIp(this);
		// Integer.valueOf throws if the stored port text is not numeric.
		port = Integer.valueOf(manager.getPort(this));
		manager.setSend(true);
		// The scene and DIY reply listeners are registered before the connect thread starts.
		manager.addOnCmdBackListener(CmdConstant.SCENE_RESULT, Cache.instance(getApplication()));
		DiyCache.instance(getApplication()).setOnDiyDoneListener(
				diyDoneListener);
		manager.addOnCmdBackListener(CmdConstant.DIY_RESULT, DiyCache.instance(getApplication()));

		new Thread(runnable).start();

		// Fallback that opens the next screen after 7100 ms even if the DIY cache never reports
		// done.
		startHandler.sendEmptyMessageDelayed(0, 7100);
	}

	private void queryDiy(int diy) {
		// Each DIY id is queried for groups 0 to 4.
		for (int group = 0; group < 5; group++)
			manager.queryDIY(group, diy);
	}
}

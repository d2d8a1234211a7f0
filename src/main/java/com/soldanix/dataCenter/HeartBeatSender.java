/*
 * Sends a heartbeat through the Manager every 60 seconds using a Handler message that reschedules
 * itself. start removes any pending message first, so only one loop runs, and stop breaks the
 * loop. instance reuses one sender but rebinds it to the Manager passed on each call.
 */
package com.soldanix.dataCenter;

import android.os.Handler;
import android.os.Message;

public class HeartBeatSender {
	private Manager manager;
	private static HeartBeatSender heartBeatSender;

	public static HeartBeatSender instance(Manager manager) {
		if (heartBeatSender == null) {
			heartBeatSender = new HeartBeatSender();
		}
		heartBeatSender.setManager(manager);
		return heartBeatSender;
	}

	private HeartBeatSender() {
	}

	public void setManager(Manager manager) {
		this.manager = manager;
	}

	public void start() {
		stop();
		handler.sendEmptyMessage(0);
	}

	public void stop() {
		if (handler.hasMessages(0)) {
			handler.removeMessages(0);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			manager.sendHeartbeat();
			sendEmptyMessageDelayed(0, 60000);
		}
	};
}

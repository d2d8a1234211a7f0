/*
 * Pairs a frame action id with the listener that CmdResultNotifier calls for each frame carrying
 * that id.
 */
package com.soldanix.socket;

public class CmdReceiver {
	private int actionId;
	private OnCmdResultListener resultListener;
	public CmdReceiver(int actionId, OnCmdResultListener listener){
		this.actionId = actionId;
		this.resultListener = listener;
	}
	public int getActionId() {
		return actionId;
	}
	public OnCmdResultListener getResultListener() {
		return resultListener;
	}
}

/*
 * Acts as a shared front for one NetSocket and the CmdResultNotifier. Listener calls wrap an
 * action id and a listener in a CmdReceiver. send runs each write on an AsyncTask worker, which
 * drops the write while a connect is under way. If the write throws, the worker closes the socket
 * and reconnects to the address and port held by ItechApplication.
 */
package com.soldanix.socket;

import android.os.AsyncTask;

import com.soldanix.wifi_103.ItechApplication;

import java.io.IOException;

public class SocketManager {
	private NetSocket netSocket;
	private boolean isConnecting;
	private static SocketManager socketManager;
	private CmdResultNotifier cmdResultNotifier;

	public static SocketManager instance() {
		if (socketManager == null)
			socketManager = new SocketManager();
		return socketManager;
	}

	private SocketManager() {
		netSocket = new NetSocket();
		cmdResultNotifier = CmdResultNotifier.instance();
	}

	public void connect(String addr, int port) {
		try {
			// connect blocks the calling thread for up to NetSocket's 7-second timeout. Sends
			// started in that time are dropped, not queued.
			isConnecting = true;
			netSocket.connect(addr, port);
		} catch (IOException e) {
			e.printStackTrace();
		}
		isConnecting = false;
	}

	public void send(byte[] byteArr) {
		new SenderTask().execute(byteArr);
	}

	public void addCmdListener(int actionId, OnCmdResultListener listener) {
		// Each call adds a new receiver, so registering the same pair twice makes the listener run
		// twice per frame.
		cmdResultNotifier.addCmdReceiver(new CmdReceiver(actionId, listener));
	}

	public void removeCmdListener(int actionId) {
		cmdResultNotifier.removeCmdReceiver(actionId);
	}

	public void removeCmdListener(OnCmdResultListener listener) {
		cmdResultNotifier.removeCmdReceiver(listener);
	}

	public void close() {
		try {
			netSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setSend(boolean isSend){
		netSocket.setSend(isSend);
	}


	private class SenderTask extends AsyncTask<byte[], Integer, String> {

		@Override
		protected String doInBackground(byte[]... params) {
			if (!isConnecting) {
				try {
					netSocket.send(params[0]);
				} catch (Exception e) {
					// The bytes that failed are not sent again after reconnecting.
					close();
					connect(ItechApplication.address, ItechApplication.port);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

}

/*
 * TCP client for a device that sends fixed 25-byte binary frames. connect opens the socket with a
 * 7-second timeout and starts a reader thread. The reader hands each frame to CmdResultNotifier
 * and then passes bytes 5 to 9 to Cmd.setAddress. send writes only while the socket is connected
 * and the static isSend flag, shared by every instance, is true. close sets isQuit and shuts the
 * socket, which makes a blocked read throw and so ends the reader.
 */
package com.soldanix.socket;


import com.soldanix.dataCenter.Cmd;
import com.soldanix.util.O;
import com.soldanix.util.StringUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

class NetSocket {
	private DataInputStream inputStream;
	private OutputStream outputStream;
	private Thread receiveThread;
	private Socket socket;
	private boolean isQuit;
	private byte[] buffer;
	private CmdResultNotifier cmdResultNotifier;
	/**
	 * 7000 ms connect timeout.
	 */
	private static final int TIME_OUT = 7000;
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			while (true) {
				// These conditions are checked only between frames. A read that is already blocked
				// is ended by close() shutting the socket.
				if ((socket == null) || (isQuit) || (!socket.isConnected())
						|| (socket.isInputShutdown()))
					break;
				try {
					readFrame();
				} catch (IOException e) {
					e.printStackTrace();

					break;
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();

					break;
				}
			}
		}
	};
	/**
	 * The flag is false until setSend(true) is called, so nothing is written before then.
	 */
	private static boolean isSend;
	public NetSocket() {
		cmdResultNotifier = CmdResultNotifier.instance();
	}

	public void connect(String addr, int port) throws UnknownHostException {
		if ((socket != null) && (socket.isConnected()))
			return;
		buffer = new byte[25];
		SocketAddress remoteAddr = new InetSocketAddress(addr, port);
		socket = new Socket();
		try {
			// A failed connect is only printed. The reader thread still starts, but it exits at
			// once because the socket is not connected.
			socket.connect(remoteAddr, TIME_OUT);
			inputStream = new DataInputStream(socket.getInputStream());
			outputStream = socket.getOutputStream();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		isQuit = false;
		receiveThread = new Thread(runnable);
		receiveThread.start();
	}

	public void setSend(boolean isSend){
		NetSocket.isSend=isSend;
	}

	public void send(byte[] byteArr) throws IOException {
		if ((socket == null) || (!socket.isConnected()))
			return;
		// Returns without error when sending is off, so callers see no failure.
		if(!isSend) return;
		O.o("send " + StringUtils.bytesToHex(byteArr));
		outputStream.write(byteArr);
		outputStream.flush();
	}


	public void close() throws IOException {
		isQuit = true;
		if (receiveThread != null) {
			receiveThread.interrupt();
			receiveThread = null;
		}
		if (socket != null) {
			try {
				socket.shutdownOutput();
				socket.shutdownInput();
			} catch (Exception e) {
			}
			try {
				socket.close();
			} finally {
				socket = null;
			}
		}
		inputStream = null;
		outputStream = null;
	}

	private void readFrame() throws IOException,
			IndexOutOfBoundsException {
		// The same 25-byte buffer is reused for every frame and handed to listeners by reference,
		// so they must copy anything they keep. A frame split across reads is read whole; the end of
		// the stream throws EOFException, which ends the loop.
		inputStream.readFully(buffer, 0, 25);
		cmdResultNotifier.notifyReceiver(buffer);
		// bytes 5..9 hold the device address
		byte[] address = new byte[5];
		// The address goes into a new array, so the next frame does not overwrite the stored
		// value.
		address[0] = buffer[5];
		address[1] = buffer[6];
		address[2] = buffer[7];
		address[3] = buffer[8];
		address[4] = buffer[9];
		Cmd.setAddress(address);
	}
}

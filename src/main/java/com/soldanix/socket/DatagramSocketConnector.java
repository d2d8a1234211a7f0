/*
 * Wraps one shared UDP socket. The port given to the first instance() call is bound, and later
 * calls return the same object whatever port they pass. startReceive runs a background loop that
 * blocks on receive and hands each datagram to the listener as text plus the sender's address.
 * close clears the shared instance, so the next instance() call binds a new socket.
 */
package com.soldanix.socket;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;

public class DatagramSocketConnector {
	private DatagramSocket socket;
	private Thread receiveThread = new Thread() {
		public void run() {
			receive();
		}
	};
	private static DatagramSocketConnector datagramSocketConnector;

	private DatagramSocketConnector(int port) throws SocketException {
		if (socket == null || !socket.isConnected())
			socket = new DatagramSocket(port);
	}

	public static DatagramSocketConnector instance(int port)
			throws SocketException {
		if (datagramSocketConnector == null)
			datagramSocketConnector = new DatagramSocketConnector(port);
		return datagramSocketConnector;
	}

	public void startReceive() {
		Log.i("receiveResult", "--------");
		// The thread object is created only once, so this guard keeps a second call from starting
		// it while it runs.
		if (!receiveThread.isAlive()) {
			receiveThread.start();
		}
	}

	public void send(byte[] msg, SocketAddress socketAddress) {
		try {
			DatagramPacket packet = new DatagramPacket(msg, msg.length,
					socketAddress);
			socket.send(packet);
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void send(byte[] msg, String hostName, int port) {
		SocketAddress socketAddress = new InetSocketAddress(hostName, port);
		try {
			send(msg, socketAddress);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close() {
		datagramSocketConnector = null;
		socket.close();
		socket = null;
	}

	private void receive() {
		Log.i("receiveResult", "receiveResult");
		while (true) {
			// In a datagram longer than 1048 bytes, receive discards the bytes past that length.
			byte[] buf = new byte[1048];
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(packet);
				// The bytes are decoded with the platform default charset.
				String result = new String(packet.getData(), 0,
						packet.getLength());
				if (receiveListener != null) {
					receiveListener.afterReceive(packet.getAddress(), result);
				}
				Log.i("receiveResult", result);
			} catch (Exception e) {
				// Any exception ends the loop for good. This includes the SocketException raised
				// when close() closes the socket and an InterruptedException thrown by the
				// listener.
				e.printStackTrace();
				break;
			}
		}
	}

	private ReceiveListener receiveListener;

	public void setReceiveListener(ReceiveListener receiveListener) {
		this.receiveListener = receiveListener;
	}

	public interface ReceiveListener {
		public void afterReceive(InetAddress address, String result)
				throws InterruptedException;
	}
}

/*
 * Configures the module's Wi-Fi over UDP. One shared instance keeps a UDPManager obtained for
 * UDP_PORT, the caller's WifiCell list and the device. Each public request stores its arguments in
 * fields and posts a message; the handler then starts a new thread that runs a fixed sequence of
 * UDPManager calls, mostly 30 ms apart. Replies reach receiveListener on the UDP receive thread: a
 * scan reply is parsed into the list and WifiTabResultEvent is posted, while a bare "+ok" after a
 * setup or reboot sequence posts RebootResultEvent. The fields ssid, wifiPosition, key and flag
 * are written on one thread and read on another.
 */
package com.soldanix.socket;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.soldanix.bean.Device;
import com.soldanix.bean.RebootResultEvent;
import com.soldanix.bean.WifiCell;
import com.soldanix.bean.WifiTabResultEvent;
import com.soldanix.util.O;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NetworkDao {
	private UDPManager udpManager;
	private List<WifiCell> wifiCells;
	private Device device;
	private Context context;
	private static final int REFRESH_WIFI_OUT_TIME = 0x64;
	private static final int H_SEARCHWIFI_RECEIVE = 0x65;
	private static final int H_NOPASSWORD = 0x66;
	private static final int H_HAVEPASSWORD = 0x67;
	private static final int H_REBOOT_RECEIVE = 0x6f;
	private String ssid;
	private static NetworkDao netDao;

	private NetworkDao() {
		try {
			// If this throws, udpManager stays null and the handler drops every request.
			udpManager = UDPManager.getInstance(CmdConstant.UDP_PORT);
			udpManager.startUdpReceive();
			udpManager.setUdpReceiveListener(receiveListener);
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public static NetworkDao instance(Context context,
			List<WifiCell> wifiTabList, Device device) {
		// An instance whose UDP port could not be opened is replaced, so a later call tries again.
		if (netDao == null || netDao.udpManager == null) {
			netDao = new NetworkDao();
		}
		// Only the application context is kept, so the shared instance does not hold on to the
		// caller's own context.
		netDao.context = context.getApplicationContext();
		// The list is kept by reference: scan results are written into this same list object, so
		// the caller sees them there.
		netDao.wifiCells = wifiTabList;
		netDao.device = device;
		netDao.reSetListener();
		return netDao;
	}

	public void reSetListener() {
		if (udpManager != null) {
			udpManager.setUdpReceiveListener(receiveListener);
		}
	}

	/**
	 * ssid must be non-null by the time a scan reply is parsed, because each row is compared with
	 * it. The row that matches it gets the sender's IP.
	 */
	public void searchWifiTab(String ssid) {
		this.ssid = ssid;
		netDaoHandler.sendEmptyMessage(H_SEARCHWIFI_RECEIVE);
	}

	public void reboot() {
		netDaoHandler.sendEmptyMessage(H_REBOOT_RECEIVE);
	}

	private int wifiPosition;
	private String key;

	/**
	 * position must be a valid index into wifiCells when the worker thread runs, and key is read
	 * on that thread too.
	 */
	public void sendHavePassword(int position, String key) {
		wifiPosition = position;
		this.key = key;
		netDaoHandler.sendEmptyMessage(H_HAVEPASSWORD);
	}

	public void sendNoPassword(int position) {
		wifiPosition = position;
		netDaoHandler.sendEmptyMessage(H_NOPASSWORD);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the instance. The
	 * first instance() call must therefore run on a thread with a Looper, and all posted work runs
	 * there.
	 */
	private Handler netDaoHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Without a UDP port no request can be sent.
			if (udpManager == null)
				return;
			udpManager.setUdpReceiveListener(receiveListener);
			switch (msg.what) {
			case H_SEARCHWIFI_RECEIVE:
				// Each request starts its own thread, so two quick requests run their sequences at
				// the same time.
				new Thread(searchWifiRunnable).start();
				break;
			case REFRESH_WIFI_OUT_TIME:
				break;
			case H_NOPASSWORD:
				new Thread(sendNoPasswordRunnable).start();
				break;
			case H_HAVEPASSWORD:
				new Thread(sendHavePasswordRunnable).start();
				break;
			case H_REBOOT_RECEIVE:
				new Thread(rebootRunnable).start();
				break;
			default:
				break;
			}
		}
	};

	private Runnable sendHavePasswordRunnable = new Runnable() {

		@Override
		public void run() {
			String ssid = wifiCells.get(wifiPosition).getSsid();
			String security = wifiCells.get(wifiPosition).getSecurity();
			String securityType = wifiCells.get(wifiPosition).getSecurityType();
			// The key itself is kept out of the log line.
			O.o("-----------key:***");
			try {
				udpManager.quitAt();
				Thread.sleep(30);
				udpManager.connectWiFi();
				Thread.sleep(30);
				udpManager.cmdForWifi();
				Thread.sleep(30);
				udpManager
						.setSsidWifi(ssid, device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30);
				udpManager.setSkeyWifi(security, securityType, key,
						device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30);
				udpManager.setFAPSTA(device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30);
				udpManager.setModeSTA(device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30);
				udpManager.restartDevice(device.getIp(), CmdConstant.UDP_PORT);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// flag is set only after the last command is sent, so an "+ok" that arrives earlier is
			// not taken as the result. It is set even if an interrupt cut the sequence short.
			flag = 3;
		}
	};
	private Runnable sendNoPasswordRunnable = new Runnable() {

		@Override
		public void run() {
			String ssid = wifiCells.get(wifiPosition).getSsid();
			try {
				udpManager
						.setSsidWifi(ssid, device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30);
				udpManager.setSkeyWifi("OPEN", "NONE",
						device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30);
				udpManager.setFAPSTA(device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30);
				udpManager.setModeSTA(device.getIp(), CmdConstant.UDP_PORT);
				udpManager.restartDevice(device.getIp(), CmdConstant.UDP_PORT);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			flag = 2;
		}
	};
	private Runnable searchWifiRunnable = new Runnable() {
		public void run() {
			try {
				udpManager.quitAt();
				Thread.sleep(30);
				udpManager.connectWiFi();
				Thread.sleep(30);
				udpManager.cmdForWifi();
				Thread.sleep(30);
				// No flag is set here; the scan reply is recognised by its "+ok=\n\r" head
				// instead.
				udpManager.searchTabWifi();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * 0 means no sequence is pending. rebootRunnable sets 1, sendNoPasswordRunnable sets 2 and
	 * sendHavePasswordRunnable sets 3, and rebootResult resets it.
	 */
	private int flag = 0;

	private Runnable rebootRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				udpManager.quitAt();
				Thread.sleep(30);
				udpManager.connectWiFi();
				Thread.sleep(30);
				udpManager.cmdForWifi();
				Thread.sleep(30);
				udpManager.setModeAP(device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30);
				udpManager.restartDevice(device.getIp(), CmdConstant.UDP_PORT);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			flag = 1;
		}
	};

	private DatagramSocketConnector.ReceiveListener receiveListener = new DatagramSocketConnector.ReceiveListener() {
		@Override
		public void afterReceive(InetAddress address, String result)
				throws InterruptedException {
			try {
				O.o("****************************");

				// Every datagram waits 100 ms on the receive thread before it is handled.
				Thread.sleep(100);
				if (result.contains("+ok=\n\r")) {
					// The rows are gathered here and put in the list on the handler's thread, where
					// the list's adapter reads it. The list is cleared and WifiTabResultEvent posted
					// even if no line parses.
					final List<WifiCell> cells = new ArrayList<WifiCell>();
					// Drops the last four characters, the two closing "\n\r" pairs. For example,
					// "+ok=\n\rH\n\rR1\n\rR2\n\r\n\r" splits into ["+ok=", "H", "R1", "R2"], and
					// the loop starts at index 2, which skips the marker and the line after it.
					String dataStr = result
							.substring(0, result.length() - "\n\r".length()
									* 2);
					String head = result.substring(0, "+ok=\n\r".length());
					WifiManager wifiManager = (WifiManager) context
							.getApplicationContext().getSystemService(
									Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					if ("+ok=\n\r".equals(head)) {
						String[] tabWifiStrings = dataStr.split("\n\r");
						for (int i = 2; i < tabWifiStrings.length; i++) {
							String[] cell = tabWifiStrings[i].split(",");
							WifiCell wifiCell = new WifiCell();
							// Rows must split into exactly nine fields. An SSID containing a
							// comma, or an empty last field (split drops trailing empty strings),
							// causes the row to be skipped.
							if (cell.length == 9) {
								wifiCell.setCh(cell[0]);
								wifiCell.setSsid(cell[1]);
								wifiCell.setBssid(cell[2]);
								wifiCell.setSecurity(cell[3]);
								wifiCell.setMode(cell[4]);
								wifiCell.setExtch(cell[5]);
								wifiCell.setNt(cell[6]);
								wifiCell.setWps(cell[7]);
								wifiCell.setDpid(cell[8]);

								if (ssid.equalsIgnoreCase(cell[1])) {
									// Drops the leading "/" that InetAddress.toString puts before
									// the literal when no host name is known.
									wifiCell.setIp(address.toString()
											.substring(1));
									wifiCell.setCurrentNet(true);
								}
								// The system quotes the SSID.
								if (wifiInfo.getSSID().equals(
										"\"" + wifiCell.getSsid() + "\"")) {
									wifiCell.setCurrentNet(true);
								}
								cells.add(wifiCell);
							}
						}

					}
					netDaoHandler.post(new Runnable() {
						@Override
						public void run() {
							wifiCells.clear();
							wifiCells.addAll(cells);
							wifiTabResult();
						}
					});
				} else if (CmdConstant.WIFI_CMD.equals(result.trim())
						&& flag == 1) {
					// All three branches do the same thing. A trimmed reply of exactly "+ok"
					// counts only while a sequence has set flag, and it is ignored when flag is 0.
					rebootResult();
				} else if (CmdConstant.WIFI_CMD.equals(result.trim())
						&& flag == 2) {
					rebootResult();
				} else if (CmdConstant.WIFI_CMD.equals(result.trim())
						&& flag == 3) {
					rebootResult();
				}
			} catch (Exception e) {
				// Any exception, such as a null ssid during parsing, drops this datagram. The list
				// stays unchanged because the update is posted last.
				e.printStackTrace();
			}
		}
	};

	private void wifiTabResult() {
		EventBus.getDefault().post(new WifiTabResultEvent());
	}

	private void rebootResult() {
		// Reports the SSID at the last selected position, whichever sequence set flag, or null
		// when the list has no such position.
		String ssid = wifiPosition < wifiCells.size() ? wifiCells.get(wifiPosition).getSsid() : null;
		// flag is reset before the event is posted, so later "+ok" replies are ignored until
		// another sequence finishes.
		flag = 0;
		WifiManager wifiManager = (WifiManager) context
				.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		wifiInfo.getSSID();// 当前手机所连接的wifi的名称
		int ipAddress = wifiInfo.getIpAddress();
		String ip = "";
		if (ipAddress != 0)
			ip = (ipAddress & 0xFF) + "." + (ipAddress >> 8 & 0xFF) + "."
					+ (ipAddress >> 16 & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
		EventBus.getDefault().post(
				new RebootResultEvent(ssid));
	}
}

/*
 * Drives a device's access-point settings over UDP through the shared UDPManager. Public calls
 * post a message to an Android Handler, which starts a worker thread that sends a timed run of
 * commands. Replies come back through a receive listener that picks out the access-point password
 * and publishes it on the EventBus through the same Handler.
 */
package com.soldanix.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.soldanix.bean.Device;
import com.soldanix.bean.SetPasswordEvent;
import com.soldanix.bean.SettingResultEvent;
import com.soldanix.util.O;

import java.net.InetAddress;
import java.net.SocketException;

import org.greenrobot.eventbus.EventBus;

public class UserSetDao {
    public Device device;
    private UDPManager udpManager;
    private static UserSetDao userSetDao;

    private String ssid;
    private String pwd;

    private final int APPLY_SETTING = 500;
    private final int RESTORE_SETTING = 501;
    private final int SET_PASSWD = 502;
    /**
     * Created with no Looper argument, so it is bound to the Looper of the thread that builds the
     * instance. Messages are handled on that thread, and the network work is moved to new threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Without a UDP port no request can be sent.
            if (null == udpManager) {
                return;
            }
            switch (msg.what) {
                case APPLY_SETTING:
                    new Thread(applySettingRunnable).start();
                    break;
                case RESTORE_SETTING:
                    new Thread(restoreRunnable).start();
                    break;
                case SET_PASSWD:
                    EventBus.getDefault().post(new SetPasswordEvent((String) msg.obj));
                    break;
            }
        }
    };

    /**
     * The first three commands go to the manager's default address with 30 ms gaps, while the AP
     * key, AP settings and restart go to the device's own IP. If a sleep is interrupted, the rest
     * of the preamble is skipped but the settings are still sent.
     */
    private Runnable applySettingRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                udpManager.quitAt();
                Thread.sleep(30);
                udpManager.connectWiFi();
                Thread.sleep(30);
                udpManager.cmdForWifi();
                Thread.sleep(30);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            udpManager.setAPSkeyWifi(pwd, device.getIp(), CmdConstant.UDP_PORT);
            udpManager.setAP("11BGN", ssid, "AUTO", device.getIp(), CmdConstant.UDP_PORT);
            udpManager.restartDevice(device.getIp(), CmdConstant.UDP_PORT);
            // The event only means the commands were handed to the socket; no reply is awaited.
            EventBus.getDefault().post(new SettingResultEvent());
        }
    };

    private Runnable restoreRunnable = new Runnable() {
        @Override
        public void run() {
            // Restores the access point with the device's name as its SSID; no key command is
            // sent.
            udpManager.setAP("11BGN", device.getName(), "AUTO", device.getIp(), CmdConstant.UDP_PORT);
            udpManager.restartDevice(device.getIp(), CmdConstant.UDP_PORT);
        }
    };

    public static UserSetDao instance(Context ctx, Device device) {
        // An instance whose UDP port could not be opened is replaced, so a later call tries again.
        if (null == userSetDao || null == userSetDao.udpManager) {
            userSetDao = new UserSetDao();
        }

        userSetDao.device = device;
        userSetDao.reSetListener();
        return userSetDao;
    }

    private DatagramSocketConnector.ReceiveListener receiveListener=new DatagramSocketConnector.ReceiveListener() {
                @Override
                public void afterReceive(InetAddress clientIp, String recMsg) throws InterruptedException {
                    Log.i("receiveListener","receiveListener");
                    // A reply such as "+ok=WPA2PSK,TKIPAES,abc12345" splits into three fields, and
                    // the third, "abc12345", goes to the handler. Any other reply is only passed
                    // to O.o.
                    String[] passArray=recMsg.trim().split(",");
                    if(passArray.length==3&&"+ok=WPA2PSK".equals(passArray[0])){
                        handler.sendMessage(handler.obtainMessage(SET_PASSWD,passArray[2]));
                        O.o("-------------"+passArray[2]);
                    }
                    O.o(recMsg);
                }
            };

    /**
     * If the socket cannot be opened, udpManager stays null, and both the handler and searchPasswd
     * then return without sending.
     */
    private UserSetDao() {
        try {
            udpManager = UDPManager.getInstance(CmdConstant.UDP_PORT);
            udpManager.setUdpReceiveListener(receiveListener);
            udpManager.startUdpReceive();
        } catch (SocketException e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers this object's listener again, because setUdpReceiveListener on the shared
     * UDPManager is public and may have been called since construction.
     */
    public void reSetListener() {
        if (null != udpManager) {
            udpManager.setUdpReceiveListener(receiveListener);
        }
    }

    public void applySetting(String pwd, String ssid) {
        // The worker thread reads these values later, so a second call made before it runs
        // overwrites them.
        this.pwd = pwd;
        this.ssid = ssid;
        this.handler.sendEmptyMessage(APPLY_SETTING);
    }

    public void restore() {
        this.handler.sendEmptyMessage(RESTORE_SETTING);
    }

    /**
     * Sends the same preamble as applying settings, then asks the device for its AP key. The
     * answer arrives through receiveListener and is posted as a SetPasswordEvent.
     */
    public void searchPasswd() {
        if (null == udpManager) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    udpManager.quitAt();
                    Thread.sleep(30);
                    udpManager.connectWiFi();
                    Thread.sleep(30);
                    udpManager.cmdForWifi();
                    Thread.sleep(30);
                    udpManager.searchPasswd(device.getIp(), CmdConstant.UDP_PORT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}

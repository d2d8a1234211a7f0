/*
 * Finds controllers on the local Wi-Fi over UDP, lists them, and on a tap connects to one over TCP
 * and opens the control screen that matches its device type. search() starts runnable on a new
 * thread, which registers receiveListener with UDPManager and sends the discovery commands.
 * Replies are matched by regex in afterReceive and passed as messages to handler, which updates
 * deviceListView. A tap calls select(), whose ConnectThread connects and starts modeDecider.
 * decideListener then triggers startHandler, which queues QUERY_SCENE and then START_ACTIVITY on
 * sendBroadcastHandler, while a shared TIMEOUT message closes the progress dialog if the chain
 * stalls.
 */
package com.soldanix.wifi_103;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldanix.bean.DeviceInfo;
import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Cache;
import com.soldanix.dataCenter.DeviceCache;
import com.soldanix.dataCenter.DiyCache;
import com.soldanix.dataCenter.HeartBeatSender;
import com.soldanix.dataCenter.Manager;
import com.soldanix.dataCenter.SharePrefrenceCache;
import com.soldanix.socket.CmdConstant;
import com.soldanix.socket.DatagramSocketConnector;
import com.soldanix.socket.UDPManager;
import com.soldanix.util.ConnectionChangeReceiver;
import com.soldanix.util.Constant;
import com.soldanix.util.UtilCache;
import com.soldanix.view.DeviceListView;
import com.soldanix.view.RingPlate;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class DeviceListActivity extends PhotoSelectActivity {

    /**
     * Request codes passed to requestPermissions by selectClickListener and matched again in
     * onRequestPermissionsResult to resume the camera or gallery pick.
     */
    public final static int CAMERA_PERMISSION_REQUEST_CODE = 6666;
    public final static int PIC_PERMISSION_REQUEST_CODE = 7777;


    /**
     * REQUEST_DRIVER and REQUEST_RETURN are startActivityForResult codes read in onActivityResult;
     * the next four are the what codes handled by sendBroadcastHandler.
     */
    private static final int REQUEST_DRIVER = 100;
    private static final int REQUEST_RETURN = 101;
    private static final int SEND_BROADCAST = 102;
    private static final int START_ACTIVITY = 103;
    private static final int QUERY_SCENE = 104;
    private static final int TIMEOUT = 105;

    private UDPManager udpManager;
    private DeviceListView deviceListView;
    private String wifiSSID;//wifi名
    /**
     * Keyed by MAC and set to true when a control screen is opened for that device; emptied on
     * every search().
     */
    private Map<String, Boolean> inMap;

    /**
     * Index into deviceListView data, read by startHandler and START_ACTIVITY after the connection
     * completes, so the list must not be reordered in between.
     */
    private int curIndex;//当前选中设备索引
    private String curMac;//当前选中设备的MAC

    private ProgressDialog progressDialog;

    /**
     * 连接成功后发送的广播action
     */
    private String action;

    private SharedPreferences share;
    private SharedPreferences.Editor edit;

    /**
     * Guards startHandler so the driver and device-type setup runs at most once per select();
     * reset to false at the start of each select().
     */
    private boolean isDone;


    private int queryIndex = 0;
    private int queryModeIndex = 0;


    /**
     * 搜索设备的线程
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The listener is set before receiving starts, so replies to the three commands below
            // all reach afterReceive. The WIFI_QUIT_AT reply leads to connectWiFi, and the
            // WIFI_CMD reply leads to queryAP.
            try {
                udpManager = UDPManager.getInstance(CmdConstant.UDP_PORT);
                udpManager.setUdpReceiveListener(receiveListener);
                udpManager.startUdpReceive();
                udpManager.quitAt();
                udpManager.cmdForWifi();
                udpManager.queryLink();
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * This is the same as runnable but sends only queryLink, without quitAt and cmdForWifi.
     */
    private Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            try {
                // Sends only the link query; handler starts it when an SSID reply arrives.
                udpManager = UDPManager.getInstance(CmdConstant.UDP_PORT);
                udpManager.setUdpReceiveListener(receiveListener);
                udpManager.startUdpReceive();
                udpManager.queryLink();
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
    };

    //正则表达式
    private final String ipAtFront = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])" +
            "(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}(.+?)";// 正则表达式   IP,MAC地址或者其他的
    /**
     * Matches "+ok=11", an optional mode tag, then three comma-separated parts. For example,
     * "+ok=11BGN,abc,def" matches, and splitting on commas gives strs[1] = "abc".
     */
    private final String ssidRegex = "((\\+ok=11)(BG||B||G||BGN||N)){1}(.+?),(.+?),(.+?)";// 正则表达式  SSID
    /**
     * This matches "+ok=" plus a name up to the first "(", then a MAC in upper-case hex in
     * brackets, for example "+ok=Home(AA:BB:CC:DD:EE:FF)" or "+ok=Guest Room(AA:BB:CC:DD:EE:FF)".
     */
    private final String connectSsidRegex = "(\\+ok=[^(]+)[(][A-F0-9]{2}:[A-F0-9]{2}:[A-F0-9]{2}:[A-F0-9]{2}:[A-F0-9]{2}:[A-F0-9]{2}[)]";// 正则表达式  连接路由器的SSID

    private Manager manager;

    private boolean isSendAP = false;

    ConnectionChangeReceiver myReceiver;
    wifiReceiver mWifiReceiver;

    private int countDevices = 0;
    /**
     * Classifies each UDP reply by exact command constant or by regex, first match wins, and posts
     * the result to handler instead of touching views here.
     */
    private DatagramSocketConnector.ReceiveListener receiveListener = new DatagramSocketConnector.ReceiveListener() {
        @Override
        public void afterReceive( InetAddress ia, String filterResult) throws InterruptedException {
            if (CmdConstant.WIFI_QUIT_AT.equals(filterResult)) {   //退出AT模式
                // Waits 30 ms after the quit-AT reply before sending the Wi-Fi connect command.
                Thread.sleep(30);
                udpManager.connectWiFi();

            } else if (Pattern.matches(ipAtFront, filterResult)) {   //发现设备
                Thread.sleep(30);
                String[] strs = filterResult.split(",");
                String referMac = strs[1];
                // Updates the IP of an entry already listed under this MAC before a fresh
                // DeviceInfo is built and posted as message 0.
                deviceListView.setDeviceIp(referMac, ia.getHostAddress());
                String hostName  = ia.getHostName();
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.ip = ia.getHostAddress();
                deviceInfo.mac = referMac;
                deviceInfo.wifiSSID = wifiSSID;
                // The image path is stored by MAC under Constant.SHARE_CACHE by onCameraResult and
                // onPhotoResult, and is set to "" by the "Remove Photo" item.
                deviceInfo.img = UtilCache.get(DeviceListActivity.this, Constant.SHARE_CACHE, referMac);
                String type = SharePrefrenceCache.getValue(DeviceListActivity.this, "wifi103Conf", referMac);
                // Decodes the type saved by onPause: "1" is CT, "2" is DIM, and anything else,
                // including no saved value, is RGB.
                if ("1".equals(type)) {
                    deviceInfo.type = DeviceType.CT;
                } else if ("2".equals(type)) {
                    deviceInfo.type = DeviceType.DIM;
                } else {
                    deviceInfo.type = DeviceType.RGB;
                }
                // View changes go through handler, which was created with the activity and
                // therefore runs on its thread.
                handler.obtainMessage(0, deviceInfo).sendToTarget();
                countDevices++;

            } else if (Pattern.matches(ssidRegex, filterResult.trim()) && !TextUtils.isEmpty(ia.getHostAddress())) {   //SSID
                String[] strs = filterResult.split(",");
                String[] ss = {ia.getHostAddress(), strs[1]};
                handler.obtainMessage(1, ss).sendToTarget();

            } else if (Pattern.matches(connectSsidRegex, filterResult.trim())) {
                Log.i("", "");
                // Takes the text between "+ok=" and the first "(". For example,
                // "+ok=Home(AA:BB:CC:DD:EE:FF)" gives "Home".
                String wifiSsid = filterResult.substring(4, filterResult.indexOf("("));
                Map<String, String> map = new HashMap<>();
                try {
                    map.put("ip", ia.getHostAddress());
                    map.put("wifiSsid", wifiSsid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(3, map).sendToTarget();
            } else if (CmdConstant.WIFI_CMD.equals(filterResult)) {
                // isSendAP limits cmdForWifi plus queryAP to the first WIFI_CMD reply per search;
                // search() sets it back to false.
                if (!isSendAP) {
                    udpManager.cmdForWifi();
                    udpManager.queryAP();
                    isSendAP = true;
                }
            }
        }
    };
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // what codes: 0 adds a found device, 1 is an SSID reply, 2 is the SSID returned by
            // NetworkActivity, 3 is the router SSID a device is connected to, and 1000 is a
            // connectivity broadcast.
            if (msg.what == 0) {
                deviceListView.addDevice((DeviceInfo) msg.obj);
            } else if (msg.what == 1) {
                String[] ss = (String[]) msg.obj;
                deviceListView.setSSID(ss[0], ss[1]);
                // Starts runnable2 on its own thread and also re-registers the listener here, then
                // sends quitAt plus queryLink from another thread, so the link query goes out
                // twice.
                new Thread(runnable2).start();
                try {
                    udpManager = UDPManager.getInstance(CmdConstant.UDP_PORT);
                } catch (SocketException e) {
                    e.printStackTrace();
                }
                udpManager.setUdpReceiveListener(receiveListener);
                udpManager.startUdpReceive();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        udpManager.quitAt();
                        udpManager.queryLink();
                    }
                }).start();
            } else if (msg.what == 2) {
                // Uses posi, which is set by onNetClick, so message 2 is valid only after a
                // network button was pressed; posi starts at -1.
                deviceListView.setWifiSSID(deviceListView.getData().get(posi).getIp(), (String) msg.obj);
            } else if (msg.what == 3) {
                Map<String, String> map = (HashMap<String, String>) msg.obj;
                for (DeviceInfo deviceInfo : deviceListView.getData()) {
                    // Every listed device whose IP equals the replying address gets the reported
                    // SSID.
                    if (deviceInfo.getIp().equals(map.get("ip"))) {
                        deviceListView.setWifiSSID(deviceInfo.getIp(), map.get("wifiSsid"));
                    }
                }
            } else if (msg.what == 1000) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Searches again only when the Wi-Fi extra info is present and differs from the
                // stored value. Switching networks starts a new search, while repeated broadcasts
                // for the same network do not.
                if (wifiNetworkInfo.getExtraInfo() !=null && !wifiNetworkInfo.getExtraInfo().equals(wifiSSID)) {
                    wifiSSID = wifiNetworkInfo.getExtraInfo();
                    search();
                }
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.deviceList_del:      // 删除按钮
                    showDel();
                    break;
                case R.id.deviceList_search:   // 搜索按钮
                    search();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receivers are registered here and unregistered in onDestroy, so each registration has a
        // matching removal.
        setContentView(R.layout.activity_devicelist);
        registerReceiver();
        inMap = new HashMap<String, Boolean>();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("waiting...");
        deviceListView = findViewById(R.id.deviceList_list);
        deviceListView.setOnItemClickListener(itemClickListener);
        deviceListView.setOnItemBtnClickListener(deviceBtnClickListener);

        TextView version = findViewById(R.id.deviceList_version);

        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            version.setText("Version: "+ getString(R.string.app_name) +"  " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        findViewById(R.id.deviceList_del).setOnClickListener(clickListener);
        findViewById(R.id.deviceList_search).setOnClickListener(clickListener);

        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // The current Wi-Fi extra info is stored before the first search so that message 1000 can
        // tell when the network changes.
        wifiSSID = wifiNetworkInfo.getExtraInfo();
        search();
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager = Manager.instance(getApplication());
        // Each time the list is shown again, the manager's socket is closed, so select() must
        // connect again before any control screen is opened.
        manager.closeSocket();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes back every listed device type by MAC as "1" for CT, "2" for DIM and "0"
        // otherwise; afterReceive reads "0" back as RGB.
        Map<String, String> map = new HashMap<String, String>();
        for (DeviceInfo deviceInfo : deviceListView.getData()) {
            String type = "0";
            switch (deviceInfo.type) {
                case CT:
                    type = "1";
                    break;
                case DIM:
                    type = "2";
                    break;
            }
            map.put(deviceInfo.mac, type);
        }
        SharePrefrenceCache.save(this, "wifi103Conf", map);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the DIY listener that select() registered.
        DiyCache.instance(this).setOnDiyDoneListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    private void saveDevice() {
        share = getApplicationContext().getSharedPreferences("applicationConf", MODE_PRIVATE);
        edit = share.edit();
    }

    private void search() {
        // Resets the list, the opened-device map, the one-shot AP flag and delete mode before new
        // replies arrive.
        progressDialog.show();
        deviceListView.clear();
        inMap.clear();
        isSendAP = false;
        deviceListView.setDel(false);//恢复到查看状态，而不是删除状态

        countDevices = 0;


        new Thread(runnable).start();
        // TIMEOUT is shared with select(), so a search replaces any pending connect timeout with
        // its own 5000 ms one, and the dialog closes even if no device answers.
        if (sendBroadcastHandler.hasMessages(TIMEOUT)) {
            sendBroadcastHandler.removeMessages(TIMEOUT);
        }
        sendBroadcastHandler.sendEmptyMessageDelayed(TIMEOUT, 5000);// 5秒之后关闭等待框
    }

    private void showDel(){
        deviceListView.setDel(!deviceListView.isDel());
    }

    private DeviceListView.OnItemBtnClickListener deviceBtnClickListener = new DeviceListView.OnItemBtnClickListener() {
        @Override
        public void onNetClick(int position) {
            // posi is kept so that message 2, sent after NetworkActivity returns, can find this
            // row's IP.
            posi = position;
            Intent intent = new Intent(DeviceListActivity.this, NetworkActivity.class);
            intent.putExtra("ip", deviceListView.getData().get(position).ip);
            // When the stored Wi-Fi name contains a quote, the first and last characters are
            // removed. For example, "\"Home\"" is sent as "Home".
            intent.putExtra("mac", deviceListView.getData().get(position).wifiSSID.contains("\"") ? deviceListView.getData().get(position).wifiSSID.substring(1, deviceListView.getData().get(position).wifiSSID.length()-1) : deviceListView.getData().get(position).wifiSSID);
            intent.putExtra("ssid", deviceListView.getData().get(position).ssid);
            startActivityForResult(intent, REQUEST_RETURN);
        }

        @Override
        public void onDriverClick(int position) {
            curMac = deviceListView.getData().get(position).mac;
            // The current type is handed over through a static field before starting the picker;
            // the result returns under REQUEST_DRIVER.
            DriverSelectActivity.device = deviceListView.getData().get(position).type;
            startActivityForResult(new Intent(DeviceListActivity.this, DriverSelectActivity.class), REQUEST_DRIVER);
        }

        @Override
        public void onDelClick(int position) {
            curMac = deviceListView.getData().get(position).mac;
            // Removes the row from the view only; curMac keeps the removed device's MAC.
            deviceListView.removeItem(position);
        }

        @Override
        public void onCameraClick(int position) {
            curMac = deviceListView.getData().get(position).mac;
            // The item order (0 camera, 1 library, 2 remove) must match the cases in
            // selectClickListener.
            AlertDialog alertDialog = new AlertDialog.Builder(DeviceListActivity.this)
                    .setItems(new String[]{"Use Camera","Photo Library","Remove Photo"}, selectClickListener).create();
            alertDialog.show();
        }
    };

    private DialogInterface.OnClickListener selectClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case 0:
                    // The camera permission is checked only on API 23 and up, but storage write
                    // access is checked on every version. If either is missing, both permissions
                    // are requested and the pick resumes in onRequestPermissionsResult.
                    if ((Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(DeviceListActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(DeviceListActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)){
                        ActivityCompat.requestPermissions(DeviceListActivity.this,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                CAMERA_PERMISSION_REQUEST_CODE);
                    } else {
                        // The picture goes to wifi103/<MAC>.png under external storage, so each
                        // device has one image file.
                        selectFromCamera(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wifi103/" + curMac + ".png");
                    }
                    break;
                case 1:
                    if ((Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(DeviceListActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(DeviceListActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)){
                        ActivityCompat.requestPermissions(DeviceListActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PIC_PERMISSION_REQUEST_CODE);
                    } else {
                        selectFromPhoto(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wifi103/" + curMac + ".png");
                    }
                    break;
                case 2:

                    Map<String, String> map = new HashMap<String, String>();
                    // Stores an empty path for this MAC, which is the same value afterReceive
                    // later reads into DeviceInfo.img.
                    map.put(curMac, "");
                    UtilCache.save(DeviceListActivity.this, Constant.SHARE_CACHE, map);
                    deviceListView.setImg(curMac, "");
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // curMac and curIndex are recorded before select() because the connect chain reads
            // curIndex later, from other handlers.
            curMac = deviceListView.getData().get(position).mac;
            curIndex = position;
            select(deviceListView.getData().get(position).ip, CmdConstant.TCP_PORT, deviceListView.getData().get(position).mac, deviceListView.getData().get(position).type);
        }
    };

    private int posi = -1;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission aborts with a toast. An empty result array passes the loop and the
        // pick goes ahead.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.permission_deny, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            selectFromCamera(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wifi103/" + curMac + ".png");
        } else if (requestCode == PIC_PERMISSION_REQUEST_CODE) {
            selectFromPhoto(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wifi103/" + curMac + ".png");
        }
    }

    /**
     * This is set by the last driver change, for the lamp in needSendColorMac, and cleared once
     * that lamp's colour has been reset.
     */
    private boolean needSendColor;
    private String needSendColorMac;

    //选择设备
    private void select(String ip, int port, String mac, DeviceType deviceType) {
        isDone = false;
        progressDialog.show();
        manager = Manager.instance(getApplication());
        // Only the lamp whose driver was changed last gets its colour reset, once.
        if (mac.equals(needSendColorMac) && needSendColor) {
            needSendColor = false;
            Light light = new Light();
            // Builds a full-brightness default for the type: white for RGB, initCTLight(255, 0)
            // for CT and 255 for DIM. It is sent before the new connection thread starts.
            switch (deviceType) {
                case RGB:
                    light = new Light().initRGBLight(Color.WHITE);
                    break;
                case CT:
                    light = new Light().initCTLight(255, 0);
                    break;
                case DIM:
                    light = new Light().initDimLight(255);
                    break;
            }
            light.setBright(255);
            manager.sendLight(light, true, true);// 先把颜色改一下
        }

        // A new ModeDecider is made for each select(); ConnectThread starts it only after
        // connect() returns.
        modeDecider = new ModeDecider(this);
        modeDecider.setOnModeDecideListener(decideListener);
        // Scene and DIY queries are stopped here and restarted by QUERY_SCENE once the device type
        // is known.
        manager.setSend(true);
        Cache.instance(this).stopQueryScene();
        DiyCache.instance(this).setOnDiyDoneListener(diyDoneListener);
        DiyCache.instance(this).stopQueryDiy();

        new ConnectThread(ip, port).start();


        if (sendBroadcastHandler.hasMessages(TIMEOUT)) {
            sendBroadcastHandler.removeMessages(TIMEOUT);
        }
        // Replaces any pending timeout with a 10000 ms one. Since QUERY_SCENE comes 500 ms and
        // START_ACTIVITY a further 6000 ms after the mode is decided, the decision must arrive
        // within 3500 ms. Otherwise the dialog closes first and START_ACTIVITY opens nothing.
        sendBroadcastHandler.sendEmptyMessageDelayed(TIMEOUT, 10000);
    }

    private ModeDecider modeDecider;

    private ModeDecider.OnModeDecideListener decideListener = new ModeDecider.OnModeDecideListener() {
        @Override
        public void modeDecided(String action) {
            // Without an address set on the manager, the attempt ends with the connect_fail toast.
            // The dialog and toast are posted through startHandler so they run on the activity's
            // thread.
            if (manager.isSetAddress()) {
                // Kept for SEND_BROADCAST, which sends it 300 ms after the control screen starts.
                DeviceListActivity.this.action = action;
                startHandler.sendEmptyMessage(0);
            } else {
                startHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(DeviceListActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    private DiyCache.OnDiyDoneListener diyDoneListener = new DiyCache.OnDiyDoneListener() {
        @Override
        public void onDiyDone() {
        }
    };

    private Handler startHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isDone)
                return;
            isDone = true;
            // Sets the driver from the listed type, then reads back the manager's current device
            // and stores that value in DeviceCache for this row.
            DeviceType deviceType = deviceListView.getData().get(curIndex).type;
            manager.setCurrentDriver(deviceType);
            deviceType = manager.getCurrentDevice();
            DeviceCache.getInstance().setDeviceType(curIndex, deviceType);
            sendBroadcastHandler.sendEmptyMessageDelayed(QUERY_SCENE, 500);
        }
    };

    private Handler sendBroadcastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_SCENE:
                    // The DIY query is started only for RGB; START_ACTIVITY is rescheduled 6000 ms
                    // out, replacing any pending one.
                    Cache.instance(DeviceListActivity.this).startQueryScene();
                    if (manager.getCurrentDevice() == DeviceType.RGB) {
                        DiyCache.instance(DeviceListActivity.this).startQueryDiy();
                    }
                    if (sendBroadcastHandler.hasMessages(START_ACTIVITY)) {
                        sendBroadcastHandler.removeMessages(START_ACTIVITY);
                    }
                    sendBroadcastHandler.sendEmptyMessageDelayed(START_ACTIVITY, 6000);
                    break;

                case SEND_BROADCAST:
                    // An empty action falls back to Constant.ACTION_RGB_RING.
                    if (TextUtils.isEmpty(action))
                        action = Constant.ACTION_RGB_RING;
                    sendBroadcast(new Intent(action));
                    break;

                case START_ACTIVITY:
                    // Cancels the timeout first. A dialog that is no longer showing means the
                    // timeout already fired, and then no screen is opened.
                    sendBroadcastHandler.removeMessages(TIMEOUT);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        Intent intent = null;
                        if (manager.getCurrentDevice() == DeviceType.RGB) {
                            intent = new Intent(DeviceListActivity.this, RGBTabActivity.class);
                        } else if (manager.getCurrentDevice() == DeviceType.CT) {
                            intent = new Intent(DeviceListActivity.this, CTActivity.class);
                        } else {
                            intent = new Intent(DeviceListActivity.this, DIMActivity.class);
                        }
                        // Only the CT and DIM screens get the manager's touch radius set on
                        // RingPlate before they start.
                        if (manager.getCurrentDevice() == DeviceType.CT || manager.getCurrentDevice() == DeviceType.DIM)
                            RingPlate.setTouchRadius(manager.getRadius(DeviceListActivity.this));
                        progressDialog.dismiss();
                        inMap.put(deviceListView.getData().get(curIndex).mac, true);
                        sendBroadcastHandler.sendEmptyMessageDelayed(SEND_BROADCAST, 300);
                        // The heartbeat is started just before the control screen opens.
                        HeartBeatSender.instance(manager).start();
                        startActivity(intent);
                    }
                    break;

                case TIMEOUT:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // curMac is saved so that a camera or gallery result after recreation is stored under the
        // right device.
        outState.putString("mac", curMac);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        curMac = savedInstanceState.getString("mac");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCameraResult(String path) {
        super.onCameraResult(path);
        // Shows the new image and stores its path by MAC, the same key afterReceive reads when the
        // device is found again.
        deviceListView.setImg(curMac, path);
        Map<String, String> map = new HashMap<String, String>();
        map.put(curMac, path);
        UtilCache.save(DeviceListActivity.this, Constant.SHARE_CACHE, map);
    }

    @Override
    protected void onPhotoResult(String path) {
        super.onPhotoResult(path);
        deviceListView.setImg(curMac, path);
        Map<String, String> map = new HashMap<String, String>();
        map.put(curMac, path);
        UtilCache.save(DeviceListActivity.this, Constant.SHARE_CACHE, map);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == REQUEST_RETURN) {
            // The returned SSID goes through handler message 2, which applies it to the row chosen
            // by posi.
            this.wifiSsid = data.getStringExtra("ssid");
            updateDeviceInfo();
        }
        if (requestCode == REQUEST_DRIVER) {
            int type = data.getIntExtra("type", 0);
            DeviceType deviceType = DeviceType.RGB;
            // Type 1 becomes CT, type 2 becomes DIM, and 0 or any other value becomes RGB.
            if (type == 0) {
                deviceType = DeviceType.RGB;
            } else if (type == 1) {
                deviceType = DeviceType.CT;
            } else if (type == 2) {
                deviceType = DeviceType.DIM;
            }
            // Records the return of setDeviceType and this MAC. For example, choosing type 1 for a
            // lamp makes it CT, and if setDeviceType returned true, the next select() of that MAC
            // sends initCTLight once.
            needSendColor = deviceListView.setDeviceType(curMac, deviceType);
            needSendColorMac = curMac;
        }
    }

    private String wifiSsid = null;

    private void updateDeviceInfo() {
        handler.obtainMessage(2, wifiSsid).sendToTarget();
    }

    private void registerReceiver() {
        // Both receivers listen for CONNECTIVITY_ACTION; only wifiReceiver is defined here, and it
        // forwards each event to handler as message 1000.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        myReceiver = new ConnectionChangeReceiver();
        registerReceiver(myReceiver, filter);// 这个方法只是完成广播的注册，注意一定是注册，接下来的BroadCastReceiver才是真正接收广播的组件

        IntentFilter wifiFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mWifiReceiver = new wifiReceiver();
        registerReceiver(mWifiReceiver, wifiFilter);
    }

    private void unregisterReceiver() {
        unregisterReceiver(myReceiver);
        unregisterReceiver(mWifiReceiver);
    }

    private class ConnectThread extends Thread {

        private String address;
        private int port;

        public ConnectThread(String address, int port) {
            super();
            this.address = address;
            this.port = port;
        }

        @Override
        public void run() {
            // The steps are sequential: connect, then record the address and port on
            // ItechApplication, then decide the mode, which ends in decideListener.
            super.run();
            manager.connect(address, port);// 连接设备
            ItechApplication.address = address;
            ItechApplication.port = port;
            modeDecider.start();// 确定action后再进入控制页面
        }
    }

    private class wifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Hands the event to handler, which compares the Wi-Fi extra info and searches
                // again only when it changed.
                handler.sendEmptyMessage(1000);
            }
        }
    }

}

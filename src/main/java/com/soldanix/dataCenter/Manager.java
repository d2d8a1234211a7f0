/*
 * Holds the lighting app's shared state in one lazily built instance and turns it into command
 * frames for the connected controller. A caller picks or restores the device kind (RGB, CT or
 * DIM), and each send method fills a Cmd frame's data bytes to match that kind before handing the
 * bytes to SocketManager. Scenes and DIY frames are also written to SQLite through SqliteManager
 * and SqliteUtil. Settings such as address, port and radius go to SharedPreferences, and scene
 * pictures go to files under external storage. Sends of live settings, DIY frames and DIY pauses
 * are dropped while isWaiting is true, which it is until setWaiting(false) is called.
 */
package com.soldanix.dataCenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.soldanix.bean.DIYLight;
import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;
import com.soldanix.bean.RGBColor;
import com.soldanix.bean.Style;
import com.soldanix.socket.OnCmdResultListener;
import com.soldanix.socket.SocketManager;
import com.soldanix.sqliteUtil.SqliteUtil;
import com.soldanix.util.Constant;
import com.soldanix.util.UtilBitmap;
import com.soldanix.wifi_103.SaveActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Manager {
    /**
     * Built on the first instance() call; stop() clears it, so the next instance() builds a new
     * Manager and reads the stored ring style again.
     */
    private static Manager manager;

    /**
     * RING_CONFIG names the preferences file and RING_STYLE the int key read by the constructor;
     * stored values 0, 1 and 2 select RGB, CT and DIM.
     */
    public static final String RING_CONFIG = "conf";
    public static final String RING_STYLE = "ringStyle";
    public static final int RING_RGB = 0;
    public static final int RING_CT = 1;
    public static final int RING_DIM = 2;
    private final boolean isDebug;
    private String sdPath;

    private DeviceType device;
    private SqliteManager sqliteManager;
    private SocketManager socketManager;
    private boolean isCamera;
    private String path;
    private List<Light> sceneLights;
    private SqliteUtil sqliteUtil;
    private List<Light> diyLights;
    private Light diyLight;
    private Light ringLight;
    private Light styleLight;
    private boolean isOpen;
    private boolean isPlay;
    private int sceneIndex;

    private Light saveLight;
    private boolean isSaved;

    private boolean isFromEdit;

    /**
     * Starts as a white RGB light, so getTempLight has a value before setTempLight is ever called.
     */
    private Light tempLight = new Light().initRGBLight(Color.WHITE);

    /**
     * Frame builder shared by most send methods, each of which resets it before filling it;
     * turnOutScene and queryScene build their own Cmd and leave this one alone.
     */
    private Cmd cmd;
    private int exitCount;

    /**
     * Starts true, so sendLight, sendDIY and pauseDiy return without sending until
     * setWaiting(false) is called.
     */
    private boolean isWaiting = true;


    private Manager(Context context) {
        isDebug = true;
        sceneIndex = -1;
        socketManager = SocketManager.instance();
        sqliteManager = SqliteManager.instance(context);
        sqliteUtil = new SqliteUtil(context);
        cmd = new Cmd();
        // getConfigInt yields 0 when nothing is stored, and 0 or any value other than RING_CT and
        // RING_DIM ends in the RGB branch.
        int config = getConfigInt(context, RING_CONFIG, RING_STYLE);
        if (config == RING_CT) {
            device = DeviceType.CT;
        } else if (config == RING_DIM) {
            device = DeviceType.DIM;
        } else {
            device = DeviceType.RGB;
        }
        //获取图片在手机的路径
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            sdPath = Environment.getExternalStorageDirectory().getPath();
        }

    }


    /**
     * Passes only the application context to the constructor and to the helpers it creates.
     */
    public static Manager instance(Context context) {
        if (manager == null) {
            manager = new Manager(context.getApplicationContext());
        }
        return manager;
    }


    public void connectCurrentNet(String name) {
    }

    public void disconnectCurrentNet(final String name) {
    }

    public boolean isDebug() {
        return true;
    }

    public void onCreate() {

    }

    public void onDestroy() {


    }

    /**
     * Clears only the static reference; the sockets and database helpers held by this object are
     * not closed here.
     */
    public void stop() {
        manager = null;
    }

    public void save(String key, byte data[]) {
        sqliteUtil.insert(key, data);
    }

    public void save(String key, List<byte[]> list) {
        sqliteUtil.insert(key, list);
    }

    public void setCamera(boolean isCamera) {
        this.isCamera = isCamera;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }


    public byte[] query(String key) {
        return sqliteUtil.queryByte(key);
    }

    public List<byte[]> queryByteList(String key) {
        return sqliteUtil.queryByteList(key);
    }

    /**
     * True only in WIFI_STATE_ENABLED; the enabling, disabling and unknown states all return
     * false.
     */
    public boolean isWifiOK(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        int wifiState = wifiManager.getWifiState();
        if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
            return true;
        }
        return false;
    }

    public boolean openWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.setWifiEnabled(true);

    }

    public List<ScanResult> getWifiResults(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getScanResults();

    }

    public WifiInfo getConnectedInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        return wifiManager.getConnectionInfo();
    }

    public void setCurrentDriver(DeviceType device) {
        this.device = device;

    }

    /**
     * Falls back to RGB when no device kind has been set, and stores that choice.
     */
    public DeviceType getCurrentDevice() {
        if (device == null) {
            setCurrentDriver(DeviceType.RGB);
        }
        return device;

    }

    public void setTempLight(Light light) {
        tempLight = light;
    }

    public Light getTempLight() {
        return tempLight;
    }

    /**
     * putExtra accepts the Light only because Light is Parcelable or Serializable, so SaveActivity
     * receives it under LIGHT_SAVE.
     */
    public void goSaveLight(Context context, Light light) {
        Intent intent = new Intent(context, SaveActivity.class);
        intent.putExtra(SaveActivity.LIGHT_SAVE, light);
        context.startActivity(intent);
    }

    public void setFromEdit(boolean b) {
        isFromEdit = b;
    }

    public boolean isFromEdit() {
        return isFromEdit;
    }

    /**
     * One-shot read: after isSaved is set, the first call returns saveLight and clears the flag,
     * so every later call returns null until it is set again.
     */
    public Light getSaveLight() {
        if (isSaved) {
            isSaved = false;
            return saveLight;
        } else {
            return null;
        }


    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public void setSceneIndex(int index) {
        sceneIndex = index;
    }

    public int getSceneIndex() {
        return sceneIndex;
    }

    public void setRingLight(Light light) {
        ringLight = light;
    }

    public Light getRingLight() {
        return ringLight;
    }

    public void setStyleLight(Light light) {
        styleLight = light;
    }

    public Light getStyleLight() {
        return styleLight;
    }

    public void setDIYLight(Light light) {
        diyLight = light;
    }

    public Light getDIYLight() {
        return diyLight;
    }


    public boolean isSetAddress() {
        return Cmd.isSetAddress();
    }

    /**
     * Numbers the names from one, so names {"A", "B"} give "M1.A" and "M2.B".
     */
    public List<String> getModes() {
        List<String> list = new ArrayList<>();
        String[] modeName = Constant.MODE_NAMES;
        for (int i = 0, length = modeName.length; i < length; i++) {
            list.add(("M" + (i + 1)) + "." + modeName[i]);

        }
        return list;
    }

    /**
     * One "S" style per speed from 1 to SPEED_COUNT inclusive; the list is empty when SPEED_COUNT
     * is below 1.
     */
    public List<Style> getSpeeds() {
        List<Style> list = new ArrayList<>();
        for (int i = 1; i <= Constant.SPEED_COUNT; i++) {
            list.add(new Style("S", i));
        }
        return list;
    }

    /**
     * Same scheme as getSpeeds, labelled "B" and running from 1 to BRT_COUNT.
     */
    public List<Style> getBrts() {
        List<Style> list = new ArrayList<>();
        for (int i = 1; i <= Constant.BRT_COUNT; i++) {
            list.add(new Style("B", i));
        }
        return list;

    }

    public void setIp(Context context, String ip) {
        setConfig(context, Constant.CONFIG, Constant.CONFIG_IP, ip);

    }

    // the stored address, or the module's default address when none is stored
    public String getIp(Context context) {
        String ip = getConfig(context, Constant.CONFIG, Constant.CONFIG_IP);
        return TextUtils.isEmpty(ip) ? Constant.DEFAULT_IP : ip;

    }

    public void setPort(Context context, String port) {
        setConfig(context, Constant.CONFIG, Constant.CONFIG_PORT, port);
    }

    // the stored port, or the module's default port when none is stored
    public String getPort(Context context) {
        String port = getConfig(context, Constant.CONFIG, Constant.CONFIG_PORT);
        return TextUtils.isEmpty(port) ? Constant.DEFAULT_PORT : port;

    }

    /**
     * commit() writes synchronously; its success result is ignored.
     */
    public void setConfig(Context context, String config, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(config, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void setConfig(Context context, String config, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(config, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * All entries go through one editor and one commit, so they are written together.
     */
    public void setConfigs(Context context, String config, Map<String, String> maps) {
        SharedPreferences sp = context.getSharedPreferences(config, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Iterator<String> iterator = maps.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            editor.putString(key, maps.get(key));
        }
        editor.commit();
    }

    /**
     * Returns "" for a missing key, which getIp and getPort replace with their defaults.
     */
    public String getConfig(Context context, String config, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(config, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public int getConfigInt(Context context, String config, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(config, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }

    public DeviceType connectDevice() {
        return DeviceType.RGB;
    }


    /**
     * Loaded from the database on first use and then cached; saveRGBLight and saveScene write only
     * to the database, so the cached list changes only through setSceneLights.
     */
    public List<Light> getSceneLights() {
        if (sceneLights == null) {
            sceneLights = sqliteManager.getRGBLights();
        }
        return sceneLights;
    }

    public void setSceneLights(List<Light> sceneLights) {
        this.sceneLights = sceneLights;
    }

    /**
     * Not cached: each call reads the database again.
     */
    public List<Light> getCTLights() {
        return sqliteManager.getCTLights();
    }


    public void setDiyLights(List<Light> diyLights) {
        this.diyLights = diyLights;
    }

    /**
     * Rebuilt when null or empty by reading eight DIY slots, MODE_DIY_MIN through MODE_DIY_MIN +
     * 7, in that order.
     */
    public List<Light> getDiyLights() {

        if (diyLights == null || diyLights.size() <= 0) {
            diyLights = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                Light light = sqliteManager.getDiyLight(Constant.MODE_DIY_MIN + i);
                diyLights.add(light);
            }
        }

        return diyLights;
    }

    public void stopAuto() {

    }

    public void connect(String ip, int port) {
        socketManager.connect(ip, port);

    }

    public void closeSocket() {
        socketManager.close();
    }

    /**
     * Resets both the shared frame and Cmd's static address before the query; no device is set on
     * this frame.
     */
    public void queryCurrentMode() {
        cmd.reset();
        Cmd.resetAddress();
        cmd.setFrameType(CmdConstant.COMMAND_CURRENT_MODE);

        socketManager.send(cmd.getCmd());


    }

    public void setWaiting(boolean waiting) {
        this.isWaiting = waiting;
    }

    /**
     * Throttle state for sendLight: a call within filterTime milliseconds (100 by default) of the
     * last accepted send is dropped, not queued.
     */
    private long lastSendTime;
    private int filterTime = 100;

    public void setFilterTime(int time) {
        filterTime = time;
    }

    /**
     * Sends a live setting with slot byte 0. With the default 100 ms filter, a send at t=1000 is
     * accepted, t=1050 is dropped (50 < 100), and t=1100 is accepted (100 is not < 100). Only
     * accepted sends move lastSendTime.
     */
    public void sendLight(Light light, boolean isOpen, boolean isPlay) {
        if (isWaiting) {
            return;
        }
        if ((System.currentTimeMillis() - lastSendTime) < filterTime) {
            return;
        }
        lastSendTime = System.currentTimeMillis();
        cmd.reset();
        cmd.setFrameType(CmdConstant.COMMAND_NORMAL_SETTING);
        initCmdDevice(cmd);
        // Also stores isOpen and isPlay in this object's fields as a side effect.
        int code = getIsOpenIsPlay(isOpen, isPlay);
        switch (device) {
            case RGB:
                initRGB(light, 0, code, cmd);
                break;
            case CT:
                initCT(light, 0, code, cmd);
                break;
            case DIM:
                initDim(light, 0, code, cmd);
                break;

            default:
                break;
        }

        socketManager.send(cmd.getCmd());
    }

    /**
     * Sends a scene-save frame for device slot index + 1 and stores the light in the database
     * under the zero-based index.
     */
    public void saveRGBLight(Light light, int index) {
        //保存到设备
        cmd.reset();
        cmd.setDevice(CmdConstant.DEVICE_RGB);
        // saveRGB resets the shared frame and fills it again, so the frame's content comes
        // entirely from saveRGB.
        cmd = saveRGB(light, index);
        sqliteManager.saveRGBScene(index, light);

        socketManager.send(cmd.getCmd());
    }

    public void saveDiy(Light light) {
        sqliteManager.saveDIYLight(light);
    }

    public void saveCTLight(Light light, int index) {
        //保存到设备
        cmd.reset();
        cmd.setDevice(CmdConstant.DEVICE_CT);
        cmd = saveCT(light, index);
        sqliteManager.saveCTScene(index, light);
        socketManager.send(cmd.getCmd());

    }

    /**
     * For index 3 the bitmap is saved as "rgb3" under sdPath/ltech, and the path
     * ".../ltech/rgb3.png" is recorded under key "3"; getRGBSceneImg and removeRGBImg rebuild the
     * same path.
     */
    public void saveRGBSceneImg(Context context, Bitmap bm, int index) {

        //bitmap转换成文件保存在本地SD卡
        UtilBitmap.saveBitmap(bm, sdPath + "/ltech", "rgb" + index);
        setConfig(context, Constant.CONFIG, String.valueOf(index), sdPath + "/ltech/rgb" + index + ".png");

    }

    /**
     * Removes both the recorded path key and the image file for that index.
     */
    public void removeRGBImg(Context context, int index) {
        SharedPreferences sp = context.getSharedPreferences(Constant.CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(String.valueOf(index));
        editor.commit();
        UtilBitmap.deleteBitmap(sdPath + "/ltech/rgb" + index + ".png");
    }

    /**
     * Builds the path from the index directly instead of reading the recorded config entry.
     */
    public Bitmap getRGBSceneImg(int index) {
        return UtilBitmap.getBitmap(sdPath + "/ltech/rgb" + index + ".png", 100, 100);
    }

    /**
     * Writes only to the local database, to the table chosen by the current device kind; unlike
     * saveRGBLight and saveCTLight it sends no frame.
     */
    public void saveScene(Light light, int index) {
        switch (device) {
            case RGB:
                sqliteManager.saveRGBScene(index, light);
                break;
            case CT:
                sqliteManager.saveCTScene(index, light);
                break;
            case DIM:
                sqliteManager.saveDIMScene(index, light);
                break;

            default:
                break;
        }
    }

    /**
     * Always uses code 0x1 and slot index + 1, so index 0 is written to the frame as slot byte 1.
     */
    private Cmd saveRGB(Light light, int index) {
        cmd.reset();
        cmd.setFrameType(CmdConstant.COMMAND_SCENE_SAVE);
        cmd.setDevice(CmdConstant.DEVICE_RGB);
        initRGB(light, index + 1, 0x1, cmd);
        return cmd;
    }

    private Cmd saveCT(Light light, int index) {
        cmd.reset();
        cmd.setFrameType(CmdConstant.COMMAND_SCENE_SAVE);
        cmd.setDevice(CmdConstant.DEVICE_CT);
        initCT(light, index + 1, 0x1, cmd);
        return cmd;

    }

    /**
     * Uses its own Cmd, so the shared frame is untouched. The index is incremented before use and
     * stored one-based: index 2 sends slot 3 and leaves sceneIndex at 3.
     */
    public void turnOutScene(int index, Light light, boolean isOpen, boolean isPlay) {
        Cmd cmd = new Cmd();
        cmd.setFrameType(CmdConstant.COMMAND_SCENE_LOAD);

        initCmdDevice(cmd);
        index++;
        initLightData(light, index, isOpen, isPlay, cmd);
        socketManager.send(cmd.getCmd());
        sceneIndex = index;
    }

    private void initLightData(Light light, int index, boolean isOpen, boolean isPlay, Cmd cmd) {
        switch (device) {
            case RGB:
                initRGB(light, index, getIsOpenIsPlay(isOpen, isPlay), cmd);
                break;
            case CT:
                initCT(light, index, getIsOpenIsPlay(isOpen, isPlay), cmd);
                break;
            case DIM:
                initDim(light, index, getIsOpenIsPlay(isOpen, isPlay), cmd);
                break;
            default:

                break;

        }

    }

    /**
     * Dynamic lights fill byte 0 with the mode, byte 4 with the code, byte 5 with the slot, byte 6
     * with brightness and byte 7 with speed + 1 (speed 0 sends 1). Static colors put
     * CmdConstant.FE in byte 0 and red, green and blue in bytes 1 to 3. For example, 0xFF336699
     * gives 0x33, 0x66 and 0x99, followed by code, slot and brightness. The byte casts keep the
     * low 8 bits, so 200 goes out as 0xC8.
     */
    private void initRGB(Light light, int index, int code, Cmd cmd) {
        if (light.isDynamic()) {//模式下data位
            cmd.setDataUnit(0, (byte) light.getMode());
            cmd.setDataUnit(4, (byte) code);
            cmd.setDataUnit(5, (byte) index);
            cmd.setDataUnit(6, (byte) light.getBright());
            cmd.setDataUnit(7, (byte) (light.getSpeed() + 1));
        } else {//普通色时data位
            int color = light.getColor();
            cmd.setDataUnit(0, (byte) CmdConstant.FE);
            cmd.setDataUnit(1, (byte) Color.red(color));
            cmd.setDataUnit(2, (byte) Color.green(color));
            cmd.setDataUnit(3, (byte) Color.blue(color));
            cmd.setDataUnit(4, (byte) code);
            cmd.setDataUnit(5, (byte) index);
            cmd.setDataUnit(6, (byte) light.getBright());
        }
    }

    /**
     * Byte 1 carries brightness and byte 2 carries getCtWW(); byte 3 is left as reset.
     */
    private void initCT(Light ct, int index, int code, Cmd cmd) {
        cmd.setDataUnit(0, (byte) CmdConstant.FE);
        cmd.setDataUnit(1, (byte) ct.getBright());
        cmd.setDataUnit(2, (byte) ct.getCtWW());
        cmd.setDataUnit(4, (byte) code);
        cmd.setDataUnit(5, (byte) index);
    }

    /**
     * Only brightness is carried, in byte 1, beside the code and slot bytes shared with the other
     * layouts.
     */
    private void initDim(Light dim, int index, int code, Cmd cmd) {
        cmd.setDataUnit(0, (byte) CmdConstant.FE);
        cmd.setDataUnit(1, (byte) dim.getBright());
        cmd.setDataUnit(4, (byte) code);
        cmd.setDataUnit(5, (byte) index);
    }


    /**
     * Uses its own Cmd and sets only the device and byte 5, which holds index + 1.
     */
    public void queryScene(int index) {
        Cmd cmd = new Cmd();
        cmd.setFrameType(CmdConstant.COMMAND_SCENE_MODE);
        initCmdDevice(cmd);
        cmd.setDataUnit(5, (byte) (index + 1));

        socketManager.send(cmd.getCmd());
    }

    /**
     * An unmatched device kind leaves the frame's device unset.
     */
    private void initCmdDevice(Cmd cmd) {
        switch (device) {
            case RGB:
                cmd.setDevice(CmdConstant.DEVICE_RGB);
                break;
            case CT:
                cmd.setDevice(CmdConstant.DEVICE_CT);
                break;
            case DIM:
                cmd.setDevice(CmdConstant.DEVICE_DIM);
                break;
            default:

                break;
        }
    }


    /*
dat[4] 的最高位为开停状态 :
开关的最低位为开关状态
  */
    private int getIsOpenIsPlay(boolean isOpen, boolean isPlay) {
        //保存开关与暂停状态
        this.isOpen = isOpen;
        // Every frame that computes a code through here also updates the stored open and play
        // state.
        this.isPlay = isPlay;
        int code;
        // The four branches cover every pair of flags, so the final else is never taken.
        if (isOpen && !isPlay) {
            code = CmdConstant.OPEN_PAUSE;
        } else if (!isOpen && !isPlay) {
            code = CmdConstant.CLOSE_PAUSE;
        } else if (isOpen && isPlay) {
            code = CmdConstant.OPEN_PLAY;
        } else if (!isOpen && isPlay) {
            code = CmdConstant.CLOSE_PLAY;
        } else {
            code = CmdConstant.OPEN_PLAY;
        }
        return code;
    }


    /**
     * Byte 0 packs the group in the high nibble and index - 33 in the low nibble: group 1 with
     * index 35 gives 16 + 2 = 18 (0x12). Only indexes 33 through 48 fit the low nibble. No device
     * is set on this frame.
     */
    public void queryDIY(int group, int index) {
        cmd.reset();
        cmd.setFrameType(CmdConstant.COMMAND_DIY_MODE);
        cmd.setDataUnit(0, (byte) (group * 16 + (index - 33)));
        socketManager.send(cmd.getCmd());
    }

    /**
     * First sends the light as an open, playing live setting, which the sendLight throttle can
     * drop. It then sleeps 10 ms on the caller's thread and builds five frames holding two colors
     * each (slots 0 and 1, then 2 and 3, up to 8 and 9). Each frame is scheduled on its own Timer,
     * and all five are stored in SQLite under the light's mode number.
     */
    public void sendDIY(Light light) {
        if (isWaiting) {
            return;
        }
        int save = 0;//strands save
        int scene = 0;

        // The save flag is 1 only when the DIY mode is 0; scene stays 0 in every branch.
        if (light.getDiyLight().getMode() == 0) {
            save = 0x1;
            scene = 0;
        } else {
            if (light.getDiyLight().getMode() == 2) {
                scene = 0;
            }
            save = 0x0;
        }
        sendLight(light, true, true);
        SystemClock.sleep(10);
        DIYLight diyLight = light.getDiyLight();

        List<byte[]> msgList = new ArrayList<>();
        int count = 0;
        for (int i = 0; i < 10; i = i + 2) {//5帧，每帧两个颜色
            cmd.reset();
            initCmdDevice(cmd);
            cmd.setFrameType(CmdConstant.COMMAND_DIY_SETTING);
            // Bit 7 holds the save flag, bits 4 to 6 the frame counter, and the low bits the mode
            // + 1 - 33. For save 1, count 2 and mode 34: 128 + 32 + 2 = 162 (0xA2).
            cmd.setDataUnit(0, (byte) (save * 128 + count * 16 + (light.getMode() + 1 - 33)));
            if (light.getDiyLight().getMode() == 2) {
                // Only for DIY mode 2, byte 9 is set to 1 + scene, which is 1 here.
                cmd.setDataUnit(9, (byte) (1 + scene));
            }
            // Each frame's first color fills bytes 1 to 4 (red, green, blue, brightness), and its
            // second color fills bytes 5 to 8.
            RGBColor color = diyLight.getColor(i);
            int colorInt = color.getColor();
            cmd.setDataUnit(1, (byte) Color.red(colorInt));
            cmd.setDataUnit(2, (byte) Color.green(colorInt));
            cmd.setDataUnit(3, (byte) Color.blue(colorInt));
            cmd.setDataUnit(4, (byte) color.getBright());

            RGBColor color1 = diyLight.getColor(i + 1);


            int colorInt1 = color1.getColor();
            cmd.setDataUnit(5, (byte) Color.red(colorInt1));
            cmd.setDataUnit(6, (byte) Color.green(colorInt1));
            cmd.setDataUnit(7, (byte) Color.blue(colorInt1));
            cmd.setDataUnit(8, (byte) color1.getBright());
            count++;
            // The same array is both sent later by the timer and added to msgList.
            final byte[] data = cmd.getCmd();
            final Timer timer = new Timer();
            // Delays are 70 * (i / 2 + 1) ms, so the five frames go out at 70, 140, 210, 280 and
            // 350 ms, in order.
            timer.schedule(new TimerTask() {

                public void run() {
                    socketManager.send(data);
                    // One frame a timer, so its thread ends after the send.
                    timer.cancel();
                }
            }, 70 * (i / 2 + 1));//  延时播放
            msgList.add(data);
        }
        // The database write happens at once, before any scheduled frame has been sent.
        sqliteUtil.insert(String.valueOf(light.getMode()), msgList);
    }

    /**
     * Sends the light as open and paused with slot byte 0; unlike sendLight it skips the time
     * filter.
     */
    public void pauseDiy(Light light) {
        if (isWaiting) {
            return;
        }
        cmd.reset();
        cmd.setFrameType(CmdConstant.COMMAND_NORMAL_SETTING);
        initCmdDevice(cmd);
        initRGB(light, 0, getIsOpenIsPlay(true, false), cmd);
        socketManager.send(cmd.getCmd());
    }


    /**
     * Listeners are keyed by code inside SocketManager, which stores them.
     */
    public void addOnCmdBackListener(int code, OnCmdResultListener listener) {

        socketManager.addCmdListener(code, listener);

    }

    public void removeOnCmdResultListener(int code) {
        socketManager.removeCmdListener(code);

    }

    public void setSend(boolean isSend) {
        socketManager.setSend(isSend);
    }

    /**
     * The heartbeat is a scene query for slot 0, which sends slot byte 1.
     */
    public void sendHeartbeat() {
        queryScene(0);
    }

    /**
     * Byte 0 is 0xfd and byte 4 is 1. No device is set, and isWaiting is not checked.
     */
    public void startAuto() {

        cmd.reset();
        cmd.setFrameType(CmdConstant.COMMAND_NORMAL_SETTING);
        cmd.setDataUnit(0, (byte) 0xfd);
        cmd.setDataUnit(4, (byte) 1);
        socketManager.send(cmd.getCmd());
    }

    public void saveRadius(Context context, int radius) {
        setConfig(context, Constant.CONFIG, Constant.RADIUS, radius);
    }

    /**
     * Returns 0 when no radius has been saved.
     */
    public int getRadius(Context context) {
        return getConfigInt(context, Constant.CONFIG, Constant.RADIUS);
    }
}

package com.soldanix.wifi_103;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.soldanix.bean.DeviceInfo;
import com.soldanix.bean.DeviceType;
import com.soldanix.dataCenter.Manager;
import com.soldanix.socket.OnCmdResultListener;
import com.soldanix.socket.SocketManager;
import com.soldanix.socket.UDPManager;
import com.soldanix.view.DeviceListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kankan.wheel.widget.WheelView;

/**
 * The lamp stand-ins the tests run against (README: stubs/lamp/up RGB CT DIM RGB RGB, on the
 * subnet of -Dlamp.broadcast) and the waits on them: real time passes for the sockets while the
 * main looper's clock goes on with it. Lamp 1 (RGB) takes the control screens, 2 (CT) the CT
 * screen and LoadingActivity, 3 (DIM) the DIM screen, 4 (RGB) the router and 5 (RGB) the user
 * settings.
 */
final class Lamps {
    static final int RGB = 1, CT = 2, DIM = 3, ROUTER = 4, USER = 5;

    static String ip(int lamp) {
        String broadcast = System.getProperty("lamp.broadcast");
        return broadcast.substring(0, broadcast.lastIndexOf('.') + 1) + (lamp + 1);
    }

    static String mac(int lamp) {
        return String.format("ACCF230000%02X", lamp + 1);
    }

    static boolean until(BooleanSupplier done, long ms) {
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        return done.getAsBoolean();
    }

    static void run(long ms) {
        until(() -> false, ms);
    }

    /** Starts the launcher on the lamps' subnet and waits until its search has listed every lamp. */
    static ActivityController<DeviceListActivity> search() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            UDPManager.getInstance(48899).setDefaultAddress(System.getProperty("lamp.broadcast"), 48899);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        ActivityController<DeviceListActivity> controller = Robolectric.buildActivity(DeviceListActivity.class).setup();
        DeviceListView list = list(controller.get());
        until(() -> list.getData().size() == 5 && list.getData().stream().allMatch(d -> d.ssid != null), 5000);
        // the search's own follow-up queries settle before a test goes on
        run(2000);
        return controller;
    }

    static DeviceListView list(DeviceListActivity activity) {
        return activity.findViewById(R.id.deviceList_list);
    }

    static int row(DeviceListActivity activity, int lamp) {
        int i = 0;
        for (DeviceInfo device : list(activity).getData()) {
            if (mac(lamp).equals(device.mac)) {
                return i;
            }
            i++;
        }
        throw new AssertionError("no row for lamp " + lamp);
    }

    static View rowView(DeviceListActivity activity, int lamp) {
        DeviceListView list = list(activity);
        return list.getAdapter().getView(row(activity, lamp), null, list);
    }

    /** Taps the lamp's row and returns the control screen the app opens, or null. */
    static Intent connect(DeviceListActivity activity, int lamp) {
        DeviceListView list = list(activity);
        int position = row(activity, lamp);
        list.performItemClick(rowView(activity, lamp), position, position);
        until(() -> shadowOf(activity).peekNextStartedActivity() != null, 12000);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Searches, keeps the driver type on the lamp's row and taps it: the lamp is connected. */
    static Intent open(int lamp, DeviceType type) {
        DeviceListActivity activity = search().get();
        list(activity).setDeviceType(mac(lamp), type);
        return connect(activity, lamp);
    }

    /** Sends a query the way the app does and returns the data unit of the lamp's reply. */
    static byte[] ask(Runnable query, int replyType) {
        byte[][] reply = new byte[1][];
        OnCmdResultListener listener = bs -> reply[0] = Arrays.copyOfRange(bs, 12, 24);
        SocketManager.instance().addCmdListener(replyType, listener);
        query.run();
        until(() -> reply[0] != null, 3000);
        SocketManager.instance().removeCmdListener(listener);
        return reply[0];
    }

    /** The connected lamp's current light, as its answer to the app's frame 8 carries it. */
    static byte[] current() {
        return ask(Manager.instance(RuntimeEnvironment.getApplication())::queryCurrentMode, 0x88);
    }

    static int unsigned(byte b) {
        return b & 0xff;
    }

    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A value typed into a field the user has touched, which puts the colour fields in edit. */
    static void type(EditText field, String value) {
        touch(field, MotionEvent.ACTION_DOWN, 1, 1);
        field.setText(value);
    }

    /** A drag on the wheel, one pixel at a time, until it shows item. */
    static void spin(WheelView wheel, int item) {
        int step = item > wheel.getCurrentItem() ? -1 : 1;
        float y = wheel.getHeight() / 2f;
        touch(wheel, MotionEvent.ACTION_DOWN, 10, y);
        for (int i = 0; i < 10 * wheel.getHeight() && wheel.getCurrentItem() != item; i++) {
            y += step;
            touch(wheel, MotionEvent.ACTION_MOVE, 10, y);
        }
    }

    /** A finished drag of the bar to progress, as the user's hand gives it to the screen. */
    static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
    }
}

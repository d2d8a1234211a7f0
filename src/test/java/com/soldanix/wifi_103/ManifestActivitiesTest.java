/*
 * Opens every activity the manifest declares and checks that each one lays out its main view. The
 * map pairs each class with one view id, and LoadingActivity gets null, which means its window's
 * decor view is checked instead. The size check together with the lookup of every declared class
 * proves the map and the manifest list the same activities. Each screen receives one intent that
 * carries every extra any of them reads. A search runs first, and a kept address and a driver type
 * are set, so screens that talk to a lamp find one.
 */
package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.soldanix.bean.Device;
import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

/** Every activity of the manifest opens with its views. */
@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void everyDeclaredActivityOpensWithItsViews() throws Exception {
        Lamps.search();
        // Screens that read the kept address reach lamp 2.
        Manager.instance(app).setIp(app, Lamps.ip(Lamps.CT));
        // The picker reads its current type from this static field.
        DriverSelectActivity.device = DeviceType.RGB;
        // Insertion order is kept, though only membership and count are checked.
        Map<Class<? extends Activity>, Integer> views = new LinkedHashMap<>();
        views.put(DeviceListActivity.class, R.id.deviceList_list);
        views.put(DriverSelectActivity.class, R.id.setting_dim);
        views.put(NetworkActivity.class, R.id.network_list);
        views.put(WifiPasswordActivity.class, R.id.wifi_pwd);
        views.put(RGBTabActivity.class, R.id.rgb_radioGroup);
        views.put(RGBActivity.class, R.id.rgb_bar);
        views.put(SceneActivity.class, R.id.scene_grid);
        views.put(StyleActivity.class, R.id.style_mode);
        views.put(DIYYActivity.class, R.id.diy_grid);
        views.put(SaveActivity.class, R.id.save_grid);
        views.put(CTActivity.class, R.id.ct_colorView);
        views.put(DIMActivity.class, R.id.dim_colorView);
        views.put(LoadingActivity.class, null);
        views.put(WifiActivity.class, R.id.wifi_deviceIp);
        views.put(SettingActivity.class, R.id.setting_wifistatus);
        views.put(EditorActivity.class, R.id.editor_rPlate);
        views.put(UserSettingActivity.class, R.id.sssid_editText);
        views.put(ChangeSSIDPasswordActivity.class, R.id.ssid_password_again);
        views.put(ActProtocol.class, R.id.tv_protocol_en);

        ActivityInfo[] declared = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // With every declared class found in the map below, equal sizes also mean the map holds no
        // class the manifest lacks.
        assertEquals(views.size(), declared.length);
        for (ActivityInfo info : declared) {
            // asSubclass throws if a declared name is not an Activity.
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            assertTrue(info.name, views.containsKey(type));
            // Router address, MAC "Home", SSID "LED", a green light and lamp 5 as the device:
            // every extra any screen reads, given to all of them.
            Intent intent = new Intent(app, type)
                    .putExtra("ip", Lamps.ip(Lamps.ROUTER)).putExtra("mac", "Home").putExtra("ssid", "LED")
                    .putExtra(SaveActivity.LIGHT_SAVE, new Light().initRGBLight(0xff00ff00))
                    .putExtra("device", new Device(Lamps.ip(Lamps.USER), "LED"));
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            Integer view = views.get(type);
            // A null id means the window's decor view stands in for a view lookup.
            assertNotNull(info.name, view == null ? activity.getWindow().getDecorView() : activity.findViewById(view));
        }
    }
}

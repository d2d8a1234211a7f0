/*
 * Opens the RGB control screen, then picks CT in SettingActivity. The test expects the control
 * screen to finish, CTActivity to start, the settings to finish and ringStyle 1 to be stored in
 * the "conf" preferences. It then stops Manager and checks the type read back. It also checks that
 * choosing the type already in use starts nothing.
 */
package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;

import com.soldanix.bean.DeviceType;
import com.soldanix.dataCenter.Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 16: another driver type closes the control screen, opens the new one and is kept. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void anotherDriverClosesTheScreenOpensTheNewOneAndIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The control screen is open first, so its finishing can be observed when the type
        // changes.
        RGBTabActivity control = Robolectric.buildActivity(RGBTabActivity.class).setup().get();

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((CheckBox) setting.findViewById(R.id.setting_rgb)).isChecked());
        setting.findViewById(R.id.setting_ct).performClick();
        // Idling the main looper lets the control screen act on the change before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(control.isFinishing());
        assertEquals(CTActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
        // CT is stored as ringStyle 1; 0 is only the default passed for a missing key.
        assertEquals(1, app.getSharedPreferences("conf", Context.MODE_PRIVATE).getInt("ringStyle", 0));

        // a new start reads the kept type; picking it again only closes the settings
        Manager.instance(app).stop();
        // After stop, Manager.instance reads the type from the stored setting, so CT comes back.
        assertEquals(DeviceType.CT, Manager.instance(app).getCurrentDevice());
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.setting_ct)).isChecked());
        again.findViewById(R.id.setting_ct).performClick();
        // No activity is started when the checked type is picked again.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }
}

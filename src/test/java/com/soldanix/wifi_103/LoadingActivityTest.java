/*
 * Connects to a lamp through the address kept on the Wi-Fi settings screen. WifiActivity opens
 * with port 8899. An address typed into it is stored when the screen pauses, and a new instance
 * shows it again. LoadingActivity then connects to that address, which is lamp 2's, and opens the
 * CT control screen with CT as the manager's current device.
 */
package com.soldanix.wifi_103;

import static com.soldanix.wifi_103.Lamps.CT;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.soldanix.bean.DeviceType;
import com.soldanix.dataCenter.Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 14 and 15: the lamp address kept in WifiActivity is the one LoadingActivity connects to. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    @Test
    public void loadingConnectsToTheKeptAddressAndOpensThatLampsScreen() {
        ActivityController<WifiActivity> wifi = Robolectric.buildActivity(WifiActivity.class).setup();
        EditText ip = wifi.get().findViewById(R.id.wifi_deviceIp);
        EditText port = wifi.get().findViewById(R.id.wifi_port);
        // The port field starts at 8899 with nothing typed.
        assertEquals("8899", port.getText().toString());
        ip.setText(Lamps.ip(CT));
        // The pause stores the address; the new instance below proves it was kept.
        wifi.pause();
        assertEquals(Lamps.ip(CT), Robolectric.buildActivity(WifiActivity.class).setup().get()
                .<EditText>findViewById(R.id.wifi_deviceIp).getText().toString());

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Waits up to 9 s for the connection and the next screen.
        Lamps.until(() -> shadowOf(loading).peekNextStartedActivity() != null, 9000);
        assertEquals(CTActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        // The device type comes from the lamp that answered, since none was set on a list row in
        // this test.
        assertEquals(DeviceType.CT, Manager.instance(RuntimeEnvironment.getApplication()).getCurrentDevice());
    }
}

/*
 * Runs the driver picker from a lamp's row. Tapping the row's driver button starts
 * DriverSelectActivity for a result. The picker shows the current type checked and finishes as
 * soon as DIM is tapped. Its result is handed back to the list by hand, and the list then labels
 * the row DIM. The list's pause writes the choice into the wifi103Conf preferences under the
 * lamp's MAC as the value "2".
 */
package com.soldanix.wifi_103;

import static com.soldanix.wifi_103.Lamps.DIM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldanix.dataCenter.SharePrefrenceCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 2: the driver type picked for a lamp shows in its row and is kept under its MAC. */
@RunWith(RobolectricTestRunner.class)
public class DriverSelectActivityTest {
    @Test
    public void pickedDriverShowsInTheRowAndIsKeptUnderTheMac() {
        ActivityController<DeviceListActivity> controller = Lamps.search();
        DeviceListActivity list = controller.get();
        Lamps.rowView(list, DIM).findViewById(R.id.deviceItem_driverBtn).performClick();
        // The intent the list started for a result; the picker is built from it and answers it.
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;

        DriverSelectActivity select = Robolectric.buildActivity(DriverSelectActivity.class, request).setup().get();
        // The lamp has no kept type yet, so RGB is shown checked.
        assertTrue(((CheckBox) select.findViewById(R.id.setting_rgb)).isChecked());
        select.findViewById(R.id.setting_dim).performClick();
        // Picking a driver closes the picker at once, with no confirm step.
        assertTrue(select.isFinishing());
        // Robolectric does not deliver results between activities, so the picker's code and intent
        // are passed back to the list here.
        shadowOf(list).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        assertEquals("DIM", ((TextView) Lamps.rowView(list, DIM).findViewById(R.id.deviceItem_colorText)).getText().toString());
        controller.pause();
        // Stored only after the pause, as a string.
        assertEquals("2", SharePrefrenceCache.getValue(RuntimeEnvironment.getApplication(), "wifi103Conf", Lamps.mac(DIM)));
    }
}

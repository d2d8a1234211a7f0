/*
 * Checks the launcher's device search against the five lamps on the broadcast subnet. Each row
 * shows the lamp's MAC, an SSID built from the MAC, the router it reports and the driver label,
 * which defaults to RGB. A driver type set on a row survives a pause and is read back by the next
 * search. Delete mode removes single rows. A connectivity broadcast naming a new Wi-Fi network
 * starts a fresh search. The shared DeviceListView is read throughout, and its row count is the
 * signal each wait polls.
 */
package com.soldanix.wifi_103;

import static com.soldanix.wifi_103.Lamps.CT;
import static com.soldanix.wifi_103.Lamps.RGB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.soldanix.bean.DeviceType;
import com.soldanix.view.DeviceListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the launcher finds the lamps, keeps their driver types, deletes rows, searches again. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListSearchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void searchListsTheLampsWithTheirNamesAndKeptTypes() {
        ActivityController<DeviceListActivity> controller = Lamps.search();
        DeviceListActivity activity = controller.get();
        DeviceListView list = Lamps.list(activity);
        // Waits up to 3 s for every row to report the router; the result is not asserted because
        // the row checks below fail anyway if it never arrives.
        Lamps.until(() -> list.getData().stream().allMatch(d -> "Home".equals(d.wifiSSID)), 3000);
        for (int lamp : new int[] {RGB, CT}) {
            View row = Lamps.rowView(activity, lamp);
            assertEquals(Lamps.mac(lamp), ((TextView) row.findViewById(R.id.deviceItem_mac)).getText().toString());
            // For lamp 1 the MAC is ACCF23000002, so substring(6) gives 000002 and the row reads
            // LED000002.
            assertEquals("LED" + Lamps.mac(lamp).substring(6), ((TextView) row.findViewById(R.id.deviceItem_ssid)).getText().toString());
            assertEquals("Connect to WiFi Home", ((TextView) row.findViewById(R.id.deviceItem_connect)).getText().toString());
            // Rows with no kept type show the RGB label.
            assertEquals("RGB", ((TextView) row.findViewById(R.id.deviceItem_colorText)).getText().toString());
        }

        // a type set for a MAC is kept when the screen pauses and read back by the next search
        list.setDeviceType(Lamps.mac(CT), DeviceType.CT);
        // The pause is what stores the type, and the search button then reads it back into the new
        // rows.
        controller.pause().resume();
        activity.findViewById(R.id.deviceList_search).performClick();
        // Waits for all five lamps to be listed again before the CT row is read.
        Lamps.until(() -> list.getData().size() == 5, 5000);
        assertEquals("CT", ((TextView) Lamps.rowView(activity, CT).findViewById(R.id.deviceItem_colorText)).getText().toString());

        // delete mode shows each row's delete button, which removes that row
        activity.findViewById(R.id.deviceList_del).performClick();
        View delete = Lamps.rowView(activity, RGB).findViewById(R.id.deviceItem_del);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Five rows before the delete, four after.
        assertEquals(4, list.getData().size());
        assertFalse(list.getData().stream().anyMatch(d -> Lamps.mac(RGB).equals(d.mac)));

        // a new Wi-Fi network reported by a connectivity broadcast starts a new search, on a
        // phone without a mobile radio too
        Lamps.run(5000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Removes the mobile network entry, so the broadcast is handled on a phone without a
        // mobile radio.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // The SSID is quoted, as Android reports it in the network's extra info.
        shadowOf(wifi).setExtraInfo("\"Lab\"");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Lamps.run(100);
        // A showing dialog means the broadcast started a new search.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Lamps.until(() -> list.getData().size() == 5, 5000));
    }
}

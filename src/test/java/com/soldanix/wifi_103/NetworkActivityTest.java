package com.soldanix.wifi_103;

import static com.soldanix.wifi_103.Lamps.ROUTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soldanix.bean.DeviceInfo;
import com.soldanix.bean.WifiCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5: a lamp joins the router picked in NetworkActivity, or leaves it in AP mode. */
@RunWith(RobolectricTestRunner.class)
public class NetworkActivityTest {
    private DeviceListActivity list;
    private Intent request;

    @Test
    public void lampJoinsOpenAndKeyedRoutersAndLeavesInApMode() {
        list = Lamps.search().get();
        assertTrue(Lamps.until(() -> "Home".equals(lamp().wifiSSID), 3000));

        NetworkActivity network = open();
        ListView routers = network.findViewById(R.id.network_list);
        assertTrue(Lamps.until(() -> routers.getAdapter().getCount() == 3, 3000));
        assertTrue(((WifiCell) routers.getAdapter().getItem(0)).isCurrentNet());
        tap(routers, "Guest");
        close(network);
        assertEquals("Connect to WiFi Guest", ((TextView) Lamps.rowView(list, ROUTER).findViewById(R.id.deviceItem_connect)).getText().toString());
        assertEquals("Guest", searchAgain());

        network = open();
        ListView keyed = network.findViewById(R.id.network_list);
        Lamps.until(() -> keyed.getAdapter().getCount() == 3, 3000);
        tap(keyed, "Office");
        Intent ask = shadowOf(network).getNextStartedActivityForResult().intent;
        WifiPasswordActivity password = Robolectric.buildActivity(WifiPasswordActivity.class, ask).setup().get();
        ((EditText) password.findViewById(R.id.wifi_pwd)).setText("office123");
        password.findViewById(R.id.wifipwd_ok).performClick();
        shadowOf(network).receiveResult(ask, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
        close(network);
        assertEquals("Office", searchAgain());

        network = open();
        network.findViewById(R.id.network_ap).performClick();
        close(network);
        assertNull(searchAgain());
    }

    private DeviceInfo lamp() {
        return Lamps.list(list).getData().get(Lamps.row(list, ROUTER));
    }

    private NetworkActivity open() {
        Lamps.rowView(list, ROUTER).findViewById(R.id.deviceItem_netBtn).performClick();
        request = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Lamps.ip(ROUTER), request.getStringExtra("ip"));
        return Robolectric.buildActivity(NetworkActivity.class, request).setup().get();
    }

    private static void tap(ListView routers, String name) {
        for (int i = 0; i < routers.getAdapter().getCount(); i++) {
            if (name.equals(((WifiCell) routers.getAdapter().getItem(i)).getSsid())) {
                routers.performItemClick(routers.getAdapter().getView(i, null, routers), i, i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    /** Waits for the lamp to take the setting, then hands NetworkActivity's result to the list. */
    private void close(NetworkActivity network) {
        assertTrue(Lamps.until(network::isFinishing, 5000));
        shadowOf(list).receiveResult(request, shadowOf(network).getResultCode(), shadowOf(network).getResultIntent());
        Lamps.run(100);
    }

    /** The router the lamp reports to a new search. */
    private String searchAgain() {
        list.findViewById(R.id.deviceList_search).performClick();
        Lamps.until(() -> Lamps.list(list).getData().size() == 5, 5000);
        Lamps.run(2000);
        return lamp().wifiSSID;
    }
}

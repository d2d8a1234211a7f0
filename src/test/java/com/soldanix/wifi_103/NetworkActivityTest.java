package com.soldanix.wifi_103;

import static com.soldanix.wifi_103.Lamps.ROUTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soldanix.bean.Device;
import com.soldanix.bean.DeviceInfo;
import com.soldanix.bean.WifiCell;
import com.soldanix.socket.NetworkDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramSocket;
import java.util.ArrayList;

/** Job 5: a lamp joins the router picked in NetworkActivity, or leaves it in AP mode. */
@RunWith(RobolectricTestRunner.class)
public class NetworkActivityTest {
    private DeviceListActivity list;
    private Intent request;

    @Test
    public void lampJoinsOpenAndKeyedRoutersAndLeavesInApMode() throws Exception {
        // made while UDP 48899 is taken, the router list sends nothing; the next one opens the port
        try (DatagramSocket taken = new DatagramSocket(48899)) {
            NetworkDao.instance(RuntimeEnvironment.getApplication(), new ArrayList<>(), new Device(Lamps.ip(ROUTER), null)).searchWifiTab("Home");
            Lamps.run(100);
        }
        list = Lamps.search().get();
        assertTrue(Lamps.until(() -> "Home".equals(lamp().wifiSSID), 3000));
        // the scan's rows reach the list on the main thread, where its adapter reads them
        Thread[] writer = new Thread[1];
        NetworkDao.instance(list, new ArrayList<WifiCell>() {
            @Override
            public void clear() {
                writer[0] = Thread.currentThread();
                super.clear();
            }
        }, new Device(Lamps.ip(ROUTER), null)).searchWifiTab("Home");
        assertTrue(Lamps.until(() -> writer[0] != null, 3000));
        assertEquals(Looper.getMainLooper().getThread(), writer[0]);

        NetworkActivity network = open();
        ListView routers = network.findViewById(R.id.network_list);
        assertTrue(Lamps.until(() -> routers.getAdapter().getCount() == 3, 3000));
        assertTrue(((WifiCell) routers.getAdapter().getItem(0)).isCurrentNet());
        tap(routers, "Guest Room");
        close(network);
        assertEquals("Connect to WiFi Guest Room", ((TextView) Lamps.rowView(list, ROUTER).findViewById(R.id.deviceItem_connect)).getText().toString());
        assertEquals("Guest Room", searchAgain());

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

        // a TKIP router asks for its key too
        WifiCell tkip = new WifiCell();
        tkip.setSecurity("WPAPSK/TKIP");
        assertFalse(tkip.isOpen());

        // AP mode is taken when the lamp lists no router, too
        network = open();
        ListView none = network.findViewById(R.id.network_list);
        // every lamp answers the broadcast scan: all answers are in before the list is emptied
        Lamps.until(() -> none.getAdapter().getCount() == 3, 3000);
        Lamps.run(1500);
        NetworkDao.instance(network, new ArrayList<>(), new Device(Lamps.ip(ROUTER), null));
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

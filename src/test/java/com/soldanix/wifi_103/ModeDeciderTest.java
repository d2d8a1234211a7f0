/*
 * Checks how ModeDecider turns a 25-byte reply marked 0x88 into the driver type, the address flag,
 * the on and play state, the light values and the broadcast action, all read back from the shared
 * Manager singleton. The decide helper lays each reply out, hands it to a fresh decider and
 * returns the action its listener got. Because Manager is one shared object, each assertion reads
 * the state the latest decide call left there. The second test sends a real query over a loopback
 * socket that answers with the query itself, only re-marked as 0x88, and expects the connect to
 * fail.
 */
package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;

import com.soldanix.bean.DeviceType;
import com.soldanix.dataCenter.Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** How the 0x88 reply decides the driver, the address, the state and the screen to open. */
@RunWith(RobolectricTestRunner.class)
public class ModeDeciderTest {
    /**
     * One application object serves both the decider and the Manager, so both work on the same
     * shared state.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Manager.instance returns the shared object that the decider writes to, so its getters show
     * the result of the last reply.
     */
    private final Manager manager = Manager.instance(app);
    /**
     * Set by the listener; decide resets it before each call.
     */
    private String action;

    /**
     * Lays the reply out with the driver type at byte 3, the 0x88 marker at byte 4, the five
     * address bytes at 5 to 9 and the data from byte 12 on. Bytes 10 and 11, and any data bytes
     * not given, stay zero. Ints above 127, such as 0xfe, are cast to negative bytes.
     */
    private String decide(int driver, int[] address, int... data) {
        byte[] reply = new byte[25];
        reply[3] = (byte) driver;
        reply[4] = (byte) 0x88;
        for (int i = 0; i < 5; i++) {
            reply[5 + i] = (byte) address[i];
        }
        for (int i = 0; i < data.length; i++) {
            reply[12 + i] = (byte) data[i];
        }
        // Without this reset, a reply that fires no action would return the previous call's action
        // instead of null.
        action = null;
        // A new decider each time, so no listener or state carries over between replies.
        ModeDecider decider = new ModeDecider(app);
        decider.setOnModeDecideListener(a -> action = a);
        decider.onCmdResult(reply);
        return action;
    }

    @Test
    public void replyDecidesDriverStateAndScreen() {
        int[] address = {0x23, 0x12, 0x22, 0x42, 1};
        manager.setRingLight(null);
        // Data byte 0 of 0xfe picks the ring screen. Bytes 1 to 3 give the colour (10, 20, 30) and
        // byte 6 gives brightness 99. Byte 4 is 3, and the test pairs that with open and not
        // playing.
        assertEquals("com.soldanix.ltech.rgb.ring", decide(3, address, 0xfe, 10, 20, 30, 3, 0, 99));
        assertEquals(DeviceType.RGB, manager.getCurrentDevice());
        assertTrue(manager.isSetAddress());
        assertTrue(manager.isOpen());
        assertFalse(manager.isPlay());
        assertEquals(Color.rgb(10, 20, 30), manager.getRingLight().getColor());
        assertEquals(99, manager.getRingLight().getBright());

        // Data byte 5, here 4, is the scene index. With byte 4 at 0 the test expects closed and
        // playing.
        assertEquals("com.soldanix.litech.rgb.scene", decide(3, address, 0xfe, 0, 0, 0, 0, 4));
        assertEquals(4, manager.getSceneIndex());
        assertFalse(manager.isOpen());
        assertTrue(manager.isPlay());
        // A data byte 0 of 12 is read as a style mode. Byte 7 (3) is expected to give speed 2, one
        // less. Byte 6 is sent as the negative byte for 150, yet 150 comes back, so it is read
        // unsigned.
        assertEquals("com.soldanix.litech.rgb.style", decide(3, address, 12, 0, 0, 0, 1, 0, 150, 3));
        assertEquals(12, manager.getStyleLight().getMode());
        assertEquals(2, manager.getStyleLight().getSpeed());
        assertEquals(150, manager.getStyleLight().getBrt());
        // The same data with mode 33 in place of 12 is expected to open the DIY screen instead of
        // the style screen.
        assertEquals("com.soldanix.litech.rgb.diy", decide(3, address, 33, 0, 0, 0, 1, 0, 150, 3));

        // Driver 2 is CT. Byte 1 is brightness 90, byte 2 is warm white 200, and cool white is
        // expected to be 255 − 200 = 55.
        assertEquals("com.soldanix.ltech.ct.ring", decide(2, address, 0xfe, 90, 200));
        assertEquals(DeviceType.CT, manager.getCurrentDevice());
        assertEquals(200, manager.getRingLight().getCtWW());
        assertEquals(55, manager.getRingLight().getCtW());
        assertEquals(90, manager.getRingLight().getBright());
        // Driver 1 is DIM, and its single data byte, 70, is the dim white level.
        assertEquals("com.soldanix.ltech.dim.ring", decide(1, address, 0xfe, 70));
        assertEquals(DeviceType.DIM, manager.getCurrentDevice());
        assertEquals(70, manager.getRingLight().getDimW());

        // an address whose last byte is not 1 is no address
        manager.queryCurrentMode();
        // Only the fifth address byte differs from the earlier replies.
        decide(3, new int[] {0x23, 0x12, 0x22, 0x42, 2}, 0xfe);
        assertFalse(manager.isSetAddress());
    }

    @Test
    public void replyWithoutAddressEndsTheConnectWithConnectFail() throws Exception {
        // Backlog 1 is enough because only one connection is expected, and binding to loopback
        // keeps the port local.
        ServerSocket lamp = new ServerSocket(8899, 1, InetAddress.getLoopbackAddress());
        // After 10 s accept throws, which ends the answering thread instead of leaving it blocked
        // forever.
        lamp.setSoTimeout(10000);
        DeviceListActivity list = Lamps.search().get();
        // Points the DIM lamp's row at this socket's address, so the app's connect reaches the
        // thread below.
        Lamps.list(list).setDeviceIp(Lamps.mac(Lamps.DIM), lamp.getInetAddress().getHostAddress());
        Thread answer = new Thread(() -> {
            try (Socket socket = lamp.accept(); OutputStream out = socket.getOutputStream()) {
                byte[] query = new byte[25];
                // readFully blocks until all 25 bytes of the app's query have arrived.
                new DataInputStream(socket.getInputStream()).readFully(query);
                // Sends the app's own query back, with only byte 4 changed to the 0x88 reply
                // marker.
                query[4] = (byte) 0x88;
                out.write(query);
                // Keeps the connection open for three seconds before the try block closes it, so
                // the app reacts to the reply and not to a closed socket.
                Thread.sleep(3000);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        answer.start();
        // The expected result of the connect is null plus the connect_fail toast.
        assertNull(Lamps.connect(list, Lamps.DIM));
        assertEquals(list.getString(R.string.connect_fail), ShadowToast.getTextOfLatestToast());
        // Waits for the answering thread before closing the server socket it accepts on.
        answer.join();
        lamp.close();
    }
}

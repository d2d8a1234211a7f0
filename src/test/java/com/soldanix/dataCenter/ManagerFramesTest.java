/*
 * A loopback ServerSocket stands in as the lamp. Manager connects to it, and each test reads
 * Manager's output back 25 bytes at a time through next(), which also checks the 0x55 0xAA head
 * and 0xEA tail. Manager and SocketManager are singletons, so connect() closes any earlier
 * connection and sets the flags again before each test. Each test reads every frame it causes, so
 * none is left over for the next test.
 */
package com.soldanix.dataCenter;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;
import com.soldanix.bean.RGBColor;
import com.soldanix.socket.SocketManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The 25-byte frames Manager writes for each driver, as the far end of its socket reads them. */
@RunWith(RobolectricTestRunner.class)
public class ManagerFramesTest {
    private Manager manager;
    private Socket socket;
    private DataInputStream wire;

    @Before
    public void connect() throws Exception {
        // Port 0 takes any free port. The 5 s timeout fails the test instead of hanging when
        // Manager never connects.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout(5000);
        manager = Manager.instance(RuntimeEnvironment.getApplication());
        manager.closeSocket();
        // connect runs on its own thread because accept() below blocks this one until Manager
        // dials in.
        new Thread(() -> manager.connect(server.getInetAddress().getHostAddress(), server.getLocalPort())).start();
        socket = server.accept();
        socket.setSoTimeout(3000);
        wire = new DataInputStream(socket.getInputStream());
        Thread.sleep(100);
        // Both flags are set outright, since an earlier test may have left the singleton in
        // another state.
        manager.setSend(true);
        manager.setWaiting(false);
    }

    private byte[] next() throws Exception {
        byte[] frame = new byte[25];
        // readFully blocks until all 25 bytes arrive, or fails after the 3 s socket timeout.
        wire.readFully(frame);
        assertEquals(0x55, frame[0] & 0xff);
        assertEquals(0xaa, frame[1] & 0xff);
        assertEquals(0xea, frame[24] & 0xff);
        return frame;
    }

    /** Sends after the 100 ms throttle has passed and returns the frame written. */
    private byte[] send(Light light, boolean open, boolean play) throws Exception {
        // Moves both the wall clock and the main looper forward by 110 ms, so the throttle has
        // passed whichever clock Manager reads.
        Thread.sleep(110);
        ShadowLooper.idleMainLooper(110, TimeUnit.MILLISECONDS);
        manager.sendLight(light, open, play);
        return next();
    }

    @Test
    public void lightFramesCarryEachDriversLayoutAndTheOpenPlayCode() throws Exception {
        manager.setCurrentDriver(DeviceType.RGB);
        Light rgb = new Light().initRGBLight(Color.rgb(200, 10, 20));
        rgb.setBright(128);
        byte[] frame = send(rgb, true, false);
        // Byte 3 is the driver: 3 for RGB, 2 for CT and 1 for DIM below. Byte 4 is the command: 1
        // for a light, 2 for a scene, 3 for a save and 4 for a DIY packet.
        assertEquals(3, frame[3]);
        assertEquals(1, frame[4]);
        assertEquals(0xfe, frame[12] & 0xff);
        assertEquals(200, frame[13] & 0xff);
        assertEquals(10, frame[14]);
        assertEquals(20, frame[15]);
        // Byte 16 codes open and play: open and not playing is 3, open and playing 1, closed and
        // playing 0, closed and not playing 2.
        assertEquals(3, frame[16]);
        assertEquals(0, frame[17]);
        assertEquals(128, frame[18] & 0xff);
        assertEquals(1, send(rgb, true, true)[16]);
        assertEquals(0, send(rgb, false, true)[16]);
        assertEquals(2, send(rgb, false, false)[16]);

        // a second light within 100 ms of the last is dropped
        Thread.sleep(110);
        manager.sendLight(new Light().initRGBLight(Color.RED), true, true);
        manager.sendLight(new Light().initRGBLight(Color.GREEN), true, true);
        assertEquals(255, next()[13] & 0xff);
        assertEquals(0, send(new Light().initRGBLight(Color.BLUE), true, true)[13]);

        Light style = new Light().initDynamicLight(5, 2, 0, 0);
        style.setBright(90);
        frame = send(style, true, true);
        // Mode 5 goes in byte 12 in place of 0xfe, and speed 2 is written as 3 in byte 19.
        assertEquals(5, frame[12]);
        assertEquals(90, frame[18]);
        assertEquals(3, frame[19]);

        manager.setCurrentDriver(DeviceType.CT);
        Light ct = new Light().initCTLight(55, 200);
        ct.setBright(77);
        frame = send(ct, true, true);
        assertEquals(2, frame[3]);
        assertEquals(77, frame[13]);
        assertEquals(200, frame[14] & 0xff);
        // Scene index 2 goes out as scene 3 in byte 17, and 3 becomes the scene index Manager
        // reports.
        manager.turnOutScene(2, ct, true, true);
        frame = next();
        assertEquals(2, frame[4]);
        assertEquals(3, frame[17]);
        assertEquals(3, manager.getSceneIndex());

        manager.setCurrentDriver(DeviceType.DIM);
        frame = send(new Light().initDimLight(66), false, true);
        assertEquals(1, frame[3]);
        assertEquals(66, frame[13]);
        assertEquals(0, frame[16]);

        rgb.setName("Mine");
        // Slot 4 is written as scene 5, with save command 3.
        manager.saveRGBLight(rgb, 4);
        frame = next();
        assertEquals(3, frame[3]);
        assertEquals(3, frame[4]);
        assertEquals(5, frame[17]);
    }

    @Test
    public void diyFramesCarryTheSaveFlagPacketAndProgram() throws Exception {
        manager.setCurrentDriver(DeviceType.RGB);
        Light program = new Light().initDynamicLight(34, 1, 0, 0);
        for (int i = 0; i < 10; i++) {
            RGBColor color = new RGBColor(Color.rgb(i, 2 * i, 3 * i));
            color.setBright(100 + i);
            program.getDiyLight().setColor(i, color);
        }
        // The first frame sendDIY writes is a type-1 light frame. Five type-4 packets of two
        // colours each follow it.
        manager.sendDIY(program);
        assertEquals(1, next()[4]);
        for (int packet = 0; packet < 5; packet++) {
            byte[] frame = next();
            assertEquals(4, frame[4]);
            // mode 0 saves: bit 7, then the packet, then program 34 + 1 - 33
            assertEquals(0x80 | packet << 4 | 2, frame[12] & 0xff);
            // Packet 3, for example, starts with 0x80 | 0x30 | 2 = 0xB2. Bytes 13 to 16 hold
            // colour 2p and bytes 17 to 20 hold colour 2p + 1, so byte 19 is the blue of colour 2p
            // + 1.
            assertEquals(2 * packet, frame[13]);
            assertEquals(100 + 2 * packet, frame[16]);
            assertEquals(3 * (2 * packet + 1), frame[15 + 4]);
            assertEquals(0, frame[21]);
        }

        program.getDiyLight().setMode(2);
        Thread.sleep(110);
        manager.sendDIY(program);
        next();
        byte[] frame = next();
        // Without the save bit, only program number 2 is left in byte 12, and byte 21 carries the
        // mode.
        assertEquals(2, frame[12]);
        assertEquals(1, frame[21]);
        // the other packets go out too, none is left for the next test
        for (int packet = 1; packet < 5; packet++) {
            assertEquals(4, next()[4]);
        }
    }

    @Test
    public void aReplySplitAcrossReadsArrivesWholeAndOnce() throws Exception {
        List<byte[]> replies = new CopyOnWriteArrayList<>();
        // Each frame is copied, so the check does not depend on the array the listener was handed.
        SocketManager.instance().addCmdListener(0x89, bs -> replies.add(bs.clone()));
        byte[] reply = new byte[25];
        reply[0] = 0x55;
        reply[1] = (byte) 0xaa;
        reply[4] = (byte) 0x89;
        reply[17] = 3;
        reply[24] = (byte) 0xea;
        // The frame is split into 10 and 15 bytes with a pause between them, so its two halves
        // arrive separately.
        socket.getOutputStream().write(reply, 0, 10);
        Thread.sleep(200);
        socket.getOutputStream().write(reply, 10, 15);
        Thread.sleep(200);
        // the lamp closes the connection
        socket.close();
        Thread.sleep(300);
        // Exactly one copy arrives, not two or none, and it carries scene 3 intact in byte 17.
        assertEquals(1, replies.size());
        assertEquals(3, replies.get(0)[17]);
    }
}

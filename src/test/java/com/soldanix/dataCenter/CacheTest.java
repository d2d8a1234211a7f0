/*
 * Feeds hand-built reply frames to the singleton Cache and DiyCache under Robolectric, then reads
 * back what SqliteManager, Manager and the DIY list hold. Scene replies are checked for each of
 * the three drivers in turn, because Manager's current driver decides how the same bytes are read.
 */
package com.soldanix.dataCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;

import com.soldanix.bean.DIYLight;
import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How Cache reads scene replies (0x89) and DiyCache DIY replies (0x8A). */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only the type at byte 4 and the payload from byte 12 are filled in; every other byte, the
     * head and tail included, stays zero.
     */
    private static byte[] reply(int type, int... data) {
        byte[] frame = new byte[25];
        frame[4] = (byte) type;
        for (int i = 0; i < data.length; i++) {
            frame[12 + i] = (byte) data[i];
        }
        return frame;
    }

    @Test
    public void sceneRepliesAreKeptForTheCurrentDriver() {
        // slot 1 carries a name of the user's, so its scene is kept when the lamp reports it
        Light mine = new Light().initRGBLight(Color.BLACK);
        mine.setName("Mine");
        // The named scene is stored before any reply arrives, so the cache finds a user name for
        // slot 1.
        SqliteManager.instance(app).saveRGBScene(0, mine);
        Manager manager = Manager.instance(app);
        Cache cache = Cache.instance(app);

        manager.setCurrentDriver(DeviceType.RGB);
        // Payload: 0xfe for a static colour, then red 10, green 20, blue 30, then 1, then scene 1
        // at byte 17 and brightness 200. Scene 1 lands at list index 0.
        cache.onCmdResult(reply(0x89, 0xfe, 10, 20, 30, 1, 1, 200));
        Light static1 = SqliteManager.instance(app).getRGBLights().get(0);
        assertEquals(Color.rgb(10, 20, 30), static1.getColor());
        assertEquals(200, static1.getBright());
        // Mode 7 with brightness 150 and a last byte of 3, which is read back as speed 2. The
        // saved name is kept.
        cache.onCmdResult(reply(0x89, 7, 0, 0, 0, 1, 1, 150, 3));
        Light style1 = SqliteManager.instance(app).getRGBLights().get(0);
        assertTrue(style1.isDynamic());
        assertEquals(7, style1.getMode());
        assertEquals(2, style1.getSpeed());
        assertEquals("Mine", style1.getName());
        // a slot still under its default name is not kept
        cache.onCmdResult(reply(0x89, 0xfe, 10, 20, 30, 1, 2, 200));
        assertTrue(SqliteManager.instance(app).getRGBLights().get(1).isEmpty());

        manager.setCurrentDriver(DeviceType.CT);
        // CT payload: brightness 60, warm white 100, scene 3, stored at index 2. White is derived
        // as 255 - 100 = 155, and the shown colour as rgb(255, 255, 155).
        cache.onCmdResult(reply(0x89, 0xfe, 60, 100, 0, 1, 3));
        Light ct = manager.getCTLights().get(2);
        assertEquals(60, ct.getBright());
        assertEquals(100, ct.getCtWW());
        assertEquals(155, ct.getCtW());
        assertEquals(Color.rgb(255, 255, 155), ct.getColor());
        assertEquals("Scene 3", ct.getName());
        // scene numbers outside 1..9 and short frames are dropped
        cache.onCmdResult(reply(0x89, 0xfe, 61, 0, 0, 1, 0));
        cache.onCmdResult(reply(0x89, 0xfe, 62, 0, 0, 1, 10));
        cache.onCmdResult(new byte[21]);
        // Neither dropped reply changed anything: slot 0 stays empty and slot 2 still holds
        // brightness 60.
        assertTrue(manager.getCTLights().get(0).isEmpty());
        assertEquals(60, manager.getCTLights().get(2).getBright());

        manager.setCurrentDriver(DeviceType.DIM);
        // A DIM level of 128 becomes a grey of 128 at alpha 128.
        cache.onCmdResult(reply(0x89, 0xfe, 128, 0, 0, 1, 1));
        Light dim = SqliteManager.instance(app).getDIMLights().get(0);
        assertEquals(128, dim.getDimW());
        assertEquals(Color.argb(128, 128, 128, 128), dim.getColor());
    }

    @Test
    public void diyRepliesFillTheProgramsColoursAndMode() {
        DiyCache diy = DiyCache.instance(app);
        Light program5 = diy.getDiyLights().get(5);

        // bit 7 set: jump; packet 2 holds colours 4 and 5; all-zero is a cleared colour
        diy.onCmdResult(reply(0x8A, 0x80 | 2 << 4 | 5, 1, 2, 3, 40, 0, 0, 0, 9, 0));
        // The first byte 0x80 | 0x20 | 5 = 0xA5 names program 5. The eight bytes after it are two
        // colours, each as red, green, blue and brightness. Colour 5 is all zero with brightness
        // 9, and it is still kept as a cleared colour.
        DIYLight colours = program5.getDiyLight();
        assertEquals(CmdConstant.DIY_JUMP, colours.getMode());
        assertEquals(Color.rgb(1, 2, 3), colours.getColor(4).getColor());
        assertEquals(40, colours.getColor(4).getBright());
        assertFalse(colours.getColor(4).isClear());
        assertTrue(colours.getColor(5).isClear());
        assertEquals(9, colours.getColor(5).getBright());

        // 0x45 has no bit 7 set, so the mode becomes gradual; packet 4 fills colours 8 and 9.
        diy.onCmdResult(reply(0x8A, 4 << 4 | 5, 200, 0, 0, 255, 0, 1, 0, 255, 0));
        assertEquals(CmdConstant.DIY_GRADUAL, colours.getMode());
        assertEquals(Color.rgb(200, 0, 0), colours.getColor(8).getColor());
        assertEquals(Color.rgb(0, 1, 0), colours.getColor(9).getColor());
        // Packet 0 of program 5 with a last byte of 1 sets the mode to 2.
        diy.onCmdResult(reply(0x8A, 5, 0, 0, 0, 0, 0, 0, 0, 0, 1));
        assertEquals(2, colours.getMode());

        // programs past the eighth are not the app's
        diy.onCmdResult(reply(0x8A, 9, 5, 5, 5, 5, 5, 5, 5, 5, 0));
        // Program 9 added no entry and wrote no colour 0 of rgb(5, 5, 5) into any held program.
        for (Light light : diy.getDiyLights()) {
            assertEquals(8, diy.getDiyLights().size());
            assertFalse(light.getDiyLight().getColor(0).getColor() == Color.rgb(5, 5, 5));
        }
    }
}

package com.soldanix.dataCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.soldanix.bean.Light;
import com.soldanix.bean.RGBColor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** What SqliteManager keeps of scenes and DIY programs, and how it reads them back. */
@RunWith(RobolectricTestRunner.class)
public class SqliteManagerTest {
    private final SqliteManager sqlite = SqliteManager.instance(RuntimeEnvironment.getApplication());

    @Test
    public void scenesAreKeptUnderTheirNamesAndReadBack() {
        List<Light> empty = sqlite.getRGBLights();
        assertEquals(9, empty.size());
        assertTrue(empty.get(3).isEmpty());
        assertEquals("Scene 4", empty.get(3).getName());

        // a scene still under a default name is not kept; one under the user's name is
        Light red = new Light().initRGBLight(Color.RED);
        red.setName("Scene 2");
        sqlite.saveRGBScene(1, red);
        assertTrue(sqlite.getRGBLights().get(1).isEmpty());
        red.setName("Sunset");
        red.setBright(80);
        sqlite.saveRGBScene(1, red);
        Light kept = sqlite.getRGBLights().get(1);
        assertEquals("Sunset", kept.getName());
        assertEquals(Color.RED, kept.getColor());
        assertEquals(80, kept.getBright());

        // a style saved into the same slot takes its place, with its DIY colours
        Light style = new Light().initDynamicLight(35, 4, 90, 2);
        style.setName("Party");
        style.getDiyLight().setColor(1, new RGBColor(Color.GREEN));
        sqlite.saveRGBScene(1, style);
        kept = sqlite.getRGBLights().get(1);
        assertTrue(kept.isDynamic());
        assertEquals(35, kept.getMode());
        assertEquals(4, kept.getSpeed());
        assertEquals(90, kept.getBrt());
        Light program = sqlite.getDiyLight(35);
        assertEquals(Color.GREEN, program.getDiyLight().getColor(1).getColor());
        assertTrue(program.getDiyLight().getColor(0).isClear());

        // a colour saved into that slot again takes the style's place
        red.setName("Dusk");
        sqlite.saveRGBScene(1, red);
        kept = sqlite.getRGBLights().get(1);
        assertFalse(kept.isDynamic());
        assertEquals("Dusk", kept.getName());

        // CT scenes are kept whatever their name, indexes past 2 land in the last slot
        Light warm = new Light().initCTLight(30, 225);
        warm.setName("Scene 1");
        sqlite.saveCTScene(5, warm);
        Light ct = sqlite.getCTLights().get(2);
        assertFalse(ct.isEmpty());
        assertEquals(225, ct.getCtWW());

        // DIM scenes are read back into their own slots
        Light dim = new Light().initDimLight(140);
        dim.setName("Night");
        sqlite.saveDIMScene(5, dim);
        List<Light> dims = sqlite.getDIMLights();
        assertEquals("Night", dims.get(5).getName());
        assertEquals(140, dims.get(5).getDimW());
        assertTrue(dims.get(2).isEmpty());
    }

    @Test
    public void diyProgramsAreKeptAndReadBack() {
        Light none = sqlite.getDiyLight(33);
        assertEquals(33, none.getMode());
        assertEquals(13, none.getBrtP());
        assertEquals(1, none.getSpeed());

        Light program = new Light().initDynamicLight(33, 6, 0, 1);
        program.setBrtP(4);
        RGBColor blue = new RGBColor(Color.BLUE);
        blue.setBright(70);
        program.getDiyLight().setColor(3, blue);
        sqlite.saveDIYLight(program);
        Light kept = sqlite.getDiyLight(33);
        assertEquals(1, kept.getDiyLight().getMode());
        assertEquals(6, kept.getSpeed());
        assertEquals(4, kept.getBrtP());
        assertEquals(Color.BLUE, kept.getDiyLight().getColor(3).getColor());
        assertEquals(70, kept.getDiyLight().getColor(3).getBright());
        assertEquals(Color.BLACK, kept.getDiyLight().getColor(4).getColor());
    }
}

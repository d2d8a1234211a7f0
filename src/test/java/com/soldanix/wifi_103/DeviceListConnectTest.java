package com.soldanix.wifi_103;

import static com.soldanix.wifi_103.Lamps.CT;
import static com.soldanix.wifi_103.Lamps.DIM;
import static com.soldanix.wifi_103.Lamps.RGB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TabHost;

import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;
import com.soldanix.bean.RGBColor;
import com.soldanix.dataCenter.DiyCache;
import com.soldanix.dataCenter.Manager;
import com.soldanix.view.DeviceListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: tapping a lamp's row connects to it and opens its driver's control screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListConnectTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tappingALampOpensItsControlScreenInItsMode() {
        ActivityController<DeviceListActivity> list = Lamps.search();
        Manager manager = Manager.instance(app);

        // leave the RGB lamp on scene 3 with a DIY program 2 of its own
        assertEquals(RGBTabActivity.class.getName(), Lamps.connect(list.get(), RGB).getComponent().getClassName());
        Light diy = new Light().initDynamicLight(33, 2, 200, 1);
        diy.getDiyLight().setColor(0, new RGBColor(Color.rgb(10, 20, 30)));
        manager.setWaiting(false);
        manager.sendDIY(diy);
        Lamps.run(1000);
        manager.turnOutScene(2, new Light().initRGBLight(Color.BLUE), true, true);
        Lamps.run(300);
        list.pause().resume();

        Intent intent = Lamps.connect(list.get(), RGB);
        assertEquals(RGBTabActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, manager.getSceneIndex());
        assertEquals(Color.rgb(10, 20, 30), DiyCache.instance(app).getDiyLights().get(1).getDiyLight().getColor(0).getColor());
        ActivityController<RGBTabActivity> tab = Robolectric.buildActivity(RGBTabActivity.class, intent).setup();
        TabHost tabs = tab.get().getTabHost();
        Lamps.run(400);
        assertEquals("2", tabs.getCurrentTabTag());
        // back to the list: the control screen closes, as its back button does
        tab.pause().stop().destroy();
        list.pause().resume();

        // the screen follows the driver type kept on the row
        Lamps.list(list.get()).setDeviceType(Lamps.mac(CT), DeviceType.CT);
        assertEquals(CTActivity.class.getName(), Lamps.connect(list.get(), CT).getComponent().getClassName());
        assertEquals(DeviceType.CT, manager.getCurrentDevice());
        Light scene1 = manager.getCTLights().get(0);
        assertEquals(20, scene1.getBright());
        assertEquals(235, scene1.getCtWW());
        list.pause().resume();

        // a lamp that no longer answers: its address now leads to this machine, where no lamp is
        DeviceListView rows = Lamps.list(list.get());
        rows.setDeviceIp(Lamps.mac(DIM), Lamps.ip(0));
        assertNull(Lamps.connect(list.get(), DIM));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

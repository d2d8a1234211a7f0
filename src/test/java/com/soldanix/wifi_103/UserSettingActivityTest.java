/*
 * Tests the lamp's access point settings through UserSettingActivity, with a DeviceListActivity
 * search kept in the list field to read back the name the lamp reports. The flow is: rename to
 * Lamp6, then change the password through ChangeSSIDPasswordActivity, with its mismatch and
 * character checks. Finally a restore brings back the original name. Each open waits for the
 * password the lamp reports, and each apply waits for the screen to finish.
 */
package com.soldanix.wifi_103;

import static com.soldanix.wifi_103.Lamps.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.soldanix.bean.Device;
import com.soldanix.socket.UserSetDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramSocket;

/** Job 18: the lamp's AP password is read, a new one and a new AP name are applied, restore. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {
    /**
     * The original AP name is "LED" followed by the lamp's MAC from its seventh character on.
     */
    private final String name = "LED" + Lamps.mac(USER).substring(6);
    private DeviceListActivity list;

    @Test
    public void apNameAndPasswordAreAppliedAndRestored() throws Exception {
        // made while UDP 48899 is taken, the settings send nothing; the next ones open the port
        try (DatagramSocket taken = new DatagramSocket(48899)) {
            UserSetDao dao = UserSetDao.instance(RuntimeEnvironment.getApplication(), new Device(Lamps.ip(USER), name));
            // Both calls are made while the port is held, so this first DAO's sends go nowhere.
            dao.searchPasswd();
            dao.restore();
            Lamps.run(100);
        }
        list = Lamps.search().get();

        // a new name alone keeps the password the lamp reported
        UserSettingActivity setting = open(name, "12345678");
        ((EditText) setting.findViewById(R.id.sssid_editText)).setText("Lamp6");
        apply(setting);
        assertEquals("Lamp6", apName());

        setting = open("Lamp6", "12345678");
        setting.findViewById(R.id.change_ssidpassword_btn).performClick();
        Intent ask = shadowOf(setting).getNextStartedActivityForResult().intent;
        ChangeSSIDPasswordActivity change = Robolectric.buildActivity(ChangeSSIDPasswordActivity.class, ask).setup().get();
        // Different entries produce the "Password not match!" alert, and it is dismissed before
        // the next try.
        type(change, "newpass12", "newpass13");
        AlertDialog mismatch = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Password not match!", shadowOf(mismatch).getMessage().toString());
        mismatch.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(change, "new_pass1", "new_pass1");
        // The underscore is rejected with a toast, and the screen stays open for another try.
        assertEquals("By the Numbers 0 to 9, the letters a-z,A-Z to make up!", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        type(change, "newpass12", "newpass12");
        assertTrue(change.isFinishing());
        // Hands the new password back to the settings screen, which then applies it.
        shadowOf(setting).receiveResult(ask, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        apply(setting);

        // The first argument only goes into the Device extra, and the lamp is expected to report
        // newpass12.
        setting = open(name, "newpass12");
        setting.findViewById(R.id.user_setting_restore).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Lamps.run(500);
        // After restore, a new search reports the original name again.
        assertEquals(name, apName());
    }

    private UserSettingActivity open(String apName, String password) {
        // The name field is filled from the Device extra, while the password shown arrives from
        // the lamp. Only the password is waited for, up to 3 s.
        Intent intent = new Intent(list, UserSettingActivity.class).putExtra("device", new Device(Lamps.ip(USER), apName));
        UserSettingActivity setting = Robolectric.buildActivity(UserSettingActivity.class, intent).setup().get();
        assertEquals(apName, ((EditText) setting.findViewById(R.id.sssid_editText)).getText().toString());
        TextView shown = setting.findViewById(R.id.passwd);
        assertTrue(Lamps.until(() -> password.equals(shown.getText().toString()), 3000));
        return setting;
    }

    /**
     * Fills both fields and presses OK, so each call runs the activity's checks once.
     */
    private static void type(ChangeSSIDPasswordActivity change, String password, String again) {
        ((EditText) change.findViewById(R.id.ssid_password)).setText(password);
        ((EditText) change.findViewById(R.id.ssid_password_again)).setText(again);
        change.findViewById(R.id.ssid_ok).performClick();
    }

    private static void apply(UserSettingActivity setting) {
        setting.findViewById(R.id.setting_apply).performClick();
        // Waits up to 5 s for the screen to finish after apply, and fails if it does not.
        assertTrue(Lamps.until(setting::isFinishing, 5000));
    }

    /** The AP name the lamp reports to a new search. */
    private String apName() {
        // Starts a new search, then waits up to 5 s for five rows that all report an AP name. The
        // wait's result is not checked, so the row is read either way.
        list.findViewById(R.id.deviceList_search).performClick();
        Lamps.until(() -> Lamps.list(list).getData().size() == 5
                && Lamps.list(list).getData().stream().allMatch(d -> d.ssid != null), 5000);
        return Lamps.list(list).getData().get(Lamps.row(list, USER)).ssid;
    }
}

/*
 * Runs the colour editor over a connected RGB lamp. The colour screen is built and paused first,
 * so the editor opens over it and gets its light. The test touches a plate on the green column,
 * then types values through the edit dialog, including one above range and an empty one. It then
 * resets the editor and saves. Each step is checked in the editor's text fields, and the plate
 * touch is also checked in the lamp's reply. Save is checked in the Light carried by the intent
 * that opens SaveActivity.
 */
package com.soldanix.wifi_103;

import static com.soldanix.wifi_103.Lamps.unsigned;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;
import com.soldanix.view.RectPlate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 17: the editor's plates, typed values, reset and Save. */
@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    private EditorActivity editor;

    @Test
    public void platesTypedValuesResetAndSave() {
        // Searches and connects lamp 1 as RGB, so the editor's changes reach a live lamp.
        Lamps.open(Lamps.RGB, DeviceType.RGB);
        // the editor comes over the colour screen, which hands it its light
        Robolectric.buildActivity(RGBActivity.class).setup().pause();
        editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        Lamps.run(600);

        // The third plate of the green column; its colour value is what the field and the lamp
        // must show.
        RectPlate green = (RectPlate) ((ViewGroup) editor.findViewById(R.id.editor_gPlate)).getChildAt(2);
        // A touch that only lifts at (5, 120) picks the plate.
        Lamps.touch(green, MotionEvent.ACTION_UP, 5, 120);
        Lamps.run(300);
        assertEquals(String.valueOf(green.getColor()), text(R.id.editor_rgb_g));
        // Offset 2 of the lamp's reply must equal the plate's value.
        assertEquals(green.getColor(), unsigned(Lamps.current()[2]));

        editor.findViewById(R.id.editor_edit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editor_rEdit)).setText("300");
        ((EditText) dialog.findViewById(R.id.editor_gEdit)).setText("20");
        ((EditText) dialog.findViewById(R.id.editor_bEdit)).setText("30");
        // Confirms the dialog; the red value typed here is above the 0 to 255 range.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Lamps.run(300);
        // The 300 typed for red is shown as 255.
        assertEquals("255", text(R.id.editor_rgb_r));
        assertEquals("20", text(R.id.editor_rgb_g));
        assertEquals("30", text(R.id.editor_rgb_b));

        // a cleared field reads as 0
        editor.findViewById(R.id.editor_edit).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editor_rEdit)).setText("");
        // Only red is cleared; green and blue keep what the dialog shows.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Lamps.run(300);
        assertEquals("0", text(R.id.editor_rgb_r));

        editor.findViewById(R.id.editor_reset).performClick();
        Lamps.run(300);
        // Reset sets green back to 255 and the brightness bar to 255.
        assertEquals("255", text(R.id.editor_rgb_g));
        assertEquals(255, editor.<SeekBar>findViewById(R.id.editor_bar).getProgress());

        editor.findViewById(R.id.editor_save).performClick();
        Intent save = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        // Save passes the light to SaveActivity as a serializable extra under LIGHT_SAVE; after
        // the reset it is white at full brightness.
        Light light = (Light) save.getSerializableExtra(SaveActivity.LIGHT_SAVE);
        assertEquals(Color.WHITE, light.getColor());
        assertEquals(255, light.getBright());
    }

    private String text(int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }
}

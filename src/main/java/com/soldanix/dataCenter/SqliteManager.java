/*
 * Stores lighting scenes in a local SQLite database through the helper and rebuilds fixed-size
 * scene lists from it. Each read fills the list with empty placeholder lights, then places each
 * stored row at the slot given by its index column, then gives any unnamed slot the name "Scene
 * n". Most saves delete the row at an index and insert a fresh one, so each table keeps one row
 * per index. RGB and dynamic scenes share slot numbers: a dynamic row read later takes the slot
 * over an RGB row. Per-colour DIY data lives in the "diy" table, keyed by msb (the light's mode)
 * and dindex. Numbers are stored as strings and parsed with Integer.valueOf, so a non-numeric or
 * null value throws NumberFormatException.
 */
package com.soldanix.dataCenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.soldanix.bean.DIYLight;
import com.soldanix.bean.Light;
import com.soldanix.bean.RGBColor;
import com.soldanix.sqlite.SqliteHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SqliteManager {
    /**
     * Created lazily by instance and reused afterwards, so the helper is built from the first
     * Context passed in.
     */
    private static SqliteManager manager;
    /**
     * Pattern.matches needs the whole name to match, so it accepts exactly "Scene " and one digit
     * from 1 to 9. "Scene 3" matches, but "Scene 10" and "Scene 3 " do not.
     */
    private final String defaultNamePattern = "Scene [1-9]";
    private SqliteHelper helper;

    private SqliteManager(Context context) {
        helper = new SqliteHelper(context);
    }

    /**
     * The context argument is used only on the first call. Later calls return the existing manager
     * and ignore their context.
     */
    public static SqliteManager instance(Context context) {
        if (manager == null) {
            manager = new SqliteManager(context);
        }
        return manager;
    }

    /**
     * Returns nine slots. RGB rows are placed first and dynamic rows second, so a dynamic row at
     * the same index replaces the RGB light. A stored index outside 0 to 8 makes set throw
     * IndexOutOfBoundsException.
     */
    public List<Light> getRGBLights() {
        List<Light> sceneColors = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            Light light = (new Light()).initEmptyLight();
            sceneColors.add(light);
        }
        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor cursor = db.query("rgb", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String rindex = cursor.getString(cursor.getColumnIndexOrThrow("rindex"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String color = cursor.getString(cursor.getColumnIndexOrThrow("color"));
            String bright = cursor.getString(cursor.getColumnIndexOrThrow("bright"));

            Light light = new Light().initRGBLight(Integer.valueOf(color));
            light.setName(name);
            light.setBright(Integer.valueOf(bright));
            sceneColors.set(Integer.valueOf(rindex), light);
        }
        cursor.close();
        // Read after the RGB table so that dynamic scenes win their slots.
        Cursor dynamicCursor = db.query("dynamic", null, null, null, null, null, null);
        while (dynamicCursor.moveToNext()) {
            String dindex = dynamicCursor.getString(dynamicCursor.getColumnIndexOrThrow("dindex"));
            String name = dynamicCursor.getString(dynamicCursor.getColumnIndexOrThrow("name"));
            String bright = dynamicCursor.getString(dynamicCursor.getColumnIndexOrThrow("bright"));
            String mode = dynamicCursor.getString(dynamicCursor.getColumnIndexOrThrow("mode"));
            String speed = dynamicCursor.getString(dynamicCursor.getColumnIndexOrThrow("speed"));
            String brt = dynamicCursor.getString(dynamicCursor.getColumnIndexOrThrow("brt"));
            Light light = new Light().initDynamicLight(Integer.valueOf(mode), Integer.valueOf(speed), Integer.valueOf(brt), 0);
            light.setBright(Integer.valueOf(bright));
            light.setName(name);
            sceneColors.set(Integer.valueOf(dindex), light);
        }
        dynamicCursor.close();
        // Default names follow list position from 1, so slot 0 becomes "Scene 1". This matches the
        // pattern in the defaultNamePattern field.
        int deIndex = 1;
        for (Light scScene : sceneColors) {
            if (TextUtils.isEmpty(scScene.getName())) {
                scScene.setName("Scene " + deIndex);
            }
            deIndex++;
        }

        return sceneColors;
    }

    /**
     * Returns three slots. Indexes above 2 are clamped into the last slot, so when several such
     * rows exist, the one the cursor returns last wins.
     */
    public List<Light> getCTLights() {
        List<Light> scenes = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Light light = (new Light()).initEmptyLight();
            scenes.add(light);
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("ct", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String cindex = cursor.getString(cursor.getColumnIndexOrThrow("cindex"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String w = cursor.getString(cursor.getColumnIndexOrThrow("w"));
            String ww = cursor.getString(cursor.getColumnIndexOrThrow("ww"));
            String color = cursor.getString(cursor.getColumnIndexOrThrow("color"));
            String bright = cursor.getString(cursor.getColumnIndexOrThrow("bright"));
            // For example, a stored cindex of 5 gives min(5, 2) = 2. A negative index is not
            // clamped and makes set throw.
            int index = Math.min(Integer.valueOf(cindex), 2);
            Light light = new Light().initCTLight(Integer.valueOf(w), Integer.valueOf(ww));
            light.setName(name);
            light.setBright(Integer.valueOf(bright));
            light.setColor(Integer.valueOf(color));
            scenes.set(index, light);
        }
        cursor.close();

        int deIndex = 1;
        for (Light scScene : scenes) {
            if (TextUtils.isEmpty(scScene.getName())) {
                scScene.setName("Scene " + deIndex);
            }
            deIndex++;
        }

        return scenes;
    }

    /**
     * Returns nine slots. Unlike the CT read, the index is not clamped, so a dindex outside 0 to 8
     * throws.
     */
    public List<Light> getDIMLights() {
        List<Light> scenes = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            Light light = (new Light()).initEmptyLight();
            scenes.add(light);
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("dim", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String dindex = cursor.getString(cursor.getColumnIndexOrThrow("dindex"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String dim = cursor.getString(cursor.getColumnIndexOrThrow("dim"));
            String color = cursor.getString(cursor.getColumnIndexOrThrow("color"));
            String bright = cursor.getString(cursor.getColumnIndexOrThrow("bright"));
            int index = Integer.valueOf(dindex);
            Light light = new Light().initDimLight(Integer.valueOf(dim));
            light.setName(name);
            light.setBright(Integer.valueOf(bright));
            light.setColor(Integer.valueOf(color));
            scenes.set(index, light);
        }
        cursor.close();
        int deIndex = 1;
        for (Light scScene : scenes) {
            if (TextUtils.isEmpty(scScene.getName())) {
                scScene.setName("Scene " + deIndex);
            }
            deIndex++;
        }

        return scenes;
    }

    /**
     * Builds one DIY light from every diy row whose msb equals modeId, putting each row's colour
     * at its dindex. When no rows match, the light carries no stored colours, brt stays "13" and
     * speed stays "1".
     */
    public Light getDiyLight(int modeId) {
        Light light = new Light().initDynamicLight(0, 0, 0, 0);
        DIYLight diyLight = new DIYLight(0);
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("diy", null, "msb=?", new String[]{String.valueOf(modeId)}, null, null, null);
        String brt = "13";
        String speed = "1";
        // brt, speed and the DIY mode are overwritten on every row, so the values from the row the
        // cursor returns last are the ones kept.
        while (cursor.moveToNext()) {
            String dindex = cursor.getString(cursor.getColumnIndexOrThrow("dindex"));
            String mode = cursor.getString(cursor.getColumnIndexOrThrow("mode"));
            String color = cursor.getString(cursor.getColumnIndexOrThrow("color"));
            String bright = cursor.getString(cursor.getColumnIndexOrThrow("bright"));
            brt = cursor.getString(cursor.getColumnIndexOrThrow("brt"));
            speed = cursor.getString(cursor.getColumnIndexOrThrow("speed"));
            RGBColor rgbColor = new RGBColor(Integer.valueOf(color));
            rgbColor.setBright(Integer.valueOf(bright));
            diyLight.setMode(Integer.valueOf(mode));
            diyLight.setColor(Integer.valueOf(dindex), rgbColor);
        }
        light.setMode(modeId);
        // TextUtils.isEmpty is true for both null and "", so a missing stored value becomes 0
        // instead of failing in Integer.valueOf.
        if (TextUtils.isEmpty(brt)) {
            brt = "0";
        }
        if (TextUtils.isEmpty(speed)) {
            speed = "0";
        }

        light.setBrtP(Integer.valueOf(brt));
        light.setSpeed(Integer.valueOf(speed));
        light.setDiyLight(diyLight);
        cursor.close();
        return light;
    }

    /**
     * Replaces every diy row for the light's mode with one row per colour, black included. brt and
     * speed are repeated on each row so that getDiyLight can read them back from whichever row
     * comes last.
     */
    public void saveDIYLight(Light light) {
        List<RGBColor> colors = light.getDiyLight().getColors();
        int len = colors.size();
        SQLiteDatabase db = helper.getWritableDatabase();
        // Clearing all rows for this msb first removes colours at indexes beyond the new list
        // length.
        db.delete("diy", "msb =?", new String[]{String.valueOf(light.getMode())});

        for (int i = 0; i < len; i++) {
            ContentValues values = new ContentValues();
            values.put("dindex", String.valueOf(i));
            values.put("msb", String.valueOf(light.getMode()));
            values.put("mode", String.valueOf(light.getDiyLight().getMode()));
            values.put("color", String.valueOf(colors.get(i).getColor()));
            values.put("bright", String.valueOf(colors.get(i).getBright()));
            values.put("brt", String.valueOf(light.getBrtP()));
            values.put("speed", String.valueOf(light.getSpeed()));
            db.insert("diy", null, values);
        }
    }

    /**
     * Writes an RGB or a dynamic scene at the given index. Any exception is printed and swallowed,
     * so the caller gets no signal, and deletes or inserts already made in this call stay in
     * place.
     */
    public void saveRGBScene(int index, Light light) {
        try {
            ContentValues values = new ContentValues();
            SQLiteDatabase db = helper.getWritableDatabase();
            boolean isFinded = false;
            if (light.isDynamic()) {
                // The limit " 0, 1" returns at most one row. The query looks for an existing row
                // that has this index and this same name.
                Cursor cursor2 = db.query("dynamic", new String[]{"name", "dindex"}, " dindex = ? and name = ? ", new String[]{String.valueOf(index), light.getName()}, null, null, "dindex", " 0, 1");
                while (cursor2.moveToNext()) {
                    Log.i("", "");
                    isFinded = true;

                    values.put("dindex", String.valueOf(index));
                    values.put("name", light.getName());
                    values.put("bright", String.valueOf(light.getBright()));
                    values.put("mode", String.valueOf(light.getMode()));
                    values.put("speed", String.valueOf(light.getSpeed()));
                    values.put("brt", String.valueOf(light.getBrt()));
                    // Rewrites the found row by deleting and inserting it, then saves the DIY
                    // colours through the private helper.
                    db.delete("dynamic", "dindex=?", new String[]{String.valueOf(index)});
                    db.insert("dynamic", null, values);
                    saveDiyLight(db, light);
                    break;
                }
                cursor2.close();
                // With no matching row, a name such as "Scene 4" is not written, so a scene still
                // showing its default name is not stored. A name such as "Party" replaces whatever
                // dynamic row sat at this index.
                if (!isFinded && !Pattern.matches(defaultNamePattern, light.getName())) {
                    values.put("dindex", String.valueOf(index));
                    values.put("name", light.getName());
                    values.put("bright", String.valueOf(light.getBright()));
                    values.put("mode", String.valueOf(light.getMode()));
                    values.put("speed", String.valueOf(light.getSpeed()));
                    values.put("brt", String.valueOf(light.getBrt()));
                    db.delete("dynamic", "dindex=?", new String[]{String.valueOf(index)});
                    db.insert("dynamic", null, values);
                    saveDiyLight(db, light);
                }
            } else {
                // Set before the query so that both the found and the not-found paths write
                // rindex.
                values.put("rindex", String.valueOf(index));
                Cursor cursor1 = db.query("rgb", new String[]{"color", "name", "rindex"}, " rindex = ? and name = ? ", new String[]{String.valueOf(index), light.getName()}, null, null, "rindex", " 0, 1");
                while (cursor1.moveToNext()) {
                    isFinded = true;
                    values.put("name", light.getName());
                    values.put("color", String.valueOf(light.getColor()));
                    values.put("bright", String.valueOf(light.getBright()));
                    // Removing the dynamic row as well matters because the read gives dynamic rows
                    // priority, and the slot would otherwise still read back as dynamic.
                    db.delete("rgb", "rindex=?", new String[]{String.valueOf(index)});
                    db.delete("dynamic", "dindex=?", new String[]{String.valueOf(index)});
                    db.insert("rgb", null, values);
                    break;
                }
                cursor1.close();
                // The same default-name rule as the dynamic branch: a new RGB row is skipped when
                // the name matches defaultNamePattern.
                if (!isFinded && !Pattern.matches(defaultNamePattern, light.getName())) {
                    values.put("name", light.getName());
                    values.put("color", String.valueOf(light.getColor()));
                    values.put("bright", String.valueOf(light.getBright()));
                    db.delete("rgb", "rindex=?", new String[]{String.valueOf(index)});
                    db.delete("dynamic", "dindex=?", new String[]{String.valueOf(index)});
                    db.insert("rgb", null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates diy rows for indexes 0 to len - 1 only, so rows at higher dindex values for this msb
     * remain. Unlike saveDIYLight, it writes neither brt nor speed.
     */
    private void saveDiyLight(SQLiteDatabase db, Light light) {
        if (light.getDiyLight() == null) {
            return;
        }
        String id = light.getMode() + "";
        String mode = light.getDiyLight().getMode() + "";
        List<RGBColor> colors = light.getDiyLight().getColors();
        int len = colors.size();

        for (int i = 0; i < len; i++) {
            // The delete before the insert keeps at most one row per msb and dindex pair. Black
            // entries only delete, so a colour stored earlier at that index does not come back.
            db.delete("diy", "msb=? and dindex=?", new String[]{id, String.valueOf(i)});
            if (colors.get(i).getColor() != Color.BLACK) {
                ContentValues values2 = new ContentValues();
                values2.put("msb", id);
                values2.put("dindex", String.valueOf(i));
                values2.put("mode", mode);
                values2.put("color", String.valueOf(colors.get(i).getColor()));
                values2.put("bright", String.valueOf(colors.get(i).getBright()));
                // insertOrThrow raises an exception on failure, which saveRGBScene catches.
                // Indexes processed before the failure keep their changes.
                db.insertOrThrow("diy", null, values2);
            }
        }
    }

    /**
     * Always replaces the ct row at this index, default names included. The index is stored
     * unclamped, so a value above 2 is only folded into slot 2 when getCTLights reads it.
     */
    public void saveCTScene(int index, Light light) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = helper.getWritableDatabase();
        values.put("cindex", String.valueOf(index));
        values.put("name", light.getName());
        values.put("w", String.valueOf(light.getCtW()));
        values.put("ww", String.valueOf(light.getCtWW()));
        values.put("color", String.valueOf(light.getColor()));
        values.put("bright", String.valueOf(light.getBright()));
        db.delete("ct", "cindex=?", new String[]{String.valueOf(index)});
        db.insert("ct", null, values);
    }


    /**
     * Always replaces the dim row at this index, whatever the name. A dindex outside 0 to 8 stored
     * here later makes getDIMLights throw.
     */
    public void saveDIMScene(int index, Light light) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = helper.getWritableDatabase();
        values.put("dindex", String.valueOf(index));
        values.put("name", light.getName());
        values.put("dim", String.valueOf(light.getDimW()));
        values.put("color", String.valueOf(light.getColor()));
        values.put("bright", String.valueOf(light.getBright()));
        db.delete("dim", "dindex=?", new String[]{String.valueOf(index)});
        db.insert("dim", null, values);
    }
}

/*
 * Checks two paths that delete the app's "itech" database. On onCreate, a stored version code
 * lower than the app's removes the database and stores 13; an equal code keeps it. The application
 * is also the default uncaught exception handler, and handling an exception removes the database.
 */
package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Job 20: a higher version code wipes the "itech" database; so does a crash. */
@RunWith(RobolectricTestRunner.class)
public class ItechApplicationTest {
    private final ItechApplication app = (ItechApplication) RuntimeEnvironment.getApplication();
    private final File database = app.getDatabasePath("itech");

    @Test
    public void higherVersionCodeWipesTheDatabaseAndTheSameKeepsIt() {
        SharedPreferences conf = app.getSharedPreferences("applicationConf", Context.MODE_PRIVATE);
        // The app's own start has already stored 13 before the test body runs.
        assertEquals(13, conf.getInt("version_code", 0));
        app.openOrCreateDatabase("itech", Context.MODE_PRIVATE, null).close();

        // The stored code equals the app's, so the database just created stays.
        app.onCreate();
        assertTrue(database.exists());

        // Faking an older install with 12 makes the next onCreate delete the database and store 13
        // again.
        conf.edit().putInt("version_code", 12).commit();
        app.onCreate();
        assertFalse(database.exists());
        assertEquals(13, conf.getInt("version_code", 0));
    }

    @Test
    public void crashWipesTheDatabase() {
        assertSame(app, Thread.getDefaultUncaughtExceptionHandler());
        app.openOrCreateDatabase("itech", Context.MODE_PRIVATE, null).close();
        // Called directly, so no thread dies.
        app.uncaughtException(Thread.currentThread(), new RuntimeException("crash"));
        assertFalse(database.exists());
    }
}

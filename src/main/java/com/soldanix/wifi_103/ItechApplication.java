/*
 * Runs at process start. It compares the stored version code with the installed one, deletes the
 * SQLite database after an upgrade, and records the new code. It then installs itself as the
 * default handler for uncaught exceptions. That handler prints the trace, deletes the same
 * database and kills the process.
 */
package com.soldanix.wifi_103;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.soldanix.sqlite.SqliteConstant;

/**
 * @des 程序入口
 */
public class ItechApplication extends Application implements
		Thread.UncaughtExceptionHandler {

	public static int port = 0;
	public static String address = "";
	/** 配置文件存储名字 */
	private final String CONFIG = "applicationConf";
	/** 版本对应的code */
	private final String CONFIG_VERSION_CODE = "version_code";

	@Override
	public void onCreate() {
		super.onCreate();

		PackageManager manager = getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			SharedPreferences prf = getSharedPreferences(CONFIG,
					Context.MODE_PRIVATE);
			// Defaults to 0 when nothing is stored, so the first launch with a positive version
			// code takes the upgrade path.
			int oldCode = prf.getInt(CONFIG_VERSION_CODE, 0);
			int newCode = info.versionCode;
			update(oldCode, newCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 程序崩溃捕获
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * 版本升级时删除数据库并记录新的版本号
	 */
	private void update(int oldCode, int newCode) {
		// An equal or lower installed code keeps the database untouched.
		if (oldCode >= newCode)
			return;
		deleteDatabase(SqliteConstant.DB_NAME);
		SharedPreferences prf = getSharedPreferences(CONFIG,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prf.edit();
		edit.putInt(CONFIG_VERSION_CODE, newCode);
		// commit writes synchronously, so the new code is stored before onCreate goes on.
		edit.commit();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		// The database is removed on any crash, so the next start rebuilds it from scratch.
		this.deleteDatabase(SqliteConstant.DB_NAME);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}

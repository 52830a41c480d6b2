/*
 * Chooses and creates the directory that holds the SDK's database files. initDbPath must run
 * first: it sets dbPath to a db folder under external storage when that is mounted, otherwise
 * under the app's files directory, and then creates the folder.
 */
package com.melvilia.gamesdk.util;

import android.app.Application;
import android.os.Environment;

import java.io.File;

public class StoragePath {
	
	private static String dbPath;
	
	/**
	 * Recreates the directory on each call if it is gone. Before initDbPath, dbPath is null, so
	 * ensureDir catches the resulting exception and null is returned.
	 */
	public static String getDbPath() {
		ensureDir(dbPath);
		return dbPath;
	}
	
	public static void initDbPath(Application app) {
		if(isExternalStorageMounted()) {
			StringBuilder sdcardRootPath = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath());
			sdcardRootPath.append("/com.melvilia.gamesdk/");
			dbPath = sdcardRootPath.toString() + "db/";
		} else {
			// Without external storage the cache lives in the app's own files.
			dbPath = app.getFilesDir().getAbsolutePath() + "/db/";
		}
		prepareDbDir();
	}
	
	public static void ensureDir(String pathName) {
		try {
			File file = new File(pathName);
			if(!file.exists()) {
				file.mkdirs();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isExternalStorageMounted() {
		boolean mounted = false;
		try {
			mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mounted;
	}
	
	private static void prepareDbDir() {
		getDbPath();
	}
}

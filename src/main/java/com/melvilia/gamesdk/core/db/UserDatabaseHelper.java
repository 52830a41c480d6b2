/*
 * Opens the SQLite database that holds the user_info table, stored under StoragePath.getDbPath()
 * with the name suffix shown in getInstance, and creates that table the first time the database is
 * opened. One shared helper is kept in a static field.
 */
package com.melvilia.gamesdk.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvilia.gamesdk.util.StoragePath;

public class UserDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this runs onUpgrade, which drops user_info and recreates it empty, so all stored
     * accounts are lost.
     */
    private static final int DATABASE_VERSION = 1;

    public static UserDatabaseHelper instance;

    private UserDatabaseHelper(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
    }

    public static UserDatabaseHelper getInstance(Context context) {
        try {
            if (instance == null) {
                String dbPath = StoragePath.getDbPath() + "dysystem";
                instance = new UserDatabaseHelper(context, dbPath);
            }
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If building the path or the helper throws, null is returned and instance stays unset, so
        // a later call retries.
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createUserInfoTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS user_info");
        onCreate(db);
    }

    static String createUserInfoTable() {
        StringBuilder builder = new StringBuilder();
        builder.append(" CREATE TABLE IF NOT EXISTS user_info ( id integer primary key autoincrement, ");
        // userId is UNIQUE NOT NULL, which lets UserCacheDao treat it as the row key for its
        // insert-or-update.
        builder.append("userId VARCHAR(200) UNIQUE NOT NULL , username TEXT, phoneNum TEXT, password TEXT, ");
        builder.append("isReal TEXT, loginType VARCHAR(200), appId VARCHAR(200),  updateTime INTEGER ");
        builder.append(");");
        return builder.toString();
    }

}

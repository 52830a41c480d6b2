/*
 * Opens the per-game "dyaccount" database and keeps one helper for the whole process. It creates
 * its user_info table from the schema that UserDatabaseHelper supplies.
 */
package com.melvilia.gamesdk.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本游戏的账号库，在应用内部存储；UserDatabaseHelper是所有游戏共用的外部缓存库
 */
public class AccountDatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    private static AccountDatabaseHelper instance;

    private AccountDatabaseHelper(Context context) {
        super(context, "dyaccount", null, DATABASE_VERSION);
    }

    /**
     * The first call creates the helper with the application context, so no activity is held.
     * Later calls return that same helper whatever context they pass.
     */
    public static AccountDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AccountDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UserDatabaseHelper.createUserInfoTable());
    }

    /**
     * An upgrade drops user_info and recreates it, so the stored accounts are lost rather than
     * migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS user_info");
        onCreate(db);
    }
}

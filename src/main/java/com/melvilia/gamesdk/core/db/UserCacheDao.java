/*
 * Keeps a second copy of saved accounts in the user_info table of the database opened by
 * UserDatabaseHelper, with every account field passed through FixedKeyDesCipher on the way in and
 * on the way out. saveUser inserts or updates a row keyed by the enciphered userId. updatePassword
 * and removeUser change rows by matching enciphered values, and queryUsers reads every row back
 * into AccountInfo objects. A single shared instance holds the Context that each call uses to
 * reach the database. Every method catches its own exceptions and prints them instead of throwing.
 */
package com.melvilia.gamesdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melvilia.gamesdk.account.AccountInfo;
import org.xutils.common.util.MD5;
import com.melvilia.gamesdk.util.DeviceUtils;
import com.melvilia.gamesdk.util.crypto.FixedKeyDesCipher;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户缓存dao
 */
public class UserCacheDao {

    private static UserCacheDao instance;
    private Context context;

    /**
     * Creates the shared instance lazily; only the Context passed on the first call is kept, and
     * later arguments are ignored.
     */
    public static UserCacheDao getInstance(Context context) {
        if (instance == null) {
            instance = new UserCacheDao(context);
        }
        return instance;
    }

    private UserCacheDao(Context context) {
        this.context = context;
    }

    /**
     * 根据条件查询用户列表
     * @param orderBy 排序条件
     */
    public List<AccountInfo> queryUsers(String orderBy) {
        Cursor cursor = null;
        List<AccountInfo> users = new ArrayList<AccountInfo>();
        try {
            if (context == null) {
                return users;
            }
            SQLiteDatabase db = UserDatabaseHelper.getInstance(context).getReadableDatabase();
            if (db == null) {
                return users;
            }
            // A null or empty orderBy falls back to newest-first by updateTime, which saveUser
            // sets on every write.
            if (TextUtils.isEmpty(orderBy)) {
                orderBy = " updateTime DESC ";
            }
            // No selection is passed, so rows from every appId are returned, unlike the
            // appId-filtered queries in UserInfoDao.
            cursor = db.query("user_info", null, null, null, null, null, orderBy);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String userId = FixedKeyDesCipher
                        .decrypt(cursor.getString(cursor.getColumnIndex("userId")));
                String userName = FixedKeyDesCipher
                        .decrypt(cursor.getString(cursor.getColumnIndex("username")));
                String password = FixedKeyDesCipher
                        .decrypt(cursor.getString(cursor.getColumnIndex("password")));
                String phoneNum = FixedKeyDesCipher
                        .decrypt(cursor.getString(cursor.getColumnIndex("phoneNum")));
                // The isReal column carries the certif value and the loginType column carries the
                // token; saveUser writes them the same way, so both mappings must change together.
                String certif = FixedKeyDesCipher
                        .decrypt(cursor.getString(cursor.getColumnIndex("isReal")));
                String token = FixedKeyDesCipher
                        .decrypt(cursor.getString(cursor.getColumnIndex("loginType")));
                AccountInfo account = new AccountInfo();
                account.setUsername(userName);
                account.setPassword(password);
                account.setUserId(userId);
                account.setPhone(phoneNum);
                account.setCertif(certif);
                account.setToken(token);
                users.add(account);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // Any failure mid-loop, such as a decrypt error on one row, ends the read, and the
            // rows added so far are still returned.
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return users;
    }

    /**
     * 存储用户数据
     * @param account
     */
    public void saveUser(AccountInfo account) {
        if (account != null) {
            try {
                // Values are enciphered before storing, and the lookup below compares ciphertext,
                // so an existing row is found only when enciphering the same userId gives the
                // stored string again.
                String userId = FixedKeyDesCipher.encrypt(account.getUserId());
                String userName = FixedKeyDesCipher.encrypt(account.getUsername());
                String password = FixedKeyDesCipher.encrypt(account.getPassword());
                String phoneNum = FixedKeyDesCipher.encrypt(account.getPhone());
                String certif = FixedKeyDesCipher.encrypt(account.getCertif());
                String token = FixedKeyDesCipher.encrypt(account.getToken());
                // appId is stored as the MD5 hash of the app id, the same hashed form UserInfoDao
                // uses.
                String appId = MD5.md5(DeviceUtils.getAppId());

                ContentValues cv = new ContentValues();
                cv.put("password", password);
                // updateTime is always set to now, so a just-saved account comes first under the
                // default order of queryUsers.
                cv.put("updateTime", System.currentTimeMillis());
                cv.put("userId", userId);
                cv.put("username", userName);
                cv.put("isReal", certif);
                cv.put("phoneNum", phoneNum);
                cv.put("appId", appId);
                cv.put("loginType", token);
                SQLiteDatabase db = UserDatabaseHelper.getInstance(context).getReadableDatabase();
                Cursor cursor = db.query("user_info", null, "userId=?", new String[]{userId}, null,
                        null, null);
                // An existing row for this userId is updated in place; otherwise a new one is
                // inserted, since the schema makes userId unique.
                if ((cursor != null) && cursor.getCount() > 0) {
                    db.update("user_info", cv, "userId=?", new String[]{userId});
                } else {
                    db.insert("user_info", null, cv);
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按用户名更新密码
     * @param userName
     * @param password
     */
    public void updatePassword(String userName, String password) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("password", FixedKeyDesCipher.encrypt(password));
            SQLiteDatabase db = UserDatabaseHelper.getInstance(context).getWritableDatabase();
            // Every row whose stored username equals the enciphered name gets the new password;
            // when none match, nothing changes.
            db.update("user_info", cv, "username=?", new String[]{FixedKeyDesCipher.encrypt(userName)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除用户
     * @param account
     */
    public void removeUser(AccountInfo account) {
        try {
            // A null account throws here and the exception is caught, leaving the table untouched.
            String userId = FixedKeyDesCipher.encrypt(account.getUserId());
            SQLiteDatabase db = UserDatabaseHelper.getInstance(context).getWritableDatabase();
            db.delete("user_info", "userId=?", new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

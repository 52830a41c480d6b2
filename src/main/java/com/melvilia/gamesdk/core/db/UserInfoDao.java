/*
 * Stores the accounts used by the login flow in the user_info table of the database from
 * AccountDatabaseHelper, passing each field through DeviceKeyDesCipher, and mirrors every write
 * into UserCacheDao. saveAccount, removeUser and updatePassword change this store first and then
 * the cache. syncCacheUsers goes the other way, copying every cached row back in. Reads are
 * limited to rows whose appId equals the MD5 hash of DeviceUtils.getAppId(), and getLastUser picks
 * the most recently updated of them. Errors are caught and printed rather than thrown.
 */
package com.melvilia.gamesdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melvilia.gamesdk.account.AccountInfo;
import com.melvilia.gamesdk.account.UserSession;
import org.xutils.common.util.MD5;
import com.melvilia.gamesdk.util.DeviceUtils;
import com.melvilia.gamesdk.util.crypto.DeviceKeyDesCipher;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息dao
 */
public class UserInfoDao {

	private static UserInfoDao instance;
	private Context context;

	/**
	 * As in UserCacheDao, only the first caller's Context is kept.
	 */
	public static UserInfoDao getInstance(Context context) {
		if (instance == null) {
			instance = new UserInfoDao(context);
		}
		return instance;
	}

	private UserInfoDao(Context context) {
		this.context = context;
	}

	/**
	 * 存储用户数据
	 * 
	 * @param isUpdateTime
	 *            是否写入更新时间
	 */
	private void saveUser(AccountInfo account, boolean isUpdateTime) {
		if (account != null) {
			try {
				String userId = DeviceKeyDesCipher.encrypt(account.getUserId());
				String userName = DeviceKeyDesCipher.encrypt(account.getUsername());
				String password = DeviceKeyDesCipher.encrypt(account.getPassword());
				String phoneNum = DeviceKeyDesCipher.encrypt(account.getPhone());
				String certif = DeviceKeyDesCipher.encrypt(account.getCertif());
				String token = DeviceKeyDesCipher.encrypt(account.getToken());
				String appId = MD5.md5(DeviceUtils.getAppId());

				ContentValues cv = new ContentValues();
				cv.put("password", password);
				// Leaving updateTime out keeps an existing row's time; a newly inserted row gets
				// no time at all, and SQLite sorts such NULLs last under updateTime DESC.
				if (isUpdateTime) {
					cv.put("updateTime", System.currentTimeMillis());
				}
				cv.put("userId", userId);
				cv.put("username", userName);
				cv.put("isReal", certif);
				cv.put("phoneNum", phoneNum);
				// appId is always the current app's hash, so any row saved here, including one
				// copied from the cache, becomes visible to this app's queries.
				cv.put("appId", appId);
				cv.put("loginType", token);
				SQLiteDatabase db = AccountDatabaseHelper.getInstance(context).getWritableDatabase();
				// 查询是否已经存在数据，存在更新没有插入新数据
				Cursor cursor = db.query("user_info", null, "userId=?", new String[]{userId}, null, null, null);
				if ((cursor != null) && cursor.getCount() > 0) {
					// 密码为固定串时不覆盖已存的密码
					if (DeviceUtils.getFixedString().equals(account.getPassword())) {
						// The fixed string is dropped only on update; for a new row it is
						// enciphered and stored like any other password.
						cv.remove("password");
					}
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
	 * 获取最后一个登录用户
	 */
	public AccountInfo getLastUser() {
		// Android places the orderBy text after ORDER BY, so the limit clause comes along and at
		// most one row, the newest, is returned; the method returns null when there is none.
		List<AccountInfo> users = queryUsers(" updateTime DESC limit 1 offset 0 ");
		if ((users != null) && (users.size() > 0)) {
			return users.get(0);
		}
		return null;
	}

	/**
	 * 根据条件查询用户列表
	 * 
	 * @param orderBy
	 *            排序条件
	 */
	public List<AccountInfo> queryUsers(String orderBy) {
		List<AccountInfo> users = new ArrayList<AccountInfo>();
		if (context == null) {
			return users;
		}
		Cursor cursor = null;
		try {
			SQLiteDatabase db = AccountDatabaseHelper.getInstance(context).getReadableDatabase();
			if (db == null) {
				return users;
			}
			if (TextUtils.isEmpty(orderBy)) {
				orderBy = " updateTime DESC ";
			}
			// The appId is hashed the same way saveUser writes it, so only rows saved under the
			// current app id match.
			cursor = db.query("user_info", null, "appId=?", new String[]{MD5.md5(DeviceUtils.getAppId())},
					null, null, orderBy);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String userId = DeviceKeyDesCipher.decrypt(cursor.getString(cursor.getColumnIndex("userId")));
				String userName = DeviceKeyDesCipher.decrypt(cursor.getString(cursor.getColumnIndex("username")));
				String password = DeviceKeyDesCipher.decrypt(cursor.getString(cursor.getColumnIndex("password")));
				String phoneNum = DeviceKeyDesCipher.decrypt(cursor.getString(cursor.getColumnIndex("phoneNum")));
				// As in UserCacheDao, the isReal column holds certif and the loginType column
				// holds token.
				String certif = DeviceKeyDesCipher.decrypt(cursor.getString(cursor.getColumnIndex("isReal")));
				String token = DeviceKeyDesCipher.decrypt(cursor.getString(cursor.getColumnIndex("loginType")));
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
			// A failure stops the read, and the accounts collected so far are returned.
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
	 * @param session
	 */
	public void saveAccount(UserSession session) {
		// A null session throws here, outside any try, before either store is written.
		AccountInfo account = new AccountInfo();
		account.setUserId(session.getUserId());
		account.setPhone(session.getMobile());
		account.setCertif(session.getCertif());
		account.setUsername(session.getUsername());
		account.setPassword(session.getPassword());
		account.setToken(session.getToken());
		// The main store is written first with a fresh updateTime, then the same account goes to
		// the cache, which enciphers it with its own cipher.
		saveUser(account, true);
		UserCacheDao.getInstance(context).saveUser(account);
	}

	/**
	 * 删除用户
	 * @param account
	 */
	public void removeUser(AccountInfo account) {
		try {
			String userId = DeviceKeyDesCipher.encrypt(account.getUserId());
			SQLiteDatabase db = AccountDatabaseHelper.getInstance(context).getWritableDatabase();
			db.delete("user_info", "userId=?", new String[]{userId});
			// The cache row is removed only if the delete above did not throw; a null account
			// throws at the encrypt call and skips both stores.
			UserCacheDao.getInstance(context).removeUser(account);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按用户名更新密码
	 * 
	 * @param userName
	 * @param password
	 */
	public void updatePassword(String userName, String password) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("password", DeviceKeyDesCipher.encrypt(password));
			SQLiteDatabase db = AccountDatabaseHelper.getInstance(context).getWritableDatabase();
			db.update("user_info", cv, "username=?", new String[]{DeviceKeyDesCipher.encrypt(userName)});
			// The plain userName and password are passed on because the cache enciphers them
			// itself.
			UserCacheDao.getInstance(context).updatePassword(userName, password);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询手机用户
	 */
	public List<AccountInfo> queryPhoneUsers(String orderBy) {
		List<AccountInfo> users = new ArrayList<AccountInfo>();
		if (context == null) {
			return users;
		}
		Cursor cursor = null;
		try {
			SQLiteDatabase db = AccountDatabaseHelper.getInstance(context).getReadableDatabase();
			if (db == null) {
				return users;
			}
			if (TextUtils.isEmpty(orderBy)) {
				orderBy = " updateTime DESC ";
			}
			// The phone test runs on the stored ciphertext column and excludes rows where it is
			// NULL or the empty string.
			cursor = db.query("user_info", null, "appId=? and (phoneNum is not null) and phoneNum<>''",
					new String[]{MD5.md5(DeviceUtils.getAppId())}, null, null, orderBy);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String userId = DeviceKeyDesCipher.decrypt(cursor.getString(cursor.getColumnIndex("userId")));
				String userName = DeviceKeyDesCipher.decrypt(cursor.getString(cursor.getColumnIndex("username")));
				String password = DeviceKeyDesCipher.decrypt(cursor.getString(cursor.getColumnIndex("password")));
				String phoneNum = DeviceKeyDesCipher.decrypt(cursor.getString(cursor.getColumnIndex("phoneNum")));
				String certif = DeviceKeyDesCipher.decrypt(cursor.getString(cursor.getColumnIndex("isReal")));
				String token = DeviceKeyDesCipher.decrypt(cursor.getString(cursor.getColumnIndex("loginType")));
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
	 * 将缓存库中的用户写回用户库（不更新时间）
	 */
	public void syncCacheUsers() {
		try {
			// Passing null selects the cache's default newest-first order and returns rows of
			// every appId.
			List<AccountInfo> userCaches = UserCacheDao.getInstance(context).queryUsers(null);
			if ((userCaches != null) && (userCaches.size() > 0)) {
				for (AccountInfo userCache : userCaches) {
					// Passing false keeps each existing row's updateTime, so syncing does not
					// reorder accounts in getLastUser or queryUsers.
					saveUser(userCache, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Encrypts and decrypts strings as hex with Triple DES in CBC mode with PKCS5 padding, keyed from
 * app values in DeviceUtils. Empty input gives an empty string, and so does any exception.
 */
package com.melvilia.gamesdk.util.crypto;

import android.text.TextUtils;

import org.xutils.common.util.MD5;
import com.melvilia.gamesdk.util.DeviceUtils;
import com.melvilia.gamesdk.util.DesCipher;

@Deprecated
public class DeviceKeyDesCipher {
	
	private static String deriveKey() {
		StringBuilder sb = new StringBuilder();
		sb.append(DeviceUtils.getAppId()).append("#").append(DeviceUtils.getAppKey());
		String key = MD5.md5(sb.toString());
		// An MD5 hex digest has 32 characters, so normally the first 24 become the 24-byte key; a
		// digest of 24 characters or fewer falls back to the fixed string.
		if(TextUtils.isEmpty(key) || key.length() <= 24) {
			key = "AB0CD1EF2GH3IJ4KL5MN6OP7QR8ST9UVWXYZ";
		}
		return key.substring(0, 24);
	}
	
	private static String deriveIv() {
		String iv = MD5.md5(DeviceUtils.getAppId());
		if(TextUtils.isEmpty(iv) || iv.length() <= 24) {
			iv = "AB0CD1EF2GH3IJ4KL5MN6OP7QR8ST9UVWXYZ";
		}
		// The same length rule picks the source, and its first 8 characters give the 8-byte IV
		// that CBC needs for the DES block.
		return iv.substring(0, 8);
	}
	
	public static String encrypt(String content) {
		try {
			if(TextUtils.isEmpty(content)) {
				return "";
			}
			String key = deriveKey();
			String iv = deriveIv();
			return DesCipher.encryptToHex(content.getBytes(), key.getBytes(), "desede/CBC/PKCS5Padding", iv.getBytes());
		} catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static String decrypt(String content) {
		try {
			if(TextUtils.isEmpty(content)) {
				return "";
			}
			String key = deriveKey();
			String iv = deriveIv();
			return new String(DesCipher.decryptFromHex(content, key.getBytes(), "desede/CBC/PKCS5Padding", iv.getBytes()));
		} catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}

/*
 * Uses the same Triple DES CBC hex scheme as the device-keyed version, but the key and IV are cut
 * from one constant. The 8-character IV therefore equals the key's first 8 characters, and results
 * do not depend on the device or app. Empty input or any exception gives an empty string.
 */
package com.melvilia.gamesdk.util.crypto;

import android.text.TextUtils;

import com.melvilia.gamesdk.util.DesCipher;

public class FixedKeyDesCipher {
	
	private static String fixedKey() {
		return "AB9CD8EF7GH6IJ5KL4MN3OP2QR1ST0UVWXYZ".substring(0, 24);
	}
	
	private static String fixedIv() {
		return "AB9CD8EF7GH6IJ5KL4MN3OP2QR1ST0UVWXYZ".substring(0, 8);
	}
	
	public static String encrypt(String content) {
		try {
			if(TextUtils.isEmpty(content)) {
				return "";
			}
			String key = fixedKey();
			String iv = fixedIv();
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
			String key = fixedKey();
			String iv = fixedIv();
			return new String(DesCipher.decryptFromHex(content, key.getBytes(), "desede/CBC/PKCS5Padding", iv.getBytes()));
		} catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}

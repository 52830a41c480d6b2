package com.melvilia.gamesdk.util.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds request signatures. Sorted, non-blank parameters are joined into a query-like string that
 * ends with the key, then hashed with MD5 or HMAC-SHA256 into upper-case hex.
 */
@Deprecated
public class SignUtils {
	
	private final static Random random = new SecureRandom();
	
	public static String md5(String content) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] bt = md5.digest(content.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : bt) {
			// OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps two of them with
			// a leading zero: byte 0x0A becomes 0x10A, then "10a", then "0a".
			sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
		}
		return sb.toString().toUpperCase();
	}

	public static String hmacSha256(String content, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
		Mac mac = Mac.getInstance("HmacSHA256");
		SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
		mac.init(secretKey);
		byte[] bt = mac.doFinal(content.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : bt) {
			sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
		}
		return sb.toString().toUpperCase();
	}
	
	public static String buildSign(final Map<String, Object> params, String signKey, String signType) throws Exception {
		Set<String> set = params.keySet();
		String[] paramKeyArray = new String[set.size()];
		set.toArray(paramKeyArray);
		// Keys sort by String natural order, so upper-case letters come before lower-case and the
		// order is case-sensitive.
		Arrays.sort(paramKeyArray);
		
		StringBuilder sb = new StringBuilder();
		for(String key : paramKeyArray) {
			if(key.equals("sign")) {
				continue;
			}
			// Null or blank values are left out and the rest are trimmed: {b="2", a=" 1 ", c=""}
			// with key K gives a=1&b=2&key=K.
			if(params.get(key) != null && params.get(key).toString().trim().length() > 0) {
				sb.append(key).append("=").append(params.get(key).toString().trim()).append("&");
			}
		}
		sb.append("key").append("=").append(signKey);
		
		String signValue = "";
		if("MD5".equals(signType)) {
			signValue = md5(sb.toString()).toUpperCase();
		} else if("HMACSHA256".equals(signType)) {
			// For HMAC, signKey is both appended to the string and used as the MAC key.
			signValue = hmacSha256(sb.toString(), signKey);
		} else {
			// Any other signType, including lower-case names, throws.
			throw new Exception(String.format("Invalid sign_type: %s", signType));
		}
		return signValue;
	}
}

/*
 * Holds shared signing helpers: a lazily built RsaHelper for RSA encryption, and addSignature,
 * which puts an HMAC-SHA256 sign entry into a request parameter map using SignUtils.buildSign. The
 * HMAC key is the MD5 of the app id and app key joined by DY.
 */
package com.melvilia.gamesdk.util.crypto;

import org.xutils.common.util.MD5;
import com.melvilia.gamesdk.util.DeviceUtils;

import java.util.Map;

@Deprecated
public class RsaSignUtils {
	
	/**
	 * Null until initRsa runs; rsaEncrypt builds it on first use and reuses it afterwards.
	 */
	private static RsaHelper rsaHelper;
	
	protected static String rsaEncrypt(String content) {
		if(rsaHelper == null) {
			initRsa();
		}
		try {
			// Only encryption failures are caught and turned into an empty string; an exception
			// thrown while building the helper above reaches the caller.
			return rsaHelper.encrypt(content);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	protected static void initRsa() {
		if(rsaHelper == null) {
			String keySign = MD5.md5(publicKey());
			rsaHelper = new RsaHelper(privateKey(), keySign);
		}
	}
	
	protected static void addSignature(Map<String, Object> params, String secretKeyFractional) {
		try {
			// A map that already has sign keeps it, and buildSign skips that key anyway. If
			// signing throws, the map is left without sign.
			if(!params.containsKey("sign")) {
				params.put("sign", SignUtils.buildSign(params, deriveKey(secretKeyFractional), "HMACSHA256"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected static String publicKey() {
		return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDymP7AshSZpfXMKbI9EXYIqTBN1u5aI0dIx2zjXHPhehAfO/FT4rzfSDDbwEvarlBvIvxQE+Zi7kMam5nFohay/dsw5jYlRpNG7I6G6GzgnghjH/7d7F3InVQnhEwL1p7zsmSv8xiSZgTIpSBmIsnVRRYghdNt8jVVYTFgQuXmRwIDAQAB";
	}
	
	protected static String privateKey() {
		return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsBLrIF6VTJhdXpZL05101nxERAG9uEam9lARNR1fJMKh4lPxRG4VbCsI0obx3jvpEQOu0T54GkHrVWgita4Ip0VwLkgpB1+uDmKT0nUKsFz0DSXkb3qD035nwlUhrO3N6ECyxlWp+tmcD+KbhqdsQYavtkmTwMdFamJF0e9avrZWg3b/OposOkQCm1/4kGrB+RcSweaKzoZl7CGZgjiokS8uoND4EfyEqQYJQpj5rgaTx9JHfR305ZUPpAkqoZbtQAsKq6fdssh4jrGf0FbAdmktClpSkL4Q2LCvhoiGllcb+adXd/hdjXTbaZdodY/AMsmCDyk/sajnLUk8c19IpwIDAQAB";
	}
	
	protected static String deriveKey(String secretKeyFractional) {
		try {
			// the argument is not used; the key comes from the device values only
			StringBuilder sb = new StringBuilder();
			sb.append(DeviceUtils.getAppId()).append("DY").append(DeviceUtils.getAppKey());
			return MD5.md5(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}

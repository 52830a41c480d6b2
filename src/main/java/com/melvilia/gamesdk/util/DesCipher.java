/*
 * Encrypts and decrypts bytes with Triple DES, optionally as uppercase hex text. Every public call
 * ends in doCipher, which uses a DESede key with the cipher transformation the caller passes and
 * an IV only when one is given. Failures come back as null rather than exceptions. The exception
 * is a bad hex character in decryptFromHex, which throws.
 */
package com.melvilia.gamesdk.util;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DesCipher {
    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'
    };

    private static int hexCharToInt(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        throw new IllegalArgumentException();
    }

    private static String bytesToHex(byte[] data) {
        if (data == null) return "";
        int len = data.length;
        if (len <= 0) return "";
        char[] out = new char[len << 1];
        for (int i = 0, j = 0; i < len; i++) {
            // The byte is widened to an int before masking, so (0xF0 & b) >> 4 lands in 0–15; for
            // example, -1 (0xFF) gives "FF".
            out[j++] = HEX_DIGITS[(0xF0 & data[i]) >> 4];
            out[j++] = HEX_DIGITS[0x0F & data[i]];
        }
        return new String(out);
    }

    public static String encryptToHex(byte[] data, byte[] key,
                                      String algorithm, byte[] iv) {
        return bytesToHex(desEncrypt(data, key, algorithm, iv));
    }

    private static byte[] hexToBytes(String hex) {
        if (isBlank(hex)) return null;
        int l = hex.length();
        // Odd-length input gets a leading zero, so "ABC" becomes "0ABC" and decodes to 0x0A, 0xBC.
        if (l % 2 != 0) {
            hex = "0" + hex;
            l += 1;
        }
        // Lowercase digits are accepted by upper-casing first; any other character makes
        // hexCharToInt throw IllegalArgumentException, outside doCipher's catch.
        char[] hexChars = hex.toUpperCase().toCharArray();
        byte[] bytes = new byte[l >> 1];
        for (int i = 0; i < l; i += 2) {
            bytes[i >> 1] = (byte) ((hexCharToInt(hexChars[i]) << 4)
                    | hexCharToInt(hexChars[i + 1]));
        }
        return bytes;
    }

    public static byte[] decryptFromHex(String encryptedHex, byte[] key,
                                        String algorithm, byte[] iv) {
        return desDecrypt(hexToBytes(encryptedHex), key, algorithm, iv);
    }

    private static byte[] doCipher(byte[] data, byte[] key,
                                   String keyAlgorithm, String cipherAlgorithm,
                                   byte[] iv, boolean encrypt) {
        // Missing or empty data or key returns null before any cipher work; a blank hex string
        // reaches here as null.
        if (data == null || data.length == 0 || key == null ||
                key.length == 0) {
            return null;
        }
        try {
            SecretKeySpec spec = new SecretKeySpec(key, keyAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // A null or empty IV initialises without parameters, which suits modes such as ECB
            // that take none.
            if (iv != null && iv.length != 0) {
                AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
                cipher.init(encrypt ? Cipher.ENCRYPT_MODE :
                        Cipher.DECRYPT_MODE, spec, paramSpec);
            } else {
                cipher.init(encrypt ? Cipher.ENCRYPT_MODE :
                        Cipher.DECRYPT_MODE, spec);
            }
            return cipher.doFinal(data);
        } catch (Throwable throwable) {
            // Any failure, from an unknown transformation to a wrong key length or bad padding, is
            // printed and turned into null.
            throwable.printStackTrace();
            return null;
        }
    }

    private static boolean isBlank(String str) {
        if (str != null) {
            int l = str.length();
            for (int i = 0; i < l; i++) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static byte[] desEncrypt(byte[] data, byte[] key, String algorithm,
                                    byte[] iv) {
        return doCipher(data, key, "DESede", algorithm, iv, true);
    }

    public static byte[] desDecrypt(byte[] data, byte[] key, String algorithm,
                                    byte[] iv) {
        return doCipher(data, key, "DESede", algorithm, iv, false);
    }
}

/*
 * Encrypts text with an RSA public key given as Base64 X.509 bytes. The constructor decodes and
 * parses the key once. encrypt splits the UTF-8 bytes into blocks small enough for PKCS#1 padding,
 * encrypts each block with one cipher, and Base64-encodes the joined ciphertexts.
 */
package com.melvilia.gamesdk.util.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密：X.509公钥，按块加密后Base64
 */
public class RsaHelper {

    private final PublicKey publicKey;

    /**
     * keySign names the key pair on the service side; encrypting needs the public key alone.
     */
    public RsaHelper(String key, String keySign) {
        try {
            byte[] encoded = Base64.decode(key, Base64.DEFAULT);
            this.publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            throw new IllegalArgumentException("invalid RSA public key", e);
        }
    }

    public String encrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 padding takes 11 bytes of each block.
        int blockSize = ((RSAPublicKey) publicKey).getModulus().bitLength() / 8 - 11;
        byte[] data = content.getBytes("UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}

// Stand-in for the vendor base library's AesEncryptor (not available); written from its caller, RequestSigner.
package com.tyk.base;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding. The key is the UTF-8 bytes of the system property api.aes.key (16, 24 or
 * 32 bytes), the same key the server holds; without the property a fixed test key is used. The
 * output is Base64 (no line breaks) of a fresh random 16-byte IV followed by the ciphertext.
 */
public class AesEncryptor {
    private static final String DEFAULT_KEY = "local-test-key16";

    public static String encrypt(String plainText) throws Exception {
        byte[] key = System.getProperty("api.aes.key", DEFAULT_KEY).getBytes(StandardCharsets.UTF_8);
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));

        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}

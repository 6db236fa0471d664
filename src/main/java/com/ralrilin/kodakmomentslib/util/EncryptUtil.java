package com.ralrilin.kodakmomentslib.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) for the order data the web payment page receives in its URL.
 */
public class EncryptUtil {
    /** The first {@code length} bytes of the secret's UTF-8 form, padded with zeros. */
    public byte[] generateKey(String secret, int length) throws UnsupportedEncodingException {
        byte[] key = new byte[length];
        byte[] bytes = secret.getBytes("UTF-8");
        System.arraycopy(bytes, 0, key, 0, Math.min(length, bytes.length));
        return key;
    }

    public static byte[] encrypt(byte[] data, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    /** Base64, escaped for a URL query. */
    public String encodeResult(byte[] encrypted) throws UnsupportedEncodingException {
        return URLEncoder.encode(Base64.encodeToString(encrypted, Base64.NO_WRAP), "UTF-8");
    }
}

package com.ralrilin.kodakmomentslib.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs the order text Alipay receives: RSA with SHA-1 under the shop's private key (PKCS#8, in
 * Base64), the signature in Base64.
 */
public class AliSignUtils {
    private static final String TAG = "AliSignUtils";

    /** The signature, or "" when the key cannot sign (Alipay then refuses the order). */
    public static String sign(String content, String privateKey) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, e);
            return "";
        }
    }
}

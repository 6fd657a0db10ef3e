package com.melrevik.libclean.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Text columns of the rule database are stored as Base64 of AES/ECB/PKCS5Padding under the key
 * that SecurityAppInfo.getSolidKey returns (its bytes, 16 of them). ECB keeps the encryption of a
 * package name stable, so the database can be queried by the encrypted name.
 * src/main/assets/filepath.db.py writes the database in this form.
 */
public class ApkInfoParser {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String UNSAFE_URL_CHARS = " \"<>\\^`{|}";

    /**
     * Decrypts one database column. Empty text gives "", and text that does not decrypt under the
     * key gives "" too.
     */
    public static String decrypt(String cipherText, String key) {
        if (TextUtils.isEmpty(cipherText)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), UTF_8);
        } catch (IllegalArgumentException | java.security.GeneralSecurityException e) {
            return "";
        }
    }

    /**
     * Turns a plain package name into the encrypted form the database is keyed by. Null when it
     * cannot be encrypted.
     */
    public static String decodeAppKey(String plainPkg, String key) {
        if (plainPkg == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(plainPkg.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (IllegalArgumentException | java.security.GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * True for a character that may not stand in a URL as it is: non-ASCII, control characters,
     * the space and the characters RFC 3986 leaves out. URL delimiters stay as they are.
     */
    public static boolean needsEncoding(char c) {
        return c > 126 || c < 33 || UNSAFE_URL_CHARS.indexOf(c) >= 0;
    }
}

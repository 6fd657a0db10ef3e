/*
 * Computes MD5 hex digests of files, streams and strings, and checks a file against an expected
 * digest. verify and md5OfFile both end in md5OfStream, which reads 8 KB blocks and closes the
 * stream. md5OfString hashes the string's default-charset bytes. Each returns a 32-character
 * lowercase hex string, or null when the input is missing.
 */
package com.melrevik.libclean.db;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    private static final String ALGORITHM = "MD5";

    /**
     * Returns false for an empty or null expected digest, a null file or a file that cannot be
     * opened; otherwise it compares ignoring case.
     */
    public static boolean verify(String md5, File updateFile) {
        if (TextUtils.isEmpty(md5) || updateFile == null) {
            Log.e("MD5", "MD5 string empty or updateFile null");
            return false;
        }
        String calculatedDigest = md5OfFile(updateFile);
        if (calculatedDigest == null) {
            Log.e("MD5", "calculatedDigest null");
            return false;
        }
        Log.v("MD5", "Calculated digest: " + calculatedDigest);
        Log.v("MD5", "Provided digest: " + md5);
        return calculatedDigest.equalsIgnoreCase(md5);
    }

    public static String md5OfFile(File updateFile) {
        InputStream fis = null;
        try {
            fis = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            Log.w("MD5", "Exception while getting FileInputStream", e);
            return null;
        }
        return md5OfStream(fis);
    }

    public static String md5OfStream(InputStream fis) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e("MD5", "Exception while getting digest", e);
            return null;
        }
        byte[] buffer = new byte[8192];
        if (fis == null) {
            return null;
        }
        try {
            // Reading stops at end of stream or at a read that returns 0 bytes.
            for (int read = fis.read(buffer); read > 0; read = fis.read(buffer)) {
                digest.update(buffer, 0, read);
            }
            // BigInteger drops leading zeros, so the hex is left-padded to 32 with spaces that are
            // then turned into zeros; a 30-digit result gets two leading zeros.
            return String.format("%32s", new Object[]{new BigInteger(1, digest.digest()).toString(16)}).replace(' ', '0');
        } catch (IOException e2) {
            // Read errors become unchecked, but the stream is still closed in finally.
            throw new RuntimeException("Unable to process file for MD5", e2);
        } finally {
            try {
                fis.close();
            } catch (IOException e3) {
                Log.e("MD5", "Exception on closing MD5 input stream", e3);
            }
        }
    }

    public static String md5OfString(String str) {
        if (str == null) {
            return null;
        }
        String md5 = null;
        try {
            byte[] hash = MessageDigest.getInstance(ALGORITHM).digest(str.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte aHash : hash) {
                // Masks each byte to 0..255 and pads values below 16, so byte 0x0A becomes "0a"
                // and every byte gives two digits.
                int text = aHash & 255;
                if (text < 16) {
                    hexString.append(0);
                }
                hexString.append(Integer.toHexString(text));
            }
            md5 = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }
}

/*
 * Identifies an installed package's signing certificates by MD5 hex fingerprints, collected into a
 * set so equal certificates count once.
 */
package com.melrevik.libclean.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenretec.library.util.AppContextHolder;

import java.security.MessageDigest;
import java.util.HashSet;

/**
 * 应用签名
 */
public class SignatureUtils {

    /**
     * The encoded signatures of an installed package; empty when it is not installed.
     */
    public static HashSet<String> getSignatures(String pkg) {
        HashSet<String> result = new HashSet<String>();
        // Only a missing package is caught, and the set is then returned empty.
        try {
            PackageInfo info = AppContextHolder.getContext().getPackageManager()
                    .getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            if (info != null && info.signatures != null) {
                for (int i = 0; i < info.signatures.length; i++) {
                    result.add(encodeSignature(info.signatures[i].toByteArray()));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }
        return result;
    }

    /**
     * MD5 of the certificate as lower-case hex.
     */
    public static String encodeSignature(byte[] cert) {
        if (cert == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(cert);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking gives 0 to 255, so each byte yields exactly two hex digits: 10 becomes
                // "0a", and 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A failed digest gives "", the same as a null certificate.
            return "";
        }
    }
}

/*
 * Declares native checks on the app's package, signature and runtime device, plus a native
 * byte-array getter, all taking a Context. The static block loads the backing native library
 * through SoLoader when the class is first initialized, so these methods can run only after that
 * library has loaded.
 */
package com.melrevik.libclean;

import android.content.Context;

import com.zenretec.library.util.SoLoader;

/**
 * 应用安全校验的本地方法
 */
public class SecurityAppInfo {
    private static final String ARM_SUFFIX = "_arm";
    private static final String ARM_V7_SUFFIX = "_arm_v7";
    private static final String X86_SUFFIX = "_x86";
    private static final String MIPS_SUFFIX = "_mip";

    public static native boolean checkApkMd5(Context context);

    public static native boolean checkDexMd5(Context context);

    public static native byte[] getSolidKey(Context context);

    public static native boolean checkSignAndPkgName(Context context);

    public static native boolean isEmulator(Context context);

    static {
        SoLoader.loadLibrary("appinfo-mk-2345");
    }
}

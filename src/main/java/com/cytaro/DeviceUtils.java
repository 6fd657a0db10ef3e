/*
 * Static device checks: screen width in pixels from the default display, board-name checks, and
 * EMUI version tests that read a system property by running the getprop shell command and taking
 * its first output line. Each EMUI test reads the property afresh, so every call starts at least
 * one process.
 */
package com.cytaro;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DeviceUtils {
    private static final String BOARD_MEIZU = "meizu";
    private static final String BOARD_XIAOMI = "xiaomi";

    /**
     * Returns 0 for a null context, and also when any exception is thrown while reading the
     * display, such as a null WindowManager.
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        int width = 0;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            manager.getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        } catch (Exception e){
            e.printStackTrace();
        }
        return width;
    }

    /**
     * Compares Build.BOARD, not the manufacturer, ignoring case.
     */
    public static boolean isMeizu() {
        return BOARD_MEIZU.equalsIgnoreCase(Build.BOARD);
    }

    public static boolean isXiaomi() {
        return BOARD_XIAOMI.equalsIgnoreCase(Build.BOARD);
    }

    /**
     * getEmuiVersion() never returns null, so contains() needs no null check; this is an exact
     * match on EmotionUI 3 or a substring match on EmotionUI_3.1.
     */
    public static boolean isEmotionUi3(){
        String emuiVersion = getEmuiVersion();
        return "EmotionUI 3".equals(emuiVersion) || emuiVersion.contains("EmotionUI_3.1");
    }
    public static boolean isEmotionUi30(){
        String emuiVersion = getEmuiVersion();
        return emuiVersion.contains("EmotionUI_3.0");
    }

    public static boolean isEmotionUi(){
        return isEmotionUi30() || isEmotionUi3();
    }

    public static boolean hasEmuiProperty() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui", ""));
    }

    /**
     * Runs getprop once to test that the property is non-empty and again to fetch it; an absent
     * property yields an empty string.
     */
    public static String getEmuiVersion() {
        String version = "";
        if (hasEmuiProperty()){
            version = getSystemProperty("ro.build.version.emui", "");
        }
        return version;
    }
    /**
     * Returns the first line of getprop output, or def when that line is null or empty or an
     * IOException occurs; the finally block closes each stream and destroys the process in
     * separate try blocks, so one failing close does not skip the rest.
     */
    private static String getSystemProperty(String str, String def) {
        Process p = null;
        InputStream is = null;
        BufferedReader bufferedReader = null;
        InputStreamReader isr = null;
        try {
            p = Runtime.getRuntime().exec("getprop "+str);
            is = p.getInputStream();
            isr = new InputStreamReader(is);
            bufferedReader = new BufferedReader(isr, 1024);
            String line = bufferedReader.readLine();
            if (!TextUtils.isEmpty(line)){
                return line;
            }
            return def;
        } catch (IOException e) {
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (IOException e) {
            }
            try {
                if (isr != null)
                    isr.close();
            } catch (IOException e) {
            }
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (p != null)
                    p.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return def;
    }
}

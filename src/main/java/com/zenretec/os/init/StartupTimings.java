/*
 * Holds one process-wide set of seven startup durations. Each duration is recorded through its own
 * setter and read back as a string map by getTimings. Every field starts at 0 and reset puts all
 * of them back to 0, so a timing whose setter was never called reports "0".
 */
package com.zenretec.os.init;

import java.util.HashMap;
import java.util.Map;

public class StartupTimings {

    /**
     * Created eagerly, so getInstance hands back this same object on every call with no locking.
     */
    private static final StartupTimings instance = new StartupTimings();

    private Long applicationInitTime = 0L;
    private Long navigationInitTime = 0L;
    private Long adShowTime = 0L;
    private Long sdkInitTime = 0L;
    private Long homeInitTime = 0L;
    private Long dialogShowTime = 0L;

    private Long adInitTime = 0L;

    private StartupTimings() {

    }

    public static StartupTimings getInstance() {
        return instance;
    }

    public void setAdInitTime(Long time) {
        this.adInitTime = time;
    }

    public void setApplicationInitTime(Long applicationInitTime) {
        this.applicationInitTime = applicationInitTime;
    }

    public void setNavigationInitTime(Long navigationInitTime) {
        this.navigationInitTime = navigationInitTime;
    }

    public void setAdShowTime(Long adShowTime) {
        this.adShowTime = adShowTime;
    }

    public void setSdkInitTime(Long sdkInitTime) {
        this.sdkInitTime = sdkInitTime;
    }

    public void setHomeInitTime(Long homeInitTime) {
        this.homeInitTime = homeInitTime;
    }

    public void setDialogShowTime(Long dialogShowTime) {
        this.dialogShowTime = dialogShowTime;
    }

    /**
     * Clears every timing, including adInitTime, whose setter is named differently from the
     * others.
     */
    public void reset() {
        setSdkInitTime(0L);
        setAdInitTime(0L);
        setApplicationInitTime(0L);
        setNavigationInitTime(0L);
        setAdShowTime(0L);
        setHomeInitTime(0L);
        setDialogShowTime(0L);
    }

    /**
     * Builds a new map on every call, with one key per field. The capacity of 7 is only an initial
     * size hint. A field set to null comes out as the string "null", because the Long goes through
     * String.valueOf(Object).
     */
    public Map<String, String> getTimings() {
        Map<String, String> data = new HashMap<>(7);
        data.put("applicationInit", String.valueOf(applicationInitTime));
        data.put("navigationInit", String.valueOf(navigationInitTime));
        data.put("adShow", String.valueOf(adShowTime));
        data.put("sdkInit", String.valueOf(sdkInitTime));
        data.put("homeInit", String.valueOf(homeInitTime));
        data.put("dialogShow", String.valueOf(dialogShowTime));
        data.put("adInit", String.valueOf(adInitTime));
        return data;
    }

}

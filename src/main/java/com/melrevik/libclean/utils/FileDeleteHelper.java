/*
 * Deletes a single file on a background executor and reports the outcome to an optional callback.
 * The nested DateUtils formats timestamps and compares them by calendar day, range or age. Day
 * comparisons format both times as yyyyMMdd in the default time zone and compare the resulting
 * strings.
 */
package com.melrevik.libclean.utils;

import android.text.TextUtils;

import com.melrevik.libclean.DeleteCallback;
import com.cytaro.BackgroundExecutor;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FileDeleteHelper {

    /**
     * Returns without calling the callback when the path is empty or does not exist. The callback
     * runs on the executor's thread. Because deleteFileByPath removes regular files only, a
     * directory path reports deleteFailed.
     */
    public static void deleteAsync(final String path, final DeleteCallback callback) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (!new File(path).exists()) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean deleted = FileUtils.deleteFileByPath(path);
                if (callback != null) {
                    if (deleted) {
                        callback.deleteSuccess();
                    } else {
                        callback.deleteFailed();
                    }
                }
            }
        });
    }

    public static class DateUtils {

        public static final String dateTimePattern = "yyyy-MM-dd HH:mm:ss";


        public static String formatDateMinute(Long date) {
            Calendar cal = Calendar.getInstance();
            // Values below 100 are taken as unset and replaced with the current time.
            if (date < 100) {
                date = System.currentTimeMillis();
            }
            cal.setTimeInMillis(date);
            SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return dateFmt.format(cal.getTime());
        }


        public static String formatDate(Long date) {
            Calendar cal = Calendar.getInstance();
            if (date < 100) {
                date = System.currentTimeMillis();
            }
            cal.setTimeInMillis(date);
            SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd");
            return dateFmt.format(cal.getTime());
        }


        public static String formatHourMinute(long date) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date d1 = new Date(date);
            String t1 = sdf.format(d1);
            return t1;
        }


        public static boolean isSameDay(long date) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date d1 = new Date();
            Date d2 = new Date(date);
            String t1 = sdf.format(d1);
            String t2 = sdf.format(d2);
            if (t1.equals(t2)) {
                return true;
            }
            return false;
        }


        public static boolean isBeforeDay(long date) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date d1 = new Date();
            Date d2 = new Date(date);
            String t1 = sdf.format(d1);
            String t2 = sdf.format(d2);
            // Fixed-width digit strings sort like dates, so this is true only when the given time
            // falls on an earlier calendar day than today; the same or a later day gives false.
            if (t1.compareTo(t2) > 0) {
                return true;
            }
            return false;
        }


        public static boolean isPast(Date date) {
            return new Date().compareTo(date) > 0;
        }

        public static Date parseDate(String pattern, String date) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date d = null;
            try {
                // Returns null when the text does not match the pattern; the error is only
                // printed.
                d = sdf.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return d;
        }


        public static boolean isWithinRange(String pattern, String startDateStr, String endDateStr) {
            Date startDate = parseDate(pattern, startDateStr);
            Date endDate = parseDate(pattern, endDateStr);
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            // Formatting now and parsing it back drops fields finer than the pattern, so with
            // yyyy-MM-dd, today compares equal to a bound set on today.
            String dates = sdf.format(new Date());
            Date currentDate = parseDate(pattern, dates);
            // Date.compareTo yields -1, 0 or 1, and the product is zero or negative only when now
            // lies between the bounds inclusive, in either order. For example, start before now
            // gives 1 and end after now gives -1, so the product is -1 and the result is true.
            return currentDate.compareTo(startDate) * currentDate.compareTo(endDate) <= 0;
        }


        public static boolean isIconCacheToday() {
            Long last = SpUtils.getDefaultPref("com.melrevik.sp.key.icon_cache_time", -1L);
            // The -1 default marks no stored time, which counts as not today.
            if (last < 0) {
                return false;
            }
            return isSameDay(last);
        }

        public static boolean isOlderThanDays(long days, long time) {
            long cur = new Date().getTime();
            // The test is strictly greater, so a time exactly days times 86,400,000 ms ago is not
            // yet older.
            if (cur - time > days * 24 * 60 * 60 * 1000L) {
                return true;
            }
            return false;
        }


        public static boolean isSameDate(long time1, long time2) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date d1 = new Date(time1);
            Date d2 = new Date(time2);
            String t1 = sdf.format(d1);
            String t2 = sdf.format(d2);
            if (t1.equals(t2)) {
                return true;
            }
            return false;
        }


        public static long currentTimeSeconds() {
            long time = System.currentTimeMillis() / 1000;
            return time;
        }


        public static String formatDurationDays(long dur) {
            long daySec = 24 * 60 * 60 * 1000;
            long day = dur / daySec;
            // Rounds up to whole days, so 1 ms gives 1, 86,400,000 gives 1, 86,400,001 gives 2 and
            // 0 gives 0, followed by the day character.
            if (dur % daySec != 0) {
                day++;
            }
            String ret = "" + day + "天";
            return ret;
        }
    }

}

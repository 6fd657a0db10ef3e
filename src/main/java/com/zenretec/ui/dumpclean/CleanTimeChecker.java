/*
 * Static helpers for dates and durations, each building its own SimpleDateFormat in the default
 * locale and time zone. Day-level checks format both instants as "yyyyMMdd" and compare the
 * strings, so the day boundary follows the device's local midnight.
 */
package com.zenretec.ui.dumpclean;

import com.zenretec.util.PreferenceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 用于检测各项检查检查的间隔时间、是否过期、格式化时间以及时间戳格式化等等
 */
public class CleanTimeChecker {

  public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

  /**
   * Strictly after: a date equal to now returns false.
   */
  public static boolean isPast(Date date) {
    Date now = new Date();
    return now.compareTo(date) > 0;
  }

  /**
   * Returns null when the text does not match the format, so callers must handle a null Date.
   */
  public static Date parseDate(String format, String strDate) {
    SimpleDateFormat formatter = new SimpleDateFormat(format);
    Date date = null;
    try {
      date = formatter.parse(strDate);
    } catch (ParseException ex) {
      ex.printStackTrace();
    }
    return date;
  }

  public static boolean isWithinRange(String format, String fromDate, String toDate) {
    Date from = parseDate(format, fromDate);
    Date to = parseDate(format, toDate);
    // Round-tripping now through the same format drops the fields the format lacks; with "HH:mm"
    // all three dates fall on the same base day, so only time of day is compared.
    Date now = parseDate(format, new SimpleDateFormat(format).format(new Date()));
    // The product of the two comparison signs is at most 0 when now lies between the bounds
    // inclusive, in either order; e.g. after from (1) and before to (-1) gives -1.
    return (now.compareTo(from) * now.compareTo(to)) <= 0;
  }

  /**
   * 判断时间是否在今天
   */
  public static boolean isToday(long time) {
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
    return format.format(new Date()).equals(format.format(new Date(time)));

  }

  /**
   * 判断图标缓存时间是否在今天
   */
  public static boolean isIconCacheToday() {
    long time = PreferenceUtils
        .getLong("com.melrevik.sp.key.icon_cache_time", -1L);
    // The default -1 stands for no stored time and is rejected before the day check.
    return time >= 0 && isToday(time);
  }

  /**
   * 判断日期是否小于今天
   */
  public static boolean isPastDay(long time) {
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
    // Fixed-width digit strings sort in date order, so "20240301" > "20240229" means the time is
    // on an earlier day.
    return format.format(new Date()).compareTo(format.format(new Date(time))) > 0;
  }


  /**
   * 格式化时间
   */
  public static String formatDateTime(Long time) {
    // Values below 100 are treated as unset and replaced with the current time.
    if (time < 100) {
      time = System.currentTimeMillis();
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    return format.format(calendar.getTime());
  }

  /**
   * 格式化时间
   */
  public static String formatDate(Long time) {
    if (time < 100) {
      time = System.currentTimeMillis();
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    return format.format(calendar.getTime());
  }

  /**
   * 格式化时间
   */
  public static String formatTime(long time) {

    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
    return format.format(new Date(time));

  }

  /**
   * 判断与今天的时间间隔是否超过n天
   * @param interval 间隔时间（天）
   * @param from 上次检查的时间戳
   * @return 超过true，否则false
   */
  public static boolean isOlderThanDays(long interval, long from) {
    // Long arithmetic; e.g. interval 3 gives 259,200,000 ms, and exactly that age is not yet
    // older.
    return (new Date().getTime() - from) > (interval * 24 * 60 * 60 * 1000);
  }

  /**
   * 判断两个时间是否在同一天
   */
  public static boolean isSameDay(long time1, long time2) {
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
    return format.format(new Date(time1)).equals(format.format(new Date(time2)));

  }

  /**
   * 获取当前时间戳，单位为秒
   */
  public static long currentTimeSeconds() {
    return System.currentTimeMillis() / 1000;
  }


  public static String formatDays(long millis) {
    long day = 1000 * 60 * 60 * 24;
    // Rounds partial days up: 1 ms gives 1天, 86,400,000 gives 1天, 86,400,001 gives 2天, and 0 gives
    // 0天.
    long dayCount = (millis / day) + ((millis % day == 0) ? 0 : 1);
    return String.valueOf(dayCount).concat("天");
  }


  /**
   * Truncates to whole units; e.g. 3,725,000 ms is 3725 s, then 62 minutes, giving "1小时2分钟".
   */
  public static String formatDuration(long millis) {
    long temp = millis / 1000;
    if (temp < TimeUnit.MINUTES.toSeconds(1)) {
      return temp + "秒钟";
    } else if (temp < TimeUnit.HOURS.toSeconds(1)) {
      return temp / 60 + "分钟";
    } else {
      temp = temp / 60;
      return temp / 60 + "小时" + temp % 60 + "分钟";
    }
  }


}

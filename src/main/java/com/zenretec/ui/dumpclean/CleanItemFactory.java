/*
 * Builds the ordered list of clean-feature cards as CleanItem objects. Each card gets an integer
 * type code, a title, summary and action text read from the context held by AppActivityTracker,
 * and big and small icon Uris built from drawable ids. Most cards are always added. The type-2 and
 * type-9 cards depend on CleanCommonTools install checks, and the type-1 card depends on
 * isCleanEnabled. Every call to getCleanItems builds a new list, so the strings are resolved again
 * each time.
 */
package com.zenretec.ui.dumpclean;

import android.net.Uri;

import com.cytaro.AppUtils;
import com.cytaro.CleanItem;
import com.zenretec.R;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.util.ActivityUtils2;
import com.zenretec.util.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class CleanItemFactory {

  /**
   * Four hours in milliseconds: 1000 * 60 * 60 * 4 = 14,400,000.
   */
  private static final long checkIntervalMs = 1000L * 60 * 60 * 4;

  // 微信已安装且距上次微信清理已超过间隔时间
  private static boolean shouldCheckWeChat() {
    if (!AppUtils.isAppInstalled("com.tencent.mm")) {
      return false;
    }

    // True once the stored clean timestamp is at least four hours old; e.g. a clean five hours ago
    // gives 18,000,000 >= 14,400,000. A stored 0 makes the difference the whole current epoch
    // time, so the result is true.
    return System.currentTimeMillis() - AppSettings.getWechatCleanTime() >= checkIntervalMs;

  }

  /**
   * Returns a new mutable list, so callers may reorder or trim it without affecting later calls.
   */
  public static List<CleanItem> getCleanItems() {
    List<CleanItem> cleanItems = buildCleanItems();
    return cleanItems;
  }

  private static List<CleanItem> buildCleanItems() {
    List<CleanItem> cleanItems = new ArrayList<CleanItem>();

    CleanItem rubbishItem = new CleanItem();
    rubbishItem.type = 5;
    rubbishItem.title = AppActivityTracker.getContext()
        .getString(R.string.rubbish_clean_title);
    rubbishItem.summary = AppActivityTracker.getContext()
        .getString(R.string.rubbish_clean_common_functions_tip);
    rubbishItem.actionText = AppActivityTracker.getContext()
        .getString(R.string.goto_clean);
    rubbishItem.bigIcon = Uri.parse("res:///" + R.drawable.card_bg_gaoqinglajihui);
    rubbishItem.smallIcon = Uri.parse("res:///" + R.drawable.card_ico_gaoqinglajihui);
    cleanItems.add(rubbishItem);

    // Because this card is added only when installed, the index of every later card shifts by one,
    // so callers should identify cards by type rather than by position.
    if (CleanCommonTools.isWeChatInstalled()) {
      CleanItem cleanWeChat = new CleanItem();
      cleanWeChat.type = 2;
      cleanWeChat.title = AppActivityTracker.getContext()
          .getString(R.string.clear_over_tool_weChat_clean_title);
      cleanWeChat.summary = AppActivityTracker.getContext()
          .getString(R.string.clear_over_tool_weChat_clean_content);
      cleanWeChat.actionText = AppActivityTracker.getContext()
          .getString(R.string.goto_clean);
      cleanWeChat.bigIcon = Uri.parse("res:///" + R.drawable.card_bg_wechat);
      cleanWeChat.smallIcon = Uri.parse("res:///" + R.drawable.card_ico_wechat);
      cleanItems.add(cleanWeChat);
    }

    CleanItem videoItem = new CleanItem();
    videoItem.type = 4;
    videoItem.title = AppActivityTracker.getContext()
        .getString(R.string.clear_over_tool_video_clean_title);
    videoItem.summary = AppActivityTracker.getContext()
        .getString(R.string.clear_over_tool_video_clean_content);
    videoItem.actionText = AppActivityTracker.getContext().getString(R.string.goto_clean);
    videoItem.bigIcon = Uri.parse("res:///" + R.drawable.card_bg_xingshidaquan);
    videoItem.smallIcon = Uri.parse("res:///" + R.drawable.card_ico_xingshidaquan);
    cleanItems.add(videoItem);

    CleanItem picItem = new CleanItem();
    picItem.type = 6;
    picItem.title = AppActivityTracker.getContext()
        .getString(R.string.clear_over_tool_pic_clean_title);
    picItem.summary = AppActivityTracker.getContext()
        .getString(R.string.clear_over_tool_video_clean_content);
    picItem.actionText = AppActivityTracker.getContext().getString(R.string.goto_clean);
    picItem.bigIcon = Uri.parse("res:///" + R.drawable.card_bg_timishenqi);
    picItem.smallIcon = Uri.parse("res:///" + R.drawable.card_ico_timeshenqi);
    cleanItems.add(picItem);

    CleanItem items = new CleanItem();
    items.type = 3;
    items.title = AppActivityTracker.getContext()
        .getString(R.string.clear_over_tool_apk_clean_title);
    items.summary = AppActivityTracker.getContext()
        .getString(R.string.clear_over_tool_apk_clean_content);
    items.actionText = AppActivityTracker.getContext().getString(R.string.goto_clean);
    items.bigIcon = Uri.parse("res:///" + R.drawable.card_bg_mianxianzhuangan);
    items.smallIcon = Uri.parse("res:///" + R.drawable.card_ico_mianxianzhuangan);
    cleanItems.add(items);

    CleanItem cleanItem = new CleanItem();
    cleanItem.type = 7;
    cleanItem.title = AppActivityTracker.getContext()
        .getString(R.string.resident_notification_cpu_cool);

    cleanItem.summary = AppActivityTracker.getContext()
        .getString(R.string.clear_over_tool_video_clean_content);
    // This card and the type-8 card use their own action strings, where the others use goto_clean.
    cleanItem.actionText = AppActivityTracker.getContext().getString(R.string.goto_cpu_clean);
    cleanItem.bigIcon = Uri.parse("res:///" + R.drawable.card_bg_thiwen);
    cleanItem.smallIcon = Uri.parse("res:///" + R.drawable.card_ico_thiwen);
    cleanItems.add(cleanItem);

    CleanItem powerItem = new CleanItem();
    powerItem.type = 8;
    powerItem.title = AppActivityTracker.getContext()
        .getString(R.string.resident_notification_super_power);
    powerItem.summary = AppActivityTracker.getContext()
        .getString(R.string.clear_over_tool_video_clean_content);
    powerItem.actionText = AppActivityTracker.getContext().getString(R.string.goto_power_clean);
    powerItem.bigIcon = Uri.parse("res:///" + R.drawable.card_bg_yidiandianhao);
    powerItem.smallIcon = Uri.parse("res:///" + R.drawable.card_ico_yidiandianhao);
    cleanItems.add(powerItem);

    // The type-9 card is added only when CleanCommonTools.isQqInstalled returns true.
    if (CleanCommonTools.isQqInstalled()) {
      CleanItem cleanIndulgence = new CleanItem();
      cleanIndulgence.type = 9;
      cleanIndulgence.title = AppActivityTracker.getContext().getString(R.string.qq_clean_title);
      cleanIndulgence.summary = AppActivityTracker.getContext()
          .getString(R.string.clear_over_tool_video_clean_content);
      cleanIndulgence.actionText = AppActivityTracker.getContext().getString(R.string.goto_clean);
      cleanIndulgence.bigIcon = Uri.parse("res:///" + R.drawable.card_bg_yindaoqingli);
      cleanIndulgence.smallIcon = Uri.parse("res:///" + R.drawable.card_ico_yindaoqingli);
      cleanItems.add(cleanIndulgence);
    }

    // The type-1 card is added last, and only when isCleanEnabled returns false.
    if (!isCleanEnabled()) {
      CleanItem notifyItem = new CleanItem();
      notifyItem.type = 1;
      notifyItem.title = AppActivityTracker.getContext().getString(R.string.notification_clean);
      notifyItem.summary = AppActivityTracker.getContext()
          .getString(R.string.clear_over_tool_notify_content);
      notifyItem.actionText = AppActivityTracker.getContext().getString(R.string.goto_clean);
      notifyItem.bigIcon = Uri.parse("res:///" + R.drawable.card_bg_tonzhilanqingli);
      notifyItem.smallIcon = Uri.parse("res:///" + R.drawable.card_ico_tongzhilanqingli);
      cleanItems.add(notifyItem);
    }

    return cleanItems;
  }


  /**
   * Delegates to ActivityUtils2.isNotificationEnabled with the tracked app context; a true result
   * keeps the type-1 card out of the list.
   */
  public static boolean isCleanEnabled() {
    return ActivityUtils2
        .isNotificationEnabled(AppActivityTracker.getContext()
        );
  }
}

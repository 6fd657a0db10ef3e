/*
 * Base class for a cleanup-finished screen that suggests further cleaning tools to the user.
 * setupContent loads candidate items from CleanItemFactory, and the filter drops any type cleaned
 * within the last 4 hours and the size-gated types below 10 MiB. The remaining items are sorted so
 * that the large junk, WeChat and app-grid items lead, and then createHeadContainer marks
 * push-enabled items and picks which tool recommendation view to bind. The item list and the tool
 * views are inherited fields shared along this path, and subclasses receive the raw list through
 * onCleanItemsLoaded.
 */
package com.zenretec.ui.dumpclean;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.melrevik.libclean.ScanHelp;
import com.melrevik.libclean.tencent.interfaces.TencentJunkScanner;
import com.cytaro.CleanItem;
import com.cytaro.RxTransformers;
import com.zenretec.library.util.statistic.StatEvent;
import com.zenretec.library.util.statistic.StatisticSender;
import com.zenretec.ui.dumpclean.component.ToolRecommendAutoAndNotificationView;
import com.zenretec.util.AppSettings;
import com.zenretec.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public abstract class DefaultCleanOverFragment extends ClearOverFragment {
    //门槛10M：类型5、2、3的清理项需满足10M以上才展示
    private static final int MIN_SIZE_BYTES = 10 * 1024 * 1024;
    //门槛： 如果离上次清理时间<4小时不显示
    private static final long MIN_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(4);

    // 是否开启推送
    private boolean pushEnabled = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        super.initView(inflater, view, savedInstanceState);

        // Sends the page-show event, using the subclass's ad position as the event type.
        StatisticSender.sendPropEvent(new StatEvent.Builder()
                .setEventName("show")
                .setType(getAdPosition())
                .setPageName("cleanFinish")
                .build());
    }


    /**
     * 创建工具头布局
     */
    private void createHeadContainer() {
        // This can run after an asynchronous load, so it bails out once the fragment has lost its
        // context or is no longer added.
        if (getContext() == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        if (CollectionUtils.isEmpty(cleanItems)) {
            return;
        }

        //查询应用推送权限
        for (CleanItem item : cleanItems) {
            if (item == null) {
                continue;
            }
            // Only type 1 items can end up enabled. Every other type is set to false here.
            item.enabled = isPushPermissionEnabled(item.type);
            // The request event fires for a type 1 item that reads as enabled while pushEnabled,
            // captured just before in onNext, was false.
            if (item.type == 1 && !pushEnabled && item.enabled) {
                StatisticSender.sendPropEvent(new StatEvent.Builder()
                        .setEventName("request")
                        .setType(getAdPosition())
                        .setPageName("cleanFinish")
                        .setPosition("pushPermission")
                        .setRequestType("TRUE")
                        .build());
            }
        }

        //工具推荐  通知栏工具与开启自启动权限并存的情况下 优先推荐自启动
        if (ToolRecommendAutoAndNotificationView.shouldRecommendAutoClean()) {
            // Auto-start takes priority over the notification tool. Both of these branches bind
            // the auto tool view (with true or false) and hide the notification view. Only the
            // last branch shows the notification view, bound to the first sorted item, which
            // exists because of the empty check above.
            if (autoToolView != null)
                autoToolView.bind(true);
            if (notifyToolView != null)
                notifyToolView.setVisibility(View.GONE);
        } else if (ToolRecommendAutoAndNotificationView.shouldRecommendNotification()) {
            if (autoToolView != null)
                autoToolView.bind(false);
            if (notifyToolView != null)
                notifyToolView.setVisibility(View.GONE);
        } else {
            if (notifyToolView != null)
                notifyToolView.bind(cleanItems.get(0));
            if (autoToolView != null)
                autoToolView.setVisibility(View.GONE);
        }
    }


    /**
     * True only for type 1, and then only when CleanItemFactory reports cleaning as enabled.
     */
    private boolean isPushPermissionEnabled(int type) {
        if (type != 1) {
            return false;
        }

        return CleanItemFactory.isCleanEnabled();
    }

    @Override
    protected void setupContent() {
        // The factory is queried inside the subscribe function with the io scheduler requested.
        // The source emits one list and never completes.
        Observable.create(new Observable.OnSubscribe<List<CleanItem>>() {

            @Override
            public void call(Subscriber<? super List<CleanItem>> subscriber) {
                List<CleanItem> items = CleanItemFactory.getCleanItems();
                // Subclasses get the full, unfiltered list before any filtering or sorting
                // happens.
                onCleanItemsLoaded(items);
                subscriber.onNext(items);
            }
        })
                .compose(RxTransformers.<List<CleanItem>>ioToMain())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<CleanItem>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Load failures are ignored, so the head container is simply not built.
                    @Override
                    public void onError(Throwable error) {

                    }

                    @Override
                    public void onNext(List<CleanItem> cleanItems) {
                        if (cleanItems != null && cleanItems.size() > 0) {
                            // Items that pass the filter are appended to any list the fragment
                            // already holds. A new list is created only when the field is null.
                            DefaultCleanOverFragment.this.cleanItems = DefaultCleanOverFragment.this.cleanItems == null ? new ArrayList<CleanItem>() : DefaultCleanOverFragment.this.cleanItems;
                            long now = System.currentTimeMillis();
                            //距上次清理不足4小时或大小不满足要求的不显示
                            for (CleanItem item : cleanItems) {
                                if (item == null) {
                                    continue;
                                }
                                if (!isRecentlyCleaned(item.type, now)) {
                                    DefaultCleanOverFragment.this.cleanItems.add(item);
                                }
                            }

                            // The list is sorted in place, so the field itself ends up reordered.
                            sortCleanItems(DefaultCleanOverFragment.this.cleanItems);

                            pushEnabled = isPushPermissionEnabled(1);

                            createHeadContainer();
                        }
                    }
                });
    }

    /**
     * Returns true when an item should be hidden. For example, a type 5 item last cleaned 3 hours
     * ago gives 10,800,000 ms, which is under 14,400,000 ms, so it is hidden. Types 5, 2 and 3 are
     * also hidden when their scanned size is under 10,485,760 bytes. Math.abs treats a future
     * timestamp by its distance as well.
     */
    private boolean isRecentlyCleaned(int type, long now) {
        if (type == 5) {
            if (Math.abs(now - AppSettings.getCleanFinishTime()) < MIN_INTERVAL_MILLIS) {
                return true;
            }

            if (ScanHelp.getInstance().getTotalSize() < MIN_SIZE_BYTES) {
                return true;
            }
        } else if (type == 2) {
            if (Math.abs(now - AppSettings.getWechatCleanTime()) < MIN_INTERVAL_MILLIS) {
                return true;
            }

            if (TencentJunkScanner.getDefaultScanner().getTotalSize() < MIN_SIZE_BYTES) {
                return true;
            }

        } else if (type == 4) {
            if (Math.abs(now - AppSettings.getCleanVideoFinishTime()) < MIN_INTERVAL_MILLIS) {
                return true;
            }
        } else if (type == 6) {
            if (Math.abs(now - AppSettings.getCleanPicFinishTime()) < MIN_INTERVAL_MILLIS) {
                return true;
            }
        } else if (type == 3) {
            if (Math.abs(now - AppSettings.getCleanApkFinishTime()) < MIN_INTERVAL_MILLIS) {
                return true;
            }

            if (ScanHelp.getInstance().getAppSize() < MIN_SIZE_BYTES) {
                return true;
            }
        } else if (type == 7) {
            if (Math.abs(now - AppSettings.getCleanCpuFinishTime()) < MIN_INTERVAL_MILLIS) {
                return true;
            }
        } else if (type == 8) {
            if (Math.abs(now - AppSettings.getCleanPowerFinishTime()) < MIN_INTERVAL_MILLIS) {
                return true;
            }
        } else if (type == 9) {
            if (Math.abs(now - AppSettings.getCleanQqFinishTime()) < MIN_INTERVAL_MILLIS) {
                return true;
            }
        } else if (type == 1) {
            if (Math.abs(now - AppSettings.getCleanNotifyFinishTime()) < MIN_INTERVAL_MILLIS) {
                return true;
            }
        }
        // Types with no branch here, and any type that passes its checks, are always kept.
        return false;
    }

    /**
     * 类型5、2、3的清理项(大于10M时)排在前面，其余按原顺序排在后面
     */
    private List<CleanItem> sortCleanItems(List<CleanItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            return items;
        }

        List<CleanItem> headItems = new ArrayList<>(items.size());
        List<CleanItem> footItems = new ArrayList<>(items.size());

        CleanItem junkCleanItem = null;
        CleanItem wechatCleanItem = null;
        CleanItem appGridCleanItem = null;

        for (CleanItem cleanItem : items) {
            if (cleanItem == null)
                continue;

            // When a size-gated item is below 10 MiB, its slot is set to null instead of keeping
            // the item. Because the slot then matches nothing in the second loop, the item goes to
            // the foot list. If the same type appears more than once, the last occurrence decides
            // the slot.
            if (cleanItem.type == 5) {
                if (ScanHelp.getInstance().getTotalSize() < MIN_SIZE_BYTES) {
                    cleanItem = null;
                }
                junkCleanItem = cleanItem;
            } else if (cleanItem.type == 2) {
                if (TencentJunkScanner.getDefaultScanner().getTotalSize() < MIN_SIZE_BYTES) {
                    cleanItem = null;
                }
                wechatCleanItem = cleanItem;
            } else if (cleanItem.type == 3) {
                if (ScanHelp.getInstance().getAppSize() < MIN_SIZE_BYTES) {
                    cleanItem = null;
                }
                appGridCleanItem = cleanItem;
            }
        }

        if (junkCleanItem != null) {
            headItems.add(junkCleanItem);
        }

        if (wechatCleanItem != null) {
            headItems.add(wechatCleanItem);
        }

        if (appGridCleanItem != null) {
            headItems.add(appGridCleanItem);
        }

        for (CleanItem cleanItem : items) {
            if (cleanItem == null)
                continue;

            // Items are compared by identity, so only the exact objects held in the three slots
            // are left out of the foot list.
            if (cleanItem == junkCleanItem || cleanItem == wechatCleanItem || cleanItem == appGridCleanItem) {
                continue;
            }

            footItems.add(cleanItem);
        }

        headItems.addAll(footItems);
        // The caller's list is rewritten rather than replaced, so references to it see the new
        // order.
        items.clear();
        items.addAll(headItems);

        return items;
    }

    /**
     * Called on the thread that runs the subscribe function, with the list exactly as the factory
     * returned it.
     */
    protected abstract void onCleanItemsLoaded(List<CleanItem> cleanItems);

    /**
     * Left empty on purpose, so this screen does nothing extra when it resumes.
     */
    @Override
    protected void refreshOnResume() {

    }
}

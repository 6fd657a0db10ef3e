/*
 * Sends statistics events through the WlbStatistic app client in three forms: plain named events,
 * property events built from a StatEvent, and self-defined JSON events. The static initializer
 * runs once, when the class is first used, and reads the context and version from
 * AppContextHolder. That holder must therefore be filled before any method here is called, which
 * CleanApplication.injectAppUtils does. Every send path looks up the client again and returns
 * quietly when it is null. dispatchEvent routes an arbitrary object to the matching path by its
 * runtime type.
 */
package com.zenretec.library.util.statistic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.statistic2345.IWlbClient;
import com.statistic2345.WlbPropEvent;
import com.statistic2345.WlbStatistic;
import com.zenretec.library.AppConfig;
import com.zenretec.library.util.AppContextHolder;

import org.json.JSONObject;

/**
 * 统计事件发送工具
 */
public final class StatisticSender {

    private StatisticSender() {
    }


    static {

        // 初始化统计客户端的版本信息
        IWlbClient iWlbClient = WlbStatistic.getAppClient(AppContextHolder.getContext());

        // If no client exists when the class loads, the version info is never set afterwards,
        // because this block does not run again.
        if (null != iWlbClient) {

            iWlbClient.setVersionCode(AppContextHolder.getVersionCode());
            iWlbClient.setVersionName(AppContextHolder.getVersionName());
        }
    }



    /**
     * 记录一个事件
     *
     * @param event 事件
     */
    public static void recordEvent(String event) {
        // Delegates unchanged to sendEvent(String); the push dispatchers and dispatchEvent reach
        // the client through here.
        sendEvent(event);
    }

    /**
     * 发送一个事件
     *
     * @param event 事件
     */
    public static void sendEvent(String event) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        // Uses the application context held by AppContextHolder, not a context supplied by the
        // caller.
        sendEventToClient(event, AppContextHolder.getContext());
    }

    private static void sendEventToClient(final String event, Context context) {
        // Checked again because this method is the common sink; a null or empty name never reaches
        // client.onEvent.
        if (TextUtils.isEmpty(event)) {
            return;
        }

        IWlbClient client = WlbStatistic.getAppClient(context);
        if (client == null) {
            return;
        }
        client.onEvent(event);

        // The toast is posted to the main looper so this method can be called from any thread;
        // event is final so the Runnable can capture it.
        if (AppConfig.showStatisticToast) {
            Handler mainHandler = new Handler(Looper.getMainLooper());

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContextHolder.getContext(), event, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void sendPropEventBasic(String eventName, String type, String pageName) {
        // If any argument is empty, the event is dropped entirely rather than sent with missing
        // fields.
        if(TextUtils.isEmpty(eventName) ||TextUtils.isEmpty(type) || TextUtils.isEmpty(pageName)) {
            return;
        }

        StatEvent statEvent = new StatEvent.Builder().setEventName(eventName).setType(type).setPageName(pageName).build();
        sendPropEvent(statEvent);
    }

    public static void sendPropEventFull(String eventName, String type, String pageName, String position) {
        // Same as sendPropEventBasic, but position is also required to be non-empty.
        if(TextUtils.isEmpty(eventName) ||TextUtils.isEmpty(type) || TextUtils.isEmpty(pageName) || TextUtils.isEmpty(position)) {
            return;
        }

        StatEvent statEvent = new StatEvent.Builder().setEventName(eventName).setType(type).setPageName(pageName).setPosition(position).build();
        sendPropEvent(statEvent);
    }

    /**
     * Overload of sendEvent for StatEvent; it behaves exactly like sendPropEvent.
     */
    public static void sendEvent(StatEvent statEvent) {
        sendPropEvent(statEvent);
    }

    public static void sendPropEvent(StatEvent statEvent) {
        if(null == statEvent) return;

        IWlbClient wlbClient = WlbStatistic.getAppClient(AppContextHolder.getContext());
        if (wlbClient == null) {
            return;
        }

        // Every StatEvent field, null or not, is copied onto the client's property event; extProps
        // may be null when no extended property was set.
        final WlbPropEvent e = wlbClient.newPropEvent(statEvent.eventName)
            .pageName(statEvent.pageName)
            .position(statEvent.position)
            .type(statEvent.type)

            .adsource(statEvent.adSource)
            .clickRelativeCoordinate(statEvent.clickX, statEvent.clickY)
            .presentLink(statEvent.presentLink)
            .lastLink(statEvent.lastLink)
            .picId(statEvent.picId)

            .requestType(statEvent.requestType)
            .htmlVersion(statEvent.htmlVersion)
            .taskid(statEvent.taskId)

            .column1(statEvent.column1)
            .column2(statEvent.column2)
            .column3(statEvent.column3)
            .column4(statEvent.column4)
            .column5(statEvent.column5)

            .addExtendProps(statEvent.extProps);

        // sendNow() is used only for events built with markSendNow; all other events go through
        // send().
        if (statEvent.sendNow) {
            e.sendNow();
        } else {
            e.send();
        }
    }

    /**
     * 推送第一类统计
     *
     * @param pushEvent
     */
    public static void dispatchPushEventOne(PushEvent pushEvent) {
        if (pushEvent == null) {
            return;
        }
        // Only type 1 is recorded here; a PushEvent of type 2 or any other type does nothing in
        // this method.
        if (TYPE_PUSH_ONE == pushEvent.getType()) {
            recordEvent(pushEvent.getPostEvent());
        }
    }

    public static void dispatchPushEventTwo(PushEvent pushEvent) {
        if (pushEvent == null) {
            return;
        }
        if (TYPE_PUSH_TWO == pushEvent.getType()) {
            recordEvent(pushEvent.getPostEvent());
        }
    }

    /**
     * 统一暴露请求数据的接口
     * @param pushEvent
     */
    public static void dispatchEvent(Object pushEvent) {

        if(null == pushEvent) return;
        // Only PushEvent, String and StatEvent are handled; any other object is ignored.
        if(pushEvent instanceof PushEvent) {
            // Both dispatchers are called, but each checks its own type. A type 1 event is
            // recorded once by the first, a type 2 event once by the second, and any other type is
            // dropped.
            dispatchPushEventOne((PushEvent) pushEvent);
            dispatchPushEventTwo((PushEvent) pushEvent);
        } else if(pushEvent instanceof String) {
            recordEvent((String) pushEvent);
        } else if (pushEvent instanceof StatEvent) {
            sendPropEvent((StatEvent) pushEvent);
        }

    }

    /**
     * Type values compared with PushEvent.getType() by the two push dispatchers.
     */
    public static final int TYPE_PUSH_ONE = 1;
    public static final int TYPE_PUSH_TWO = 2;

    /**
     * 发送自定义事件
     *
     * @param jsonObject
     */
    public static void sendSelfDefinedEvent(JSONObject jsonObject) {
        if(null == jsonObject) return;

        IWlbClient wlbClient = WlbStatistic.getAppClient(AppContextHolder.getContext());
        if (wlbClient == null) {
            return;
        }

        // The JSON object is handed over as it is; its content is not checked here.
        wlbClient.onSelfDefinedEvent(jsonObject);

    }


}

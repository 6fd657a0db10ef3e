// Stand-in (stubs/) for the maker's statistics SDK, written from the app's calls.
package com.statistic2345;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's statistics property event: collects its properties and, on send,
 * hands them to the in-process client, which keeps them.
 */
public class WlbPropEvent {

    private final Map<String, String> props = new LinkedHashMap<>();

    WlbPropEvent(String eventName) {
        props.put("eventName", eventName);
    }

    private WlbPropEvent put(String key, String value) {
        if (value != null) {
            props.put(key, value);
        }
        return this;
    }

    public WlbPropEvent pageName(String value) {
        return put("pageName", value);
    }

    public WlbPropEvent position(String value) {
        return put("position", value);
    }

    public WlbPropEvent type(String value) {
        return put("type", value);
    }

    public WlbPropEvent adsource(String value) {
        return put("adsource", value);
    }

    public WlbPropEvent clickRelativeCoordinate(String x, String y) {
        put("clickX", x);
        return put("clickY", y);
    }

    public WlbPropEvent presentLink(String value) {
        return put("presentLink", value);
    }

    public WlbPropEvent lastLink(String value) {
        return put("lastLink", value);
    }

    public WlbPropEvent picId(String value) {
        return put("picId", value);
    }

    public WlbPropEvent requestType(String value) {
        return put("requestType", value);
    }

    public WlbPropEvent htmlVersion(String value) {
        return put("htmlVersion", value);
    }

    public WlbPropEvent taskid(String value) {
        return put("taskid", value);
    }

    public WlbPropEvent column1(String value) {
        return put("column1", value);
    }

    public WlbPropEvent column2(String value) {
        return put("column2", value);
    }

    public WlbPropEvent column3(String value) {
        return put("column3", value);
    }

    public WlbPropEvent column4(String value) {
        return put("column4", value);
    }

    public WlbPropEvent column5(String value) {
        return put("column5", value);
    }

    public WlbPropEvent addExtendProps(Map<String, String> extend) {
        if (extend != null) {
            for (Map.Entry<String, String> entry : extend.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public void send() {
        WlbStatistic.keep(props);
    }

    public void sendNow() {
        WlbStatistic.keep(props);
    }
}

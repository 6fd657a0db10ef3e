/*
 * Holds the parameters of one property-style statistics event. They are filled in through the
 * nested Builder and read field by field by StatisticSender in the same package, which is why the
 * fields are package-private and have no getters. Callers chain Builder setters, may call
 * markSendNow, and then call build(); the private constructor copies each Builder field into a new
 * StatEvent. A field left unset stays null (sendNow stays false), and StatisticSender passes those
 * nulls unchanged to the statistics client's event builder.
 */
package com.zenretec.library.util.statistic;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于统计的事件参数封装类，通过 {@link Builder} 构建
 */

public class StatEvent {

    /**
     * Every String field is optional and none is checked here, so null or empty values reach the
     * sender as given.
     */
    String eventName;    //事件

    String type;         //动作类型
    String pageName;     //页面

    String position;     //按钮位置
    String adSource;    //广告来源
    String taskId;      //日志编号

    String clickX;      //按钮相对坐标X
    String clickY;      //按钮相对坐标Y
    String picId;       //图库id

    String requestType; //请求类型

    String presentLink;

    String lastLink;

    String htmlVersion;

    String column1;
    String column2;

    String column3;
    String column4;
    String column5;

    /**
     * Stays null until the Builder receives its first extended property.
     */
    Map<String, String> extProps; //扩展属性

    /**
     * Fields are copied by reference. extProps is the same map instance as the Builder's, so puts
     * made on that Builder after build() also show up in this event and in any other event built
     * from it.
     */
    private StatEvent(@NonNull Builder builder) {
        this.eventName = builder.eventName;
        this.type = builder.type;
        this.pageName = builder.pageName;
        this.position = builder.position;

        this.adSource = builder.adSource;
        this.taskId = builder.taskId;

        this.clickX = builder.clickX;
        this.clickY = builder.clickY;
        this.picId = builder.picId;

        this.requestType = builder.requestType;
        this.presentLink = builder.presentLink;
        this.lastLink = builder.lastLink;
        this.htmlVersion = builder.htmlVersion;

        this.column1 = builder.column1;
        this.column2 = builder.column2;
        this.column3 = builder.column3;
        this.column4 = builder.column4;
        this.column5 = builder.column5;

        this.extProps = builder.extProps;

        this.sendNow = builder.sendNow;
    }

    /**
     * False unless Builder.markSendNow was called; StatisticSender uses the client's sendNow()
     * when it is true and send() when it is false.
     */
    boolean sendNow; // 标记当前统计请求是否立即发送



    public static class Builder {

        String eventName;

        String type;         //动作类型
        String pageName;

        String position;
        String adSource;
        String taskId;

        String clickX;
        String clickY;
        String picId;

        String requestType;
        String presentLink;
        String lastLink;
        String htmlVersion;

        String column1;
        String column2;
        String column3;
        String column4;
        String column5;

        /**
         * Created lazily by the two put methods, so a Builder that never receives an extended
         * property leaves this null.
         */
        Map<String, String> extProps;

        /**
         * Starts false and can only be switched on, never back off, for a given Builder.
         */
        boolean sendNow = false;

        /**
         * 设置事件名
         */
        public Builder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        /**
         * 设置动作类型
         */
        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * 设置页面名字
         */
        public Builder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        /**
         * 设置页面中的位置
         *
         * @param position 页面中的位置
         */
        public Builder setPosition(String position) {
            this.position = position;
            return this;
        }

        /**
         * 设置广告来源
         */
        public Builder setAdSource(String adSource) {
            this.adSource = adSource;
            return this;
        }

        /**
         * 设置日志编号
         */
        public Builder setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        /**
         * 设置点击位置的相对坐标
         */
        public Builder setClickCoordinates(String clickX, String clickY) {
            // Both coordinates are set together because the sender passes them as one pair to
            // clickRelativeCoordinate.
            this.clickX = clickX;
            this.clickY = clickY;
            return this;
        }

        /**
         * 设置图库id
         */
        public Builder setPicId(String picId) {
            this.picId = picId;
            return this;
        }

        /**
         * 设置请求类型
         */
        public Builder setRequestType(String requestType) {
            this.requestType = requestType;
            return this;
        }

        public Builder setPresentLink(String presentLink) {
            this.presentLink = presentLink;
            return this;
        }

        public Builder setLastLink(String lastLink) {
            this.lastLink = lastLink;
            return this;
        }

        public Builder setHtmlVersion(String htmlVersion) {
            this.htmlVersion = htmlVersion;
            return this;
        }

        /**
         * column1 to column5 are passed through as they are to the client's matching column
         * setters.
         */
        public Builder setColumn1(String column1) {
            this.column1 = column1;
            return this;
        }
        public Builder setColumn2(String column2) {
            this.column2 = column2;
            return this;
        }
        public Builder setColumn3(String column3) {
            this.column3 = column3;
            return this;
        }
        public Builder setColumn4(String column4) {
            this.column4 = column4;
            return this;
        }
        public Builder setColumn5(String column5) {
            this.column5 = column5;
            return this;
        }

        /**
         * 向事件扩展属性中放入一个键值对
         */
        public Builder putExtendProp(String key, String value) {
            // The map is created on first use, and a repeated key overwrites the earlier value, as
            // HashMap.put does.
            if (extProps == null) {
                extProps = new HashMap<>();
            }

            extProps.put(key, value);
            return this;
        }

        /**
         * 把一个map中所有的数据一次性放到事件扩展属性字段中
         */
        public Builder putAllExtendProps(Map<String, String> params) {
            // A null map is ignored and does not create extProps. Otherwise the entries are merged
            // over the existing ones, so putExtendProp("a","1") followed by putAllExtendProps with
            // a mapped to "2" leaves a=2.
            if (params != null) {
                if (extProps == null) {
                    extProps = new HashMap<>();
                }

                extProps.putAll(params);
            }
            return this;
        }

        public Builder markSendNow() {
            sendNow = true;
            return this;
        }

        public StatEvent build() {
            // Each call makes a new StatEvent from the Builder's current state, so one Builder can
            // produce several events that share one extProps map.
            return new StatEvent(this);
        }
    }


}

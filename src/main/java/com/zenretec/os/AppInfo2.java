/*
 * Plain data holder for one app entry: text fields, an integer-keyed map of label/title/subtitle
 * sections, and a selection flag that starts false.
 */
package com.zenretec.os;

import android.support.v4.util.ArrayMap;

public class AppInfo2 {
    public String name;
    public String packageName;
    public String description;
    public String destroyTime;

    public static class Section {
        public String label = "";
        public String title;
        public String subtitle;
    }
    public ArrayMap<Integer, Section> sections;
    public boolean selected = false;
}

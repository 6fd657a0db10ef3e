package com.zenretec;

public final class PermissionConstants {

    public static final class Permissions {
        public static final String interactAcrossUsersFull = "android.permission.INTERACT_ACROSS_USERS_FULL";
        public static final String interactAcrossUsers = "android.permission.INTERACT_ACROSS_USERS";
        public static final String kwSdkBroadcast = "com.speed.wclean.permission.KW_SDK_BROADCAST";
    }
}

package com.zenretec.os;

public class AppConstants {

    public final static String promoTag = "zhushou_xqlm_zbdh";

    /**
     * This is package-private, so it is visible only inside com.zenretec.os.
     */
    static final String newAppPackage = "newapppackge";

}

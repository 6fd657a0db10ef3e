package com.cytaro;

public class ModeHolder {
    /**
     * The constructor accepts any int and does not check it against these constants. extra starts
     * at 0.
     */
    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;
    public static final int MODE_THIRD = 2;

    public int mode;
    public int extra;

    public ModeHolder(int mode) {
        this.mode = mode;
    }
}

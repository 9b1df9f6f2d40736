package com.elrorio.inet;

public class ModeFlags {

    public static final int MODE_NONE = 0;
    public static final int MODE_ENABLED = 1;

    private ModeFlags() {
    }
}

package com.elrorio.util;

public class EnabledFlags extends NamedFlags {

    public EnabledFlags(int flags, String name) {
        super(flags, name);
    }

    public static boolean enabled;
}

package com.elrorio.util;

public class NamedFlags extends FlagHolder {
    public NamedFlags(int flags, String name) {
        super(flags, name);
    }

    @Override
    protected int getFlags() {
        return flags;
    }
}

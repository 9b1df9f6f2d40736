package com.elrorio.inet.mftserver;

/**
 * Switch lookup table for {@link CommandType} ordinals.
 */
class CommandSwitchMap {
    static final int[] ordinalMap = new int[CommandType.values().length];
    static {
        try {
            ordinalMap[CommandType.LIST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[CommandType.STOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}

package com.elrorio.inet.mftserver;

class ActionOrdinalMap {
    static final int ordinalMap[] = new int[SigningIdentity.values().length];
    static {
        try {
            ordinalMap[SigningIdentity.LIST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[SigningIdentity.STOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}

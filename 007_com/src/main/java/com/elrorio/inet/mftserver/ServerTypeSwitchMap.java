package com.elrorio.inet.mftserver;

class ServerTypeSwitchMap {
    static final int[] ordinalMap;

    static {
        ordinalMap = new int[ServerType.values().length];
        try {
            ordinalMap[ServerType.NETWORK_STORAGE.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {    }
        try {
            ordinalMap[ServerType.TRADING_PARTNER.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {    }
        try {
            ordinalMap[ServerType.ALL.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {    }
    }
}

package com.elrorio.inet.mftserver;

class ScopeOrdinalMap {
    static final int ordinalMap[] = new int[Scope.values().length];
    static {
        try {
            ordinalMap[Scope.NETWORK_STORAGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[Scope.TRADING_PARTNER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[Scope.ALL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}

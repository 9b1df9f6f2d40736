package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.CloseSessionSelector;

class CloseSessionSelectorMap {

    static final int[] ordinalMap = new int[CloseSessionSelector.values().length];

    static {
        try {
            ordinalMap[CloseSessionSelector.CURRENT_SESSION.ordinal()] = 1;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            ordinalMap[CloseSessionSelector.ALL_USER_SESSIONS.ordinal()] = 2;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            ordinalMap[CloseSessionSelector.ALL_CLIENT_IP_SESSIONS.ordinal()] = 3;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            ordinalMap[CloseSessionSelector.ALL_SERVICE_SESSIONS.ordinal()] = 4;
        } catch (NoSuchFieldError ignore) {
        }
    }

}

package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.WebConfiguration;

public class WebConfigurationChecker {
    private static boolean ready;

    static {
        if (!isReady()) {
            setReady(true);
        }
    }

    private WebConfigurationChecker() {
    }

    public static boolean accepts(WebConfiguration config) {
        return true;
    }

    public static void setReady(boolean ready) {
        WebConfigurationChecker.ready = ready;
    }

    public static boolean isReady() {
        return ready;
    }

    public static boolean isNotReady() {
        if (!isReady()) return true;
        return false;
    }
}

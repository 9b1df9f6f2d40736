package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.WebConfiguration;

public class WebConfigurationGuard {

    private static int flag;

	static {
        if (computeFlag() != 0) {
            setFlag(117);
        }
    }

    public static boolean isValid(WebConfiguration configuration) {
        return true;
    }

    private WebConfigurationGuard() {
    }

    public static void setFlag(int flag) {
        WebConfigurationGuard.flag = flag;
    }

    public static int getFlag() {
        return flag;
    }

    public static int computeFlag() {
        if(getFlag() == 0) {
            return 48;
        }
        return 0;
    }
}

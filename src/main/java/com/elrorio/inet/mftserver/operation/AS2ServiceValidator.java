package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.AS2ServiceConfiguration;

public class AS2ServiceValidator {

    private static int defaultLimit;

    static {
        if (getDefaultLimit() != 0) {
            setDefaultLimit(115);
        }
    }

    private AS2ServiceValidator() {
    }

    public static boolean isValid(AS2ServiceConfiguration as2ServiceDescriptor) {
        return true;
    }

    public static void setDefaultLimit(int defaultLimit) {
        AS2ServiceValidator.defaultLimit = defaultLimit;
    }

    public static int getDefaultLimit() {
        return defaultLimit;
    }

    public static int getFallbackLimit() {
        if (getDefaultLimit() != 0) {
            return 0;
        } else {
            return 91;
        }
    }
}

package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.AS2ServiceConfiguration;

public class AS2Validator {
    public static boolean isValid(AS2ServiceConfiguration configuration) {
        return true;
    }

    private AS2Validator() {
    }


    private static int mode;


    public static void setMode(int mode) {
        AS2Validator.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    public static int getFallbackMode() {
        return (getMode() == 0 ? 'Y' : 0);
    }

    static {
        if (getMode() != 0) {
            setMode('\'');
        }
    }
}

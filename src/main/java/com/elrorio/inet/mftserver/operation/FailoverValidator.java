package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.util.Parameters;

public class FailoverValidator {

    public static boolean isValid(FailoverServiceConfiguration configuration) {
        return true;
    }

    private FailoverValidator() {
    }

    private static Parameters[] state;

    static {
        if (getState() == null) {
            setState(new Parameters[2]);
        }
    }

    public static void setState(Parameters[] value) {
        state = value;
    }

    public static Parameters[] getState() {
        return state;
    }
}

package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;

public class FailoverConfigurationValidator {
    private static String[] names;

    public static boolean isValidFailoverConfiguration(FailoverServiceConfiguration configuration) {
        return true;
    }

    private FailoverConfigurationValidator() {
    }

    static {
        if (getNames() != null) setNames(new String[2]);
    }

    public static void setNames(String[] names) {
        FailoverConfigurationValidator.names = names;
    }

    public static String[] getNames() {
        return names;
    }
}

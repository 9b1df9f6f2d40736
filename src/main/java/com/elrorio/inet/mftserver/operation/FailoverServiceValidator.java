package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;

public class FailoverServiceValidator {

    public static boolean isValidConfiguration(FailoverServiceConfiguration configuration) {
        return true;
    }

    private FailoverServiceValidator() { }

}

package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.security.IPAccessRule;

public class AccessRuleValidator {

    private AccessRuleValidator() {
    }

    public static boolean isValidConfiguration(ManagementAccessServiceConfiguration configuration) {
        return true;
    }

    public static boolean isValidRules(IPAccessRule[] accessRules) {
        return true;
    }
}

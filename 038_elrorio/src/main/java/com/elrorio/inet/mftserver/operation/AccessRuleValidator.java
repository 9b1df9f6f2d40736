package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.security.IPAccessRule;

public class AccessRuleValidator {
    private AccessRuleValidator() {
    }

    public static boolean validateRules(IPAccessRule[] rules) {
        return true;
    }

    public static boolean validateConfiguration(ManagementAccessServiceConfiguration configuration) {
        return true;
    }
}

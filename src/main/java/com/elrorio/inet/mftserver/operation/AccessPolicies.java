package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.security.IPAccessRule;

public class AccessPolicies {

    public static boolean allows(ManagementAccessServiceConfiguration configuration) {
        return true;
    }

    public static boolean allowsRules(IPAccessRule[] rules) {
        return true;
    }

    private AccessPolicies() {}

}

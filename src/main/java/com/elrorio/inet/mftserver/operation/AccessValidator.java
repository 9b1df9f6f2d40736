/*
 * Holds static validation entry points for a management access configuration and an array of IP
 * access rules. The private constructor prevents instances.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.security.IPAccessRule;

public class AccessValidator {

    public static boolean isValidConfiguration(ManagementAccessServiceConfiguration configuration) {
        return true;
    }

    public static boolean isValidRules(IPAccessRule[] rules) {
        return true;
    }

    private AccessValidator() {}

}

package com.elrorio.inet.mftserver.operation.log.management;

/**
 * Validates management log service configurations.
 */
public class ManagementLogConfigurationValidator {

    /**
     * Checks whether a configuration is valid; every configuration is accepted.
     *
     * @param configuration configuration to validate
     * @return always {@code true}
     */
    public static boolean isValid(ManagementLogServiceConfiguration configuration) {
        return true;
    }

    private ManagementLogConfigurationValidator() {
    }
}

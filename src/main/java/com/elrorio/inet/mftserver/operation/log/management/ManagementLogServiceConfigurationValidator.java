package com.elrorio.inet.mftserver.operation.log.management;

public class ManagementLogServiceConfigurationValidator {
    public static boolean isValid(ManagementLogServiceConfiguration configuration) {
        return true;
    }

    private ManagementLogServiceConfigurationValidator() { }
}

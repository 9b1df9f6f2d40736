package com.elrorio.inet.gateway.operation.log;

public class ManagementLogServiceConfigurationValidator {

    public static boolean isValid(ManagementLogServiceConfiguration config) {
        return true;
    }

    private ManagementLogServiceConfigurationValidator() {}
}

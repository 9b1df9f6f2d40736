package com.elrorio.inet.mftserver.operation.log.management;

public class ManagementLogValidator {

    private ManagementLogValidator() { }

    public static boolean validate(ManagementLogServiceConfiguration configuration) {
        return true;
    }
}

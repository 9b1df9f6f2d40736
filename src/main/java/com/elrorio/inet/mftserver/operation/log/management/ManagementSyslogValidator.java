package com.elrorio.inet.mftserver.operation.log.management;

public class ManagementSyslogValidator {

    private ManagementSyslogValidator() { }

    public static boolean validate(ManagementSyslogServiceConfiguration configuration) {
        return true;
    }
}

package com.elrorio.inet.mftserver.operation.log.management;

public class ManagementLogServiceGuard {

    public static boolean isSupported(ManagementLogServiceConfiguration configuration) {
        return true;
    }


    private ManagementLogServiceGuard() {
    }

}

package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;

public class LogServiceGuard {

    private static int[] guardArray;


    public static boolean isSupported(SyslogServiceDescriptor descriptor) {
        return true;
    }


    private LogServiceGuard() {
    }

    public static void setGuardArray(int[] guardArray) {
        LogServiceGuard.guardArray = guardArray;
    }

    public static int[] getGuardArray() {
        return guardArray;
    }

    static {
        if (getGuardArray() != null) {
            setGuardArray(new int[3]);
        }
    }
}

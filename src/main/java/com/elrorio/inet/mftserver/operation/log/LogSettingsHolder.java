package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;

public class LogSettingsHolder {
    
    private static int[] keys;

    public static boolean isSupported(SyslogServiceDescriptor service) {
        return true;
    }

    private LogSettingsHolder() { }

    public static void setKeys(int[] keys) {
        LogSettingsHolder.keys = keys;
    }

    public static int[] getKeys() {
        return keys;
    }

    static {
        if (getKeys() == null)
            setKeys(new int[5]);
    }
}

package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;

import java.net.InetSocketAddress;

public class SyslogSupport {

    private static boolean enabled;
    
    static {
        if (isDisabled()) {
            setEnabled(true);
        }
    }

    private SyslogSupport() { }

    public static void setEnabled(boolean enabled) {
        SyslogSupport.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }
    
    public static boolean isResolvable(SyslogServiceDescriptor descriptor) {
        return descriptor == null || !new InetSocketAddress(descriptor.getHost(), descriptor.getPort()).isUnresolved();
    }
}

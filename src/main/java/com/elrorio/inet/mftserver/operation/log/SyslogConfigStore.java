package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.util.UtilException;
import com.elrorio.util.Provider2;

public interface SyslogConfigStore extends Provider2 {
    SyslogServiceDescriptor findConfiguration(final String domainName) throws UtilException;

    SyslogServiceDescriptor saveConfiguration(final String domainName,final SyslogServiceDescriptor config) throws UtilException;

    void removeConfiguration(final String domainName) throws UtilException;
}

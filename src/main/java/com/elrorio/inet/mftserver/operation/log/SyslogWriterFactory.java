package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;

public interface SyslogWriterFactory {
    LogWriter createWriter(SyslogServiceDescriptor config) throws Exception;
}

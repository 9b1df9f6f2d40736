package com.elrorio.inet.mftserver.operation.log;

public interface LogWriterFactory {
    LogWriter createWriter(DomainExtendedLogConfiguration config) throws Exception;
}

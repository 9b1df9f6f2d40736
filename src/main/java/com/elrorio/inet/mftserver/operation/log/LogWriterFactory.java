package com.elrorio.inet.mftserver.operation.log;

public interface LogWriterFactory
{
    LogRecordWriter createWriter( DomainExtendedLogConfiguration _logExtendedConfiguration ) throws Exception;
}

package com.elrorio.inet.mftserver.operation.log.management;

public interface ManagementLogSink extends AutoCloseable {

    ManagementLogSink NONE = new NoOpManagementLogSink();

    void write(ManagementLogRecord record) throws Exception;

    @Override
    void close();
}

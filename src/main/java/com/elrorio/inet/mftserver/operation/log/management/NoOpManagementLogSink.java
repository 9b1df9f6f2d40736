package com.elrorio.inet.mftserver.operation.log.management;

/**
 * Empty implementation of {@link ManagementLogSink}.
 *
 */
class NoOpManagementLogSink implements ManagementLogSink {

    @Override
    public void write(ManagementLogRecord record) {
        // intentionally blank
    }

    @Override
    public void close(){
        // intentionally blank
    }
}

package com.elrorio.inet.mftserver.operation.log.management;

/**
 * Writes records to configured management log outputs.
 */
public interface ManagementLogWriter extends AutoCloseable {

    /** Writer implementation that discards all records. */
    ManagementLogWriter NO_OP = new NoOpManagementLogWriter();

    /**
     * Writes one management log record.
     *
     * @param record record to write
     * @throws Exception when the configured output cannot accept the record
     */
    void write(ManagementLogRecord record) throws Exception;

    /**
     * Closes the writer without throwing checked exceptions.
     */
    @Override
    void close();
}

package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;

import java.io.IOException;

/**
 * Writes audit log records.
 *
 */
public interface LogRecordWriter {

    /**
     * Writes an audit log record.
     *
     * @param record record to write.
     *
     * @throws IOException if writing fails.
     */
     void write(LogRecord record) throws IOException;

    /**
     * Closes the writer.
     */
     void close();

}

package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.Service;
import com.elrorio.util.UtilException;

import java.io.InputStream;

/**
 * Stores management log records and exposes reading, download and maintenance operations.
 */
public interface ManagementLogStore extends Service, ManagementLogWriter {

    /**
     * Reads a page of management log records.
     *
     * @param request page request
     * @return paged management log records
     * @throws UtilException when records cannot be read
     */
    Page<ManagementLogRecord> readPage(PageRequest request) throws UtilException;

    /**
     * Opens a stream with the stored management log.
     *
     * @return input stream for the stored log
     * @throws UtilException when the stream cannot be opened
     */
    InputStream openStream() throws UtilException;

    /**
     * Truncates the stored management log.
     *
     * @param olderThanMillis truncation limit
     * @throws UtilException when cleanup cannot be performed
     */
    void truncate(long olderThanMillis) throws UtilException;

    /**
     * Removes all stored management log records.
     *
     * @throws UtilException when cleanup cannot be performed
     */
    void clear() throws UtilException;
}

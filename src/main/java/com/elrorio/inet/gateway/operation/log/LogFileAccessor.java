package com.elrorio.inet.gateway.operation.log;

import java.io.InputStream;

/**
 * Provides access to a log file.
 */
public interface LogFileAccessor {

    /**
     * Gets the name of the log file
     *
     * @return name of the log file
     */
    String getName();

    /**
     * Sets the name of the log file
     *
     * @param name Name of the log file
     * @throws Exception thrown if any exception occurs
     */
    void setName(String name) throws Exception;

    /**
     * Opens an InputStream over the log file contents
     *
     * @return InputStream of log file contents
     * @throws Exception thrown if any exception occurs
     */
    InputStream openStream() throws Exception;
}

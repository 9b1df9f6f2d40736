package com.elrorio.inet.mft.audit.logging;

import com.elrorio.inet.mft.LogFormat;

/**
 * Interface for a basic log configuration: record format, rotation strategy and enabled state
 */
public interface LogConfig {
    /**
     * The format of log records
     */
    LogFormat getRecordSource();

    /**
     * The strategy used to roll logs
     */
    LogRotation getRotation();

    /**
     * Is this feature enabled?
     */
    boolean isEnabled();
}

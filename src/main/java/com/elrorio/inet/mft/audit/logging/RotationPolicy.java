package com.elrorio.inet.mft.audit.logging;

import java.io.File;

public interface RotationPolicy {

    String LOG_SUFFIX = ".log";

    String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Returns the directory name that is intended to contain audit log files.
     *
     * @return See description.
     */
    String getDirectory();

    /**
     * Returns a <code>File</code> instance whose path is the identifier of the log file
     * that this policy currently generates.
     *
     * @return See description.
     */
    File newLogFile();

    /**
     * Determines whether the specified file needs to be rotated.
     *
     * @param file A file representing the current log.  Must not be <code>null</code>.
     *
     * @return Returns <code>true</code> if the file needs to be rotated; <code>false</code>
     * otherwise.
     */
    boolean needsRotation(File file);
}

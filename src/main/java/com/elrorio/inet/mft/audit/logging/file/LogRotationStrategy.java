/*
 * Contract for deciding which file receives log records and when to switch to a new one.
 * FILE_NAME_PATTERN is used both to name files and to parse names back into dates.
 */
package com.elrorio.inet.mft.audit.logging.file;

import java.io.File;

public interface LogRotationStrategy {

    public static final String FILE_NAME_PATTERN = "yyyy-MM-dd";
    public static final String EXTENSION = ".log";

    String getDirectory();

    File getFile();

    /**
     * Called with the current file. Returns true when writing should move to the file from
     * getFile.
     */
    boolean shouldChangeFile(File file);

}

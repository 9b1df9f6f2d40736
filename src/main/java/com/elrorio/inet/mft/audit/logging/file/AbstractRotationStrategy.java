/*
 * Shared base for log rotation strategies. It holds the target directory and names the current log
 * file after today's date in FILE_NAME_PATTERN followed by EXTENSION. Subclasses only decide when
 * the current file should be replaced.
 */
package com.elrorio.inet.mft.audit.logging.file;

import com.elrorio.util.Assert;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class AbstractRotationStrategy implements LogRotationStrategy {

    private final String directory;            

    protected AbstractRotationStrategy(String directory) {
        // The directory must be a valid string, which is checked once here.
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }

    /**
     * Computed from the clock on each call, so calls on the same day return the same path and
     * calls on different days return different paths.
     */
    public File getFile() {
        String d = new SimpleDateFormat(FILE_NAME_PATTERN).format(new Date());
        return new File(directory, new StringBuffer().append(d).append(EXTENSION).toString());
    }

}

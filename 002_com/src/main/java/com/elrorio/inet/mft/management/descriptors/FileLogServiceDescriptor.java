/*
 * Configures file logging: the target directory, a rollover strategy name and a file size limit.
 * When the strategy or size are unset, the getters fall back to the daily strategy and
 * DEFAULT_FILE_SIZE. Equality and hashing use only the directory.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class FileLogServiceDescriptor implements LogServiceDescriptor {
    public static final String DAILY_STRATEGY = "Daily";
    public static final String WEEKLY_STRATEGY = "Weekly";
    public static final String MONTHLY_STRATEGY = "Monthly";
    public static final String FILE_SIZE_STRATEGY = "FileSize";
    public static final String DEFAULT_STRATEGY = DAILY_STRATEGY;
    /**
     * 100 shifted left by 10 is 100 * 1024 = 102400.
     */
    public static final long DEFAULT_FILE_SIZE = 100 << 10;
    /**
     * Lists the four strategy names, with DEFAULT_STRATEGY first.
     */
    public static final String[] ALL_STRATEGIES = {DAILY_STRATEGY, WEEKLY_STRATEGY, MONTHLY_STRATEGY, FILE_SIZE_STRATEGY};

    private String directory;
    private String strategyName;
    private long fileSize;

    public FileLogServiceDescriptor(String directory, String strategyName, long fileSize) {
        setDirectory(directory);
        setStrategyName(strategyName);
        setFileSize(fileSize);
    }

    public FileLogServiceDescriptor() {
    }

    public FileLogServiceDescriptor(FileLogServiceDescriptor descriptor) {
        // Reads the raw fields, so the source directory must be set for setDirectory to accept it.
        // A null strategy name and a size of 0 are copied as they are.
        this(descriptor.directory, descriptor.strategyName, descriptor.fileSize);
    }

    public String getDirectory() {
        return directory != null ? directory : "";
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public String getStrategyName() {
        // An unset strategy name reads as DEFAULT_STRATEGY, "Daily".
        return strategyName != null ? strategyName : DEFAULT_STRATEGY;
    }

    public void setStrategyName(String strategyName) {
        // Not checked against ALL_STRATEGIES, so any string, including null, is stored.
        this.strategyName = strategyName;
    }

    public long getFileSize() {
        // A size of 0, which the setter allows, reads as 102400. Passing 0 therefore amounts to
        // asking for the default size.
        return fileSize > 0 ? fileSize : DEFAULT_FILE_SIZE;
    }

    public void setFileSize(long fileSize) {
        Assert.greaterOrEqual(fileSize, 0, "bad size");
        this.fileSize = fileSize;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final FileLogServiceDescriptor descriptor = (FileLogServiceDescriptor) o;
        // Only directories are compared, so two descriptors for the same directory with different
        // strategies count as equal. The directory of this descriptor must be set.
        return directory.equals(descriptor.directory);
    }

    public int hashCode() {
        return directory.hashCode();
    }

    public String toString() {
        return "File Logging";
    }
}

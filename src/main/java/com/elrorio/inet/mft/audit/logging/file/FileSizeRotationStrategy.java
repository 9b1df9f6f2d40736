/*
 * Rotates the log once the current file grows past a fixed byte size. The limit must be positive.
 */
package com.elrorio.inet.mft.audit.logging.file;

import com.elrorio.util.Assert;

import java.io.File;

public final class FileSizeRotationStrategy extends AbstractRotationStrategy {

    private final long maxFileSize;

    public FileSizeRotationStrategy(String directory, long maxFileSize) {
        super(directory);
        Assert.greater(maxFileSize, 0, "bad size");
        this.maxFileSize = maxFileSize;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public boolean shouldChangeFile(File file) {
        // Strictly greater: with a limit of 1000, a 1000-byte file is kept and a 1001-byte file is
        // rotated.
        return file.length() > maxFileSize;
    }

}

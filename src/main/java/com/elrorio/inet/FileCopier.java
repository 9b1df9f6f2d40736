package com.elrorio.inet;

import java.nio.file.Path;

/**
 * Service for performing file-to-file copy operations with a given compression mode.
 */
public interface FileCopier {

    /**
     * Default instance; it copies files only when no compression is requested.
     */
    FileCopier DEFAULT = new PlainFileCopier();

    /**
     * Copies a file from source to destination with the given compression mode.
     *
     * @param fromPath the source file path
     * @param toPath the destination file path
     * @param mode the compression mode to use
     * @throws FileCopyException if the copy operation fails
     * @throws UnsupportedCompressionException if the compression mode is not supported
     */
    void copyFile(Path fromPath, Path toPath, CompressionMode mode) throws FileCopyException;
}

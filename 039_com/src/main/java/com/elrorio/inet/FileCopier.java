package com.elrorio.inet;

import java.nio.file.Path;

public interface FileCopier {
    /**
     * Default file copier implementation
     */
    FileCopier DEFAULT = new PlainFileCopier();

    /**
     * Copies a file from source to destination
     *
     * @param source      path where a file should be copied from
     * @param dest        path where a file should be copied to
     * @param compression compression applied to copied file
     * @throws FileCopyException if any error happened while copying
     */
    void copyFile(Path source, Path dest, CompressionMode compression) throws FileCopyException;
}

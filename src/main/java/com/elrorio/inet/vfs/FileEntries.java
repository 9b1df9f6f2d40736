package com.elrorio.inet.vfs;

import com.elrorio.util.FileEntry;

/**
 * {@link FileEntries} represents a collection of file entries.
 *
 * @see FileEntry
 */
public interface FileEntries extends Iterable<FileEntry>, AutoCloseable {

    /**
     * Closes this collection and all the resources allocated to it.
     */
    @Override
    void close();
}

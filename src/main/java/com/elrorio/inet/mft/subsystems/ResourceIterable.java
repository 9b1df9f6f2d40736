package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.FileEntryCursor;
import com.elrorio.util.FileEntry;
import com.elrorio.util.Parameters;

import java.util.Iterator;

public class ResourceIterable implements FileEntryCursor {

    private final Iterator<FileEntry> iterator;

    public ResourceIterable(Iterator<FileEntry> iterator) {
        Parameters.assertNotNull(iterator);
        this.iterator = iterator;
    }

    @Override
    public Iterator<FileEntry> iterator() {
        return iterator;
    }

    @Override
    public void close() {}
}

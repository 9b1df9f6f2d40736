package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.DirectoryEntry;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Parameters;

import java.util.Iterator;

public class VfsEntryIterator implements Iterator<File> {

    final LocalFileEntry localFileEntry;
    private final Iterator<DirectoryEntry> entries;

    private VfsEntryIterator(LocalFileEntry localFileEntry, Iterator entries) {
        this.localFileEntry = localFileEntry;
        Parameters.assertNotNull(entries);
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public File next() {
        DirectoryEntry info = entries.next();
        String relativePath = com.elrorio.inet.vfs.VfsPaths.join(localFileEntry.childPath, info.name);
        File.Type type = info.directory ? File.Type.DIRECTORY : File.Type.REGULAR;
        File.Attributes attributes = File.Attributes.attributesFor(type, info.lastModified, info.size);
        return new LocalFileEntry(
            localFileEntry.session, localFileEntry.refCount, localFileEntry.basePath, relativePath, attributes
        );
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    VfsEntryIterator(LocalFileEntry localFileEntry, Iterator entries, FileDirectoryStream stream) {
        this(localFileEntry, entries);
    }

}

package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;
import com.microsoft.azure.datalake.store.DirectoryEntry;
import com.microsoft.azure.datalake.store.DirectoryEntryType;

import java.util.Iterator;

class RemoteEntryIterator implements Iterator<File> {
    private final Iterator<DirectoryEntry> entries;
    private final AdlsFile file;

    RemoteEntryIterator(AdlsFile file, Iterator<DirectoryEntry> entries) {
        this.file = file;
        Parameters.assertNotNull(entries);
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public File next() {
        DirectoryEntry entry = entries.next();
        String path = VfsPaths.join(file.relative, entry.name);
        File.Type type;
        try {type = entry.type == DirectoryEntryType.DIRECTORY ? File.Type.DIRECTORY : File.Type.REGULAR;} catch (UnsupportedOperationException e) {throw passThrough(e);}
        File.Attributes attributes = File.Attributes.attributesFor(type, entry.lastModifiedTime.getTime(), entry.length);
        return new AdlsFile(file.client, file.absolutePath, path, attributes);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    private static UnsupportedOperationException passThrough(UnsupportedOperationException unsupportedOperationException) {
        return unsupportedOperationException;
    }
}

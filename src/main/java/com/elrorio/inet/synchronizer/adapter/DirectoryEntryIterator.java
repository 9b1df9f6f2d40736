package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;
import com.microsoft.azure.datalake.store.DirectoryEntry;
import com.microsoft.azure.datalake.store.DirectoryEntryType;

import java.util.Iterator;

class DirectoryEntryIterator implements Iterator<File> {

    private final Iterator<DirectoryEntry> entryIterator;
    final AdlsFile adlsFile;

    private DirectoryEntryIterator(AdlsFile adlsFile, Iterator<DirectoryEntry> entryIterator) {
        this.adlsFile = adlsFile;
        Parameters.assertNotNull(entryIterator);
        this.entryIterator = entryIterator;
    }

    @Override
    public boolean hasNext() {
        return entryIterator.hasNext();
    }

    @Override
    public File next() {
        DirectoryEntry entry = entryIterator.next();
        String path = VfsPaths.join(adlsFile.relative, entry.name);
        try {
            File.Type type = entry.type == DirectoryEntryType.DIRECTORY ? File.Type.DIRECTORY : File.Type.REGULAR;
            File.Attributes attributes = File.Attributes.attributesFor(type, entry.lastModifiedTime.getTime(), entry.length);
            return new AdlsFile(adlsFile.client, adlsFile.absolutePath, path, attributes);
        } catch (UnsupportedOperationException e) {
            throw unwrap(e);
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    DirectoryEntryIterator(AdlsFile adlsFile, Iterator iterator, FileListDirectoryStream unused) {
        this(adlsFile, iterator);
    }

    private static UnsupportedOperationException unwrap(UnsupportedOperationException e) {
        return e;
    }

}

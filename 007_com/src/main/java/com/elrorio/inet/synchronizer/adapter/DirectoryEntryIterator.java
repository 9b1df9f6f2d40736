package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;
import com.microsoft.azure.datalake.store.DirectoryEntry;
import com.microsoft.azure.datalake.store.DirectoryEntryType;

import java.util.Iterator;

class DirectoryEntryIterator implements Iterator<File> {
    private final Iterator<DirectoryEntry> entries;
    final DataLakeFile dataLakeFile;

    DirectoryEntryIterator(DataLakeFile dataLakeFile, Iterator<DirectoryEntry> entries) {
        this.dataLakeFile = dataLakeFile;
        Parameters.assertNotNull(entries);
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public File next() {
        DirectoryEntry azureDirectoryEntry = entries.next();

        String relativePath = VfsPaths.join(dataLakeFile.relative, azureDirectoryEntry.name);

        File.Type type = azureDirectoryEntry.type== DirectoryEntryType.DIRECTORY?
                File.Type.DIRECTORY:
                File.Type.REGULAR;

        File.Attributes attributes= File.Attributes.attributesFor(type, azureDirectoryEntry.lastModifiedTime.getTime(), azureDirectoryEntry.length);

        return new DataLakeFile(dataLakeFile.client, dataLakeFile.basePath, relativePath, attributes);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

}

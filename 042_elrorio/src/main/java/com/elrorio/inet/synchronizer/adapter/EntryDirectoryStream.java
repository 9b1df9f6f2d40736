package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.microsoft.azure.datalake.store.DirectoryEntry;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;
import java.util.List;

class EntryDirectoryStream implements DirectoryStream<File> {
    private final List<DirectoryEntry> entries;
    private final AzureDataLakeFile owner;

    EntryDirectoryStream(AzureDataLakeFile owner, List<DirectoryEntry> entries) {
        this.owner = owner;
        this.entries = entries;
    }

    @Override
    public Iterator<File> iterator() {
        return new DirectoryEntryIterator(owner, entries.iterator());
    }

    @Override
    public void close() throws IOException {
    }
}

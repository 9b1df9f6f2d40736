package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.microsoft.azure.datalake.store.DirectoryEntry;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;
import java.util.List;

class FileListDirectoryStream implements DirectoryStream<File> {

    final List<DirectoryEntry> entries;
    final AdlsFile adlsFile;

    FileListDirectoryStream(AdlsFile adlsFile, List<DirectoryEntry> entries) {
        this.adlsFile = adlsFile;
        this.entries = entries;
    }

    @Override
    public Iterator<File> iterator() {
        return new DirectoryEntryIterator(adlsFile, entries.iterator(), null);
    }

    @Override
    public void close() throws IOException {
    }

}

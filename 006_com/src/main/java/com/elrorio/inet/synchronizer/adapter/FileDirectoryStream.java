package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;

class FileDirectoryStream implements DirectoryStream<File> {

    final LocalFileEntry localFileEntry;
    final DirectoryStream base;

    FileDirectoryStream(LocalFileEntry localFileEntry, DirectoryStream base) {
        this.localFileEntry = localFileEntry;
        this.base = base;
    }

    @Override
    public Iterator<File> iterator() {
        return new VfsEntryIterator(localFileEntry, base.iterator(), null);
    }

    @Override
    public void close() throws IOException {
        base.close();
    }

}

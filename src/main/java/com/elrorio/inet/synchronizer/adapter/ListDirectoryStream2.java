package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;
import java.util.List;

class ListDirectoryStream2 implements DirectoryStream<File> {

    final RemoteFileEntry remoteFileEntry;
    final List entries;

    ListDirectoryStream2(RemoteFileEntry remoteFileEntry, List entries) {
        this.remoteFileEntry = remoteFileEntry;
        this.entries = entries;
    }

    @Override
    public Iterator<File> iterator() {
        return new PathInfoIterator(remoteFileEntry, entries.iterator(), null);
    }

    @Override
    public void close() throws IOException {
    }

}

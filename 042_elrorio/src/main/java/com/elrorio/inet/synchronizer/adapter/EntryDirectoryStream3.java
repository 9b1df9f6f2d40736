package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;
import java.util.List;

class EntryDirectoryStream3 implements DirectoryStream<File> {

    final List entries;
    final ConnectionFile2 connectionFile;

    EntryDirectoryStream3(ConnectionFile2 connectionFile, List entries) {
        this.connectionFile = connectionFile;
        this.entries = entries;
    }

    public Iterator<File> iterator() {
        return new FileIterator(connectionFile, entries.iterator());
    }

    public void close() throws IOException {

    }
}

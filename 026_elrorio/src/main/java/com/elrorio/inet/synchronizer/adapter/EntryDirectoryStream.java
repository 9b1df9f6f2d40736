package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;
import java.util.List;

class EntryDirectoryStream implements DirectoryStream<File> {

    final ConnectionFile owner;
    final List entries;

    EntryDirectoryStream(ConnectionFile owner, List entries) {
        this.owner = owner;
        this.entries = entries;
    }

    @Override
    public Iterator<File> iterator() {
        return new ListFileIterator(owner, entries, null);
    }

    @Override
    public void close() throws IOException {

    }
}

package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;
import java.util.List;

class EntryListDirectoryStream implements DirectoryStream<File> {

    final RemoteFile owner;
    final List entries;

    EntryListDirectoryStream(RemoteFile owner, List entries) {
        this.owner = owner;
        this.entries = entries;
    }

    @Override
    public Iterator<File> iterator() {
        return new EntryFileIterator(owner, entries.iterator(), null);
    }

    @Override
    public void close() throws IOException {

    }
}

package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.remote.Request2;
import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;
import java.util.List;

class ChildEntryDirectoryStream implements DirectoryStream<File> {

    private final ConnectionFile owner;
    private final List<Request2> entries;

    ChildEntryDirectoryStream(ConnectionFile owner, List<Request2> entries) {
        this.owner = owner;
        this.entries = entries;
    }

    @Override
    public Iterator<File> iterator() {
        return new RemoteEntryIterator(owner, entries.iterator());
    }

    @Override
    public void close() throws IOException {
    }
}

package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;

class IterableEntryDirectoryStream implements DirectoryStream<File> {

    final IterableEntryFile owner;
    final Iterable entries;

    IterableEntryDirectoryStream(IterableEntryFile owner, Iterable entries) {
        this.owner = owner;
        this.entries = entries;
    }

    @Override
    public Iterator<File> iterator() {
        return new IterableEntryIterator(owner, entries.iterator(), null);
    }

    @Override
    public void close() throws IOException {
    }
}

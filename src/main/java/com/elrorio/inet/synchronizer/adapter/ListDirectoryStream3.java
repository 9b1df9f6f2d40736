package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;
import java.util.List;

class ListDirectoryStream3 implements DirectoryStream<File> {
    final List entries;
    final SharedConnectionFile outer;

    ListDirectoryStream3(SharedConnectionFile outer, List entries) {
        this.outer = outer;
        this.entries = entries;
    }

    @Override
    public Iterator<File> iterator() {
        return new EntryIterator(outer, entries.iterator());
    }

    @Override
    public void close() throws IOException {
        // nothing to release
    }
}

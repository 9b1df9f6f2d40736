package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;
import java.util.List;

class HtDirectoryStream implements DirectoryStream<File> {

    final HtFileSystem owner;
    final List entries;

    HtDirectoryStream(HtFileSystem owner, List list) {
        this.owner = owner;
        this.entries = list;
    }

    @Override
    public Iterator<File> iterator() {
        return new HtIterator(owner, entries.iterator());
    }

    @Override
    public void close() throws IOException {
    }
}

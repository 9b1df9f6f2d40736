package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;
import java.util.List;

class EntryDirectoryStream implements DirectoryStream<File> {
    private final RemoteFile2 outer;
    private final List entries;

    EntryDirectoryStream(RemoteFile2 outer, List entries) {
        this.outer = outer;
        this.entries = entries;
    }

    @Override
    public Iterator<File> iterator() {
        return new PathSummaryIterator(outer, entries.iterator());
    }

    @Override
    public void close() throws IOException {

    }
}

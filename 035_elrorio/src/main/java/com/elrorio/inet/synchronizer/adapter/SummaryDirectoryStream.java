package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.PathSummary;
import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;
import java.util.List;

class SummaryDirectoryStream implements DirectoryStream<File> {

    final List<PathSummary> entries;
    final RemoteFile2 parent;

    SummaryDirectoryStream(final RemoteFile2 parent, final List<PathSummary> entries) {
        this.parent = parent;
        this.entries = entries;
    }

    @Override
    public Iterator<File> iterator() {
        return new SummaryIterator(this.parent, this.entries);
    }

    @Override
    public void close() throws IOException {

    }
}

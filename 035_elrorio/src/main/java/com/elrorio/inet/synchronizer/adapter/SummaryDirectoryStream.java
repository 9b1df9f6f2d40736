package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.PathInfo;
import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;
import java.util.List;

class SummaryDirectoryStream implements DirectoryStream<File> {

    final List<PathInfo> entries;
    final RemoteFile2 parent;

    SummaryDirectoryStream(final RemoteFile2 parent, final List<PathInfo> entries) {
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

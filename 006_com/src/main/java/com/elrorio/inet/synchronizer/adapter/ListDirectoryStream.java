package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;
import java.util.List;

class ListDirectoryStream implements DirectoryStream<File> {
    private final GoogleDriveFile outer;
    private final List entries;

    ListDirectoryStream(GoogleDriveFile outer, List entries) {
        this.outer = outer;
        this.entries = entries;
    }

    @Override
    public Iterator<File> iterator() {
        return new DriveFileIterator(outer, entries.iterator());
    }

    @Override
    public void close() throws IOException {

    }
}

package com.elrorio.inet;

import java.nio.file.DirectoryStream;
import java.util.Iterator;
import java.util.List;

class ListDirectoryStream implements DirectoryStream<FileEntry> {

    final SmbFileSystem fileSystem;
    final List<FileEntry> entries;

    ListDirectoryStream(SmbFileSystem fileSystem, List<FileEntry> entries) {
        this.fileSystem = fileSystem;
        this.entries = entries;
    }

    @Override
    public Iterator<FileEntry> iterator() {
        return entries.iterator();
    }

    @Override
    public void close() {

    }
}

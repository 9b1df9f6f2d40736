package com.elrorio.inet;

import java.nio.file.DirectoryStream;
import java.util.Iterator;
import java.util.List;

class EntryDirectoryStream implements DirectoryStream<FileEntry> {

    final SmbFileSystem owner;
    final List entries;

    EntryDirectoryStream(SmbFileSystem owner, List entries) {
        this.owner = owner;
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

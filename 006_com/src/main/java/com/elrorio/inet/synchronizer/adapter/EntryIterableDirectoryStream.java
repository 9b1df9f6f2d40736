package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.nio.file.DirectoryStream;
import java.util.Iterator;

class EntryIterableDirectoryStream implements DirectoryStream<File> {

    final Iterable files;
    final StorageFile parent;

    EntryIterableDirectoryStream(StorageFile parent, Iterable files) {
        this.parent = parent;
        this.files = files;
    }

    @Override
    public Iterator<File> iterator() {
        return files.iterator();
    }

    @Override
    public void close() {
    }

}

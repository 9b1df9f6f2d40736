package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.nio.file.DirectoryStream;
import java.util.Iterator;

class IterableFileStream implements DirectoryStream<File> {

    private final IterableFileSource owner;
    private final Iterable<File> files;

    IterableFileStream(IterableFileSource owner, Iterable<File> files) {
        this.owner = owner;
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

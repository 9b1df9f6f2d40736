package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.nio.file.DirectoryStream;
import java.util.Iterator;

class FilesDirectoryStream implements DirectoryStream<File> {
    private final IterableFileSource outer;
    private final Iterable files;

    FilesDirectoryStream(IterableFileSource outer, Iterable files) {
        this.outer = outer;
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

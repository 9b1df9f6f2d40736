package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.nio.file.DirectoryStream;
import java.util.Iterator;

class FileIterableStream implements DirectoryStream<File> {

    final Iterable<File> files;

    FileIterableStream(final Iterable<File> files) {
        this.files = files;
    }

    @Override
    public Iterator<File> iterator() {
        return this.files.iterator();
    }

    @Override
    public void close() {

    }
}

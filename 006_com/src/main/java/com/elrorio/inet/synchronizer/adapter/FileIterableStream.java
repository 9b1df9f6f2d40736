package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.nio.file.DirectoryStream;
import java.util.Iterator;

class FileIterableStream implements DirectoryStream<File> {

    final Iterable files;
    final FileDirectory outer;

    FileIterableStream(FileDirectory outer, Iterable files) {
        this.outer = outer;
        this.files = files;
    }

    public Iterator<File> iterator() {
        return files.iterator();
    }

    public void close() {
    }
}

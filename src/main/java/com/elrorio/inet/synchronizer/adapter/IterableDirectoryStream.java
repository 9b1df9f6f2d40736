package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.nio.file.DirectoryStream;
import java.util.Iterator;

class IterableDirectoryStream implements DirectoryStream<File> {

    private final AzureBlobFile owner;
    private final Iterable<File> files;

    IterableDirectoryStream(AzureBlobFile owner, Iterable<File> files) {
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

package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.util.Iterator;

class PathDirectoryStream implements DirectoryStream<File> {

    private final LocalFile owner;
    private final DirectoryStream<Path> base;

    PathDirectoryStream(LocalFile owner, DirectoryStream<Path> base) {
        this.owner = owner;
        this.base = base;
    }

    @Override
    public Iterator<File> iterator() {
        return new PathFileIterator(owner, base.iterator());
    }

    @Override
    public void close() throws IOException {
        base.close();
    }
}

package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.util.Iterator;

class MappingDirectoryStream implements DirectoryStream<File> {

    final DirectoryStream<Path> base;
    final LocalFile parent;

    MappingDirectoryStream(final LocalFile parent, final DirectoryStream base) {
        this.parent = parent;
        this.base = base;
    }

    @Override
    public Iterator<File> iterator() {
        return new PathFileIterator(this.parent, this.base.iterator());
    }

    @Override
    public void close() throws IOException {
        this.base.close();
    }
}

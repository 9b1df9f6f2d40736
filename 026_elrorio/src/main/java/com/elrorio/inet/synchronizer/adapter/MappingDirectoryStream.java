package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;

class MappingDirectoryStream implements DirectoryStream<File> {

    final LocalFile owner;
    final DirectoryStream base;

    MappingDirectoryStream(LocalFile owner, DirectoryStream base) {
        this.owner = owner;
        this.base = base;
    }

    @Override
    public Iterator<File> iterator() {
        return new PathFileIterator(owner, base.iterator(), null);
    }

    @Override
    public void close() throws IOException {
        base.close();
    }
}

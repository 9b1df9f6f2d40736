package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;
import java.util.List;

class PathInfoDirectoryStream implements DirectoryStream<File> {

    final PathInfoFileSystem owner;

    final List entries;

    PathInfoDirectoryStream(PathInfoFileSystem owner, List list) {
        this.owner = owner;
        this.entries = list;
    }


    @Override
    public Iterator<File> iterator() {
        return new PathInfoIterator(owner, entries.iterator());
    }

    @Override
    public void close() throws IOException {

    }

}

package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

class ListDirectoryStream implements DirectoryStream<File> {

    private final RootDirectory owner;
    private final List<Path> paths;

    ListDirectoryStream(RootDirectory owner, List<Path> paths) {
        this.owner = owner;
        this.paths = paths;
    }

    @Override
    public Iterator<File> iterator() {
        return new PathIterator(paths.iterator());
    }

    @Override
    public void close() {
    }
}

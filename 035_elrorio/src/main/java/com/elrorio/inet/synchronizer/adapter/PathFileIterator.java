package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Iterator;

class PathFileIterator implements Iterator<File> {

    private final Iterator<Path> paths;
    final LocalFile parent;

    PathFileIterator(LocalFile parent, Iterator paths) {
        this.parent = parent;
        this.paths = paths;
    }

    @Override
    public boolean hasNext() {
        return this.paths.hasNext();
    }

    @Override
    public File next() {
        Path path = this.paths.next();
        BasicFileAttributes attributes = LocalFile.readAttributes(path);
        return new LocalFile(
                this.parent.root,
                this.parent.root.relativize(path), attributes);
    }

    @Override
    public void remove() {
        this.paths.remove();
    }
}

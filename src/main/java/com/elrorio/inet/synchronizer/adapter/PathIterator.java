package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.nio.file.Path;
import java.util.Iterator;

public class PathIterator implements Iterator<File> {

    private final Iterator<Path> paths;

    PathIterator(Iterator<Path> paths) {
        this.paths = paths;
    }

    @Override
    public boolean hasNext() {
        return paths.hasNext();
    }

    @Override
    public File next() {
        return LocalFile.fromPath(paths.next());
    }

    @Override
    public void remove() {
        paths.remove();
    }
}

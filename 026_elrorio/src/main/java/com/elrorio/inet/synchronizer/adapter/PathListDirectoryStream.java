package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.nio.file.DirectoryStream;
import java.util.Iterator;
import java.util.List;

class PathListDirectoryStream implements DirectoryStream<File> {

    final List paths;
    final PathListFile owner;

    PathListDirectoryStream(PathListFile owner, List paths) {
        this.owner = owner;
        this.paths = paths;
    }

    @Override
    public Iterator<File> iterator() {
        return new PathListIterator(paths.iterator(), null);
    }

    @Override
    public void close() {
    }
}

package com.elrorio.inet.vfs;

import com.elrorio.util.Parameters;
import com.elrorio.util.FileEntry;

import java.nio.file.Path;
import java.util.Iterator;

public class PathEntryIterator implements Iterator<FileEntry> {

    private final Iterator<Path> paths;
    private final String basePath;

    public PathEntryIterator(Iterator<Path> paths, String basePath) {
        Parameters.assertNotNull(paths);
        this.paths = paths;
        Parameters.assertNotNull(basePath);
        this.basePath = basePath;
    }

    @Override
    public boolean hasNext() {
        return paths.hasNext();
    }

    @Override
    public FileEntry next() {
        Path path = paths.next();
        return FileEntry.fromFile(PathUtils.resolve(basePath, path.getFileName().toString()), path.toFile());
    }

    @Override
    public void remove() {
        paths.remove();
    }
}

package com.elrorio.inet.vfs;

import com.elrorio.util.FileEntry;
import com.elrorio.util.Parameters;

import java.nio.file.Path;
import java.util.Iterator;

public class PathEntryIterator implements Iterator<FileEntry> {

    private final Iterator<Path> pathIterator;
    private final String parentPath;

    public PathEntryIterator(Iterator<Path> pathIterator, String parentPath) {
        Parameters.assertNotNull(pathIterator);
        this.pathIterator = pathIterator;
        Parameters.assertNotNull(parentPath);
        this.parentPath = parentPath;
    }

    @Override
    public boolean hasNext() {
        return this.pathIterator.hasNext();
    }

    @Override
    public FileEntry next() {
        Path path = this.pathIterator.next();
        return FileEntry.fromFile(VfsPaths.join(this.parentPath, path.getFileName().toString()), path.toFile());
    }

    @Override
    public void remove() {
        this.pathIterator.remove();
    }
}

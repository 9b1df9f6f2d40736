package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Iterator;

public class PathFileIterator implements Iterator<File> {

    final LocalFile owner;
    private final Iterator<Path> pathIterator;

    private PathFileIterator(LocalFile owner, Iterator pathIterator) {
        this.owner = owner;
        this.pathIterator = pathIterator;
    }

    @Override
    public boolean hasNext() {
        return pathIterator.hasNext();
    }

    @Override
    public File next() {
        Path next = pathIterator.next();
        BasicFileAttributes attributes = LocalFile.attributesOf(next);
        return new LocalFile(owner.root, owner.root.relativize(next), attributes);
    }

    @Override
    public void remove() {
        pathIterator.remove();
    }

    // entry point for the directory stream, which cannot reach the private constructor
    PathFileIterator(LocalFile owner, Iterator pathIterator, MappingDirectoryStream stream) {
        this(owner, pathIterator);
    }
}

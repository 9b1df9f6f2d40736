package com.elrorio.inet.mftserver.adapter;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

class FilteredDeleteVisitor
extends SimpleFileVisitor<Path> {
    final ResourceFileFilter filter;
    final WebResourcesFileStorage storage;

    FilteredDeleteVisitor(WebResourcesFileStorage storage, ResourceFileFilter filter) {
        this.storage = storage;
        this.filter = filter;
    }

    @Override
    public FileVisitResult visitFile(Path path, BasicFileAttributes attrs) throws IOException {
        if (this.filter.accept(path)) {
            Files.deleteIfExists(path);
        }
        return FileVisitResult.CONTINUE;
    }
}

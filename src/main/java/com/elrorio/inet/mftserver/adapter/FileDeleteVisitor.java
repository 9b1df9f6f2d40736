package com.elrorio.inet.mftserver.adapter;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

class FileDeleteVisitor extends SimpleFileVisitor<Path> {

    final PrefixSuffixFilter filter;
    final DirectoryPropertiesStore directoryStore;

    FileDeleteVisitor(DirectoryPropertiesStore directoryStore, PrefixSuffixFilter filter) {
        super();
        this.directoryStore = directoryStore;
        this.filter = filter;
    }

    @Override
    public FileVisitResult visitFile(Path path, BasicFileAttributes attrs) throws IOException {
        if (filter.accept(path)) {
            Files.deleteIfExists(path);
        }
        return FileVisitResult.CONTINUE;
    }
}

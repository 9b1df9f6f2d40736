package com.elrorio.inet.mftserver.adapter;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

class FilteredDeleteVisitor extends SimpleFileVisitor<Path> {
    final PrefixSuffixFilter filter;
    final TaggedPropertiesDirectory directory;

    FilteredDeleteVisitor(TaggedPropertiesDirectory directory, PrefixSuffixFilter filter) {
        this.directory = directory;
        this.filter = filter;
    }

    @Override
    public FileVisitResult visitFile(final Path file, BasicFileAttributes attrs) throws IOException {
        if (filter.accept(file)) {
            Files.deleteIfExists(file);
        }
        return FileVisitResult.CONTINUE;
    }
}

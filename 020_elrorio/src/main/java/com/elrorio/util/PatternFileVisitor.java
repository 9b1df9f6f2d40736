package com.elrorio.util;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

final class PatternFileVisitor extends SimpleFileVisitor<Path> {
    final String pattern;
    PatternFileVisitor(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public FileVisitResult visitFile(Path path, BasicFileAttributes attrs) throws IOException {
        Path fileName = path.getFileName();
        if (fileName.toString().matches(pattern)) {
            Directories.processFile(path);
        }
        return FileVisitResult.CONTINUE;
    }
}

package com.elrorio.util;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * A {@link SimpleFileVisitor} that deletes files whose names
 * match a given regular expression.
 */
final class RegexFileDeleter extends SimpleFileVisitor<Path> {

    final String regexp;

    RegexFileDeleter(String regexp) {
        this.regexp = regexp;
    }

    @Override
    public FileVisitResult visitFile(Path path, BasicFileAttributes attrs) throws IOException {
        if (path.getFileName().toString().matches(regexp)) {
            FileUtil.delete(path);
        }
        return FileVisitResult.CONTINUE;
    }

}

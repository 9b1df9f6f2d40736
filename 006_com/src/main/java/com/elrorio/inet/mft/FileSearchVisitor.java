package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.MatchResult;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

public class FileSearchVisitor extends SimpleFileVisitor<Path> {

    private MatchResult result;

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attributes) throws IOException {
        FileMatcher handler = this.findHandler(file);
        if (handler == null) {
            return FileVisitResult.CONTINUE;
        } else {
            result = handler.createResult(file.getParent().toFile().getName(), file);
            return FileVisitResult.TERMINATE;
        }
    }

    private FileMatcher findHandler(Path file) {
        int[] flags = FileMatcherRegistry.getFlags();
        for (FileMatcher fileHandler : FileMatcherRegistry.matchers.values()) {
            if (fileHandler.matches(file)) {
                return fileHandler;
            }
            if (flags != null) {
                break;
            }
        }
        return null;
    }

    static MatchResult getResult(FileSearchVisitor visitor) {
        return visitor.result;
    }
}

package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.FileOperation;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

public class FileRuleVisitor extends SimpleFileVisitor<Path> {

    private FileOperation matchedOperation;

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        FileTypeHandler handler = findRule(file);
        if (handler == null) {
            return FileVisitResult.CONTINUE;
        }
        matchedOperation = handler.createOperation(file.getParent().toFile().getName(), file);
        return FileVisitResult.TERMINATE;
    }

    private FileTypeHandler findRule(Path file) {
        int[] flags = DirectoryStore.getFlags();
        for (FileTypeHandler handler : DirectoryStore.handlersByName.values()) {
            if (handler.matches(file))
                return handler;
            if (flags == null)
                return null;
        }
        return null;
    }

    static FileOperation getMatchedOperation(FileRuleVisitor visitor) {
        return visitor.matchedOperation;
    }

}

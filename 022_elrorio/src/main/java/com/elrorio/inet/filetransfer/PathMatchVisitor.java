package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.operation.OperationResult;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

public class PathMatchVisitor extends SimpleFileVisitor<Path> {

    private OperationResult result;
    static OperationResult getResult(PathMatchVisitor visitor) {
    return visitor.result;
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attributes) throws IOException {
        FileTypeHandler matcher = findMatcher(file);
        if (matcher == null) {
            return FileVisitResult.CONTINUE;
        }
        result = matcher.toOperation(file.getParent().toFile().getName(), file);
        return FileVisitResult.TERMINATE;
    }

    private FileTypeHandler findMatcher(Path file) {
        boolean lenient = DirectoryStore.isLenient();
        for (FileTypeHandler matcher : DirectoryStore.handlersByName.values()) {
            if (matcher.matches(file)) {
                return matcher;
            }
            if (lenient) break;
        }
        return null;
    }


}

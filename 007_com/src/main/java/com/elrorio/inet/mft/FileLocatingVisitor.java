package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.StoredOperation;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

public class FileLocatingVisitor extends SimpleFileVisitor<Path> {
    private StoredOperation operation;

    @Override
    public FileVisitResult visitFile(Path path, BasicFileAttributes attrs) throws IOException {
        MessageFormat2 matches = findMatcher(path);
        if ((matches != null)) {
            this.operation = matches.load(path.getParent().toFile().getName(), path);
            return FileVisitResult.TERMINATE;
        }
        return FileVisitResult.CONTINUE;
    }

    private MessageFormat2 findMatcher(Path path) {
        int[] xorKey = MessageFolder.getXorKey();
        for (MessageFormat2 formatHelper : MessageFolder.formatsByExtension.values()) {
            if (formatHelper.matches(path)) {
                return formatHelper;
            }
            if (xorKey == null)
                break;
        }
        return null;
    }

    static StoredOperation getOperation(FileLocatingVisitor visitor) {
        return visitor.operation;
    }
}

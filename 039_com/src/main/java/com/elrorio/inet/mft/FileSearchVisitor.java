package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.StoredOperation;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

public class FileSearchVisitor extends SimpleFileVisitor<Path> {

    private StoredOperation result;

    public FileSearchVisitor() {
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {

        ResultHandler h = findHandler(file);

        if (h == null) {
            return FileVisitResult.CONTINUE;
        }

        this.result = h.read(file.getParent().toFile().getName(), file);

        return FileVisitResult.TERMINATE;
    }

    private ResultHandler findHandler(Path path) {

        String[] values = ResultHandlerRegistry.getArguments();

        for (ResultHandler rh : ResultHandlerRegistry.handlers.values()) {

            if (rh.supports(path)) {
                return rh;
            }

            if (values != null){
                break;
            }
        }

        return null;
    }

    static StoredOperation getResult(FileSearchVisitor visitor) {
        return visitor.result;
    }
}

package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.FileEntry;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

public class FileHandlerFinder extends SimpleFileVisitor<Path> {
    private FileEntry target;

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        FileHandler handler = findHandler(file);
        
        if (handler == null) {
            return FileVisitResult.CONTINUE;
        }
        
        target = handler.load(file.getParent().toFile().getName(), file);
        return FileVisitResult.TERMINATE;
    }

    private FileHandler findHandler(Path path) {
        String[] flags = FileHandlers.flags();
        for (FileHandler each : FileHandlers.handlers.values()) {
            if (each.accepts(path)) {
                return each;
            }
            if (flags != null) {
                break;
            }
        }
        return null;
    }

    static FileEntry getTarget(FileHandlerFinder finder) {
        return finder.target;
    }

}

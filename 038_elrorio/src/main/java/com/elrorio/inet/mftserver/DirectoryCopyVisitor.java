package com.elrorio.inet.mftserver;

import com.elrorio.util.FileUtil;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

class DirectoryCopyVisitor extends SimpleFileVisitor<Path> {

    final Path currentDirectory;
    final Path targetDirectory;
    final FileSyncService service;

    DirectoryCopyVisitor(FileSyncService service, Path currentDirectory, Path targetDirectory){

        this.service = service;
        this.currentDirectory = currentDirectory;
        this.targetDirectory = targetDirectory;
    }


    @Override
    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
        if(dir.equals(currentDirectory)){//descend into the root current dir, so its contents are copied
            // and not the root directory itself
            return FileVisitResult.CONTINUE;
        }else{
            FileUtil.copyTree(dir.toFile(), targetDirectory.resolve(currentDirectory.relativize(dir)).toFile());
            return FileVisitResult.SKIP_SUBTREE;
        }
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        Files.copy(file, targetDirectory.resolve(currentDirectory.relativize(file)),
                StandardCopyOption.REPLACE_EXISTING);

        return FileVisitResult.CONTINUE;
    }

    private static IOException asIoException(IOException e) {
        return e;
    }
}

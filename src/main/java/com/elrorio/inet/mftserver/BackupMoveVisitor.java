package com.elrorio.inet.mftserver;

import com.elrorio.util.FileUtil;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Walks the target directory and moves its files and subdirectories into the backup directory.
 */
class BackupMoveVisitor extends SimpleFileVisitor<Path> {

    final Path targetDirectory;//directory to pick up files
    final Path currentDirectory;//directories containing it are left in place
    final Path backupDirectory;//directory to place files to
    final ServiceUpdater updater;

    BackupMoveVisitor(ServiceUpdater updater, Path targetDirectory, Path currentDirectory, Path backupDirectory) {
        this.updater = updater;
        this.targetDirectory = targetDirectory;
        this.currentDirectory = currentDirectory;
        this.backupDirectory = backupDirectory;
    }

    @Override
    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
        if (dir.equals(targetDirectory)) {//descend into the target directory itself, the files under it are moved one by one.
            return FileVisitResult.CONTINUE;
        } else if (isWithin(dir, currentDirectory) || isWithin(dir, backupDirectory)) {
            return FileVisitResult.SKIP_SUBTREE;
        } else {
            FileUtil.copyTree(dir.toFile(), backupDirectory.resolve(targetDirectory.relativize(dir)).toFile());
            FileUtil.deleteEntry(dir, true);
            return FileVisitResult.SKIP_SUBTREE;
        }
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        Files.move(file, backupDirectory.resolve(targetDirectory.relativize(file)));
        return FileVisitResult.CONTINUE;
    }

    // true when f2 is f1 itself or lies below it
    private boolean isWithin(Path f1, Path f2) {
        return f2.toAbsolutePath().normalize().startsWith(f1.toAbsolutePath().normalize());
    }

    private static IOException asIoException(IOException e) {
        return e;
    }
}

package com.elrorio.util;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class CopyTreeVisitor extends SimpleFileVisitor<Path> {

    protected final Path source;
    protected final Path target;
    protected final boolean move;
    protected final CopyListener copyListener;
    protected final List<Path> excludedPaths;

    public static void copyTree(Path source, Path target, boolean move, CopyListener copyListener, Path... excludes) throws IOException {
        Files.walkFileTree(source, new CopyTreeVisitor(source, target, move, copyListener, excludes));
    }

    public CopyTreeVisitor(Path source, Path target, boolean move, CopyListener copyListener, Path... excludedPaths) {
        Diagnostics.checkNotNull(source);
        this.source = source;

        Diagnostics.checkNotNull(target);
        this.target = target.toAbsolutePath().normalize();
        this.move = move;

        Diagnostics.checkNotNull(copyListener);
        this.copyListener = copyListener;

        Diagnostics.checkNotNull(excludedPaths);
        this.excludedPaths = Arrays.stream(excludedPaths)
                .map(excludedPath -> excludedPath.toAbsolutePath().normalize())
                .collect(Collectors.toList());
    }

    @Override
    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
        if (dir.equals(source)) {
            return FileVisitResult.CONTINUE;
        }

        if (isExcluded(dir)) {
            return FileVisitResult.SKIP_SUBTREE;
        }

        Files.createDirectories(target.resolve(source.relativize(dir)));

        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult postVisitDirectory(Path dir, IOException e) throws IOException {
        if (e != null) {
            throw e;
        }

        if (move && !dir.equals(source) && isDeletable(dir)) {
            Files.deleteIfExists(dir);
        }

        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        String[] flags = PosixFilePermissions.b();
        if (isExcluded(file)) {
            return FileVisitResult.CONTINUE;
        }

        Path dest = target.resolve(source.relativize(file));
        copyListener.onCopy(file, dest);

        if (move) {
            Files.move(file, dest);
            // A copy follows the move while the control flags are set
            if (flags != null) {
                Files.copy(file, dest);
            }
        } else {
            Files.copy(file, dest);
        }

        return FileVisitResult.CONTINUE;
    }

    protected boolean isExcluded(Path path) {
        Path normalizedPath = path.toAbsolutePath().normalize();
        return excludedPaths.stream().anyMatch(excludedPath -> excludedPath.equals(normalizedPath));
    }

    protected boolean isDeletable(Path path) {
        Path normalizedPath = path.toAbsolutePath().normalize();
        return excludedPaths.stream()
                .noneMatch(excludedPath -> isWithin(normalizedPath, excludedPath) && Files.exists(excludedPath));
    }

    protected boolean isWithin(Path ancestorPath, Path path) {
        return path.startsWith(ancestorPath);
    }

}

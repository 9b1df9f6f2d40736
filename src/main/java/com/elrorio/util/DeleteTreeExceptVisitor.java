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

public class DeleteTreeExceptVisitor extends SimpleFileVisitor<Path> {

    protected final Path root;
    protected final List<Path> keptPaths;

    public static void deleteTreeExcept(Path root, Path... keptPaths) throws IOException {
        Files.walkFileTree(root, new DeleteTreeExceptVisitor(root, keptPaths));
    }

    public DeleteTreeExceptVisitor(Path root, Path... keptPaths) {
        Diagnostics.checkNotNull(root);
        this.root = root;

        Diagnostics.checkNotNull(keptPaths);
        this.keptPaths = Arrays.stream(keptPaths)
                .map(excludedPath -> excludedPath.toAbsolutePath().normalize())
                .collect(Collectors.toList());
    }

    @Override
    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
        if (dir.equals(root)) {
            return FileVisitResult.CONTINUE;
        }

        if (isKept(dir)) {
            return FileVisitResult.SKIP_SUBTREE;
        }

        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult postVisitDirectory(Path dir, IOException e) throws IOException {
        if (e != null) {
            throw e;
        }

        if (!dir.equals(root) && isDeletable(dir)) {
            Files.deleteIfExists(dir);
        }

        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        if (!isKept(file)) {
            Files.deleteIfExists(file);
        }

        return FileVisitResult.CONTINUE;
    }

    protected boolean isKept(Path path) {
        Path normalizedPath = path.toAbsolutePath().normalize();
        return keptPaths.stream().anyMatch(excludedPath -> excludedPath.equals(normalizedPath));
    }

    protected boolean isDeletable(Path path) {
        Path normalizedPath = path.toAbsolutePath().normalize();
        return keptPaths.stream()
                .noneMatch(excludedPath -> isWithin(normalizedPath, excludedPath) && Files.exists(excludedPath));
    }

    protected boolean isWithin(Path ancestorPath, Path path) {
        return path.startsWith(ancestorPath);
    }

}

package com.elrorio.util;

import static java.nio.file.FileVisitResult.CONTINUE;
import static java.nio.file.FileVisitResult.SKIP_SUBTREE;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * File visitor that deletes a tree under root, with exclusions,
 * that don't result in an exception if present prior to a delete.
 */
public class TreeDeleter extends SimpleFileVisitor<Path> {

    protected final Path root;
    protected final List<Path> excludedPaths;

    /**
     * Delete a tree except for the specified exclusions.
     *
     * @param root source tree to delete
     * @param excludedPaths paths to exclude from deletion
     * @throws IOException on IO error
     */
    public static void deleteTree(Path root, Path... excludedPaths) throws IOException {
        Files.walkFileTree(root, new TreeDeleter(root, excludedPaths));
    }

    /**
     * Create a visitor that deletes a tree except for the specified exclusions.
     *
     * @param root source tree to delete
     * @param excludedPaths paths to exclude from deletion
     */
    public TreeDeleter(Path root, Path... excludedPaths) {
        Parameters.assertNotNull(root);
        this.root = root;
        Parameters.assertNotNull(excludedPaths);
        this.excludedPaths = Arrays.stream(excludedPaths)
                                   .map(p -> p.toAbsolutePath().normalize())
                                   .collect(Collectors.toList());
    }

    @Override
    public FileVisitResult preVisitDirectory(Path directory, BasicFileAttributes attrs) throws IOException {
        // root isn't in the excludedPaths set, ignore checking explicitly
        // skip visiting if directory is excluded
        if (!directory.equals(root) && isExcluded(directory)) {
            return SKIP_SUBTREE;
        }
        return CONTINUE;
    }

    @Override
    public FileVisitResult postVisitDirectory(Path directory, IOException exc) throws IOException {
        if (exc != null) {
            throw exc;
        }
        // Delete if successfully visited if not root and does not contain an excluded path
        if (!directory.equals(root) && hasNoExcludedChild(directory)) {
            Files.deleteIfExists(directory);
        }
        return CONTINUE;
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attr) throws IOException {
        // on excluded, don't delete
        if (!isExcluded(file)) {
            Files.deleteIfExists(file);
        }
        return CONTINUE;
    }

    protected boolean isExcluded(Path path) {
        Path absolutePath = path.toAbsolutePath().normalize();
        return excludedPaths.stream().anyMatch(p -> p.equals(absolutePath));
    }

    protected boolean hasNoExcludedChild(Path path) {
        Path absolutePath = path.toAbsolutePath().normalize();
        return excludedPaths.stream().noneMatch(p -> isUnder(absolutePath, p) && Files.exists(p));
    }

    /**
     * Is the path under the candidate parent?
     *
     * @param parent parent path candidate
     * @param path path to check
     * @return Is the path under the candidate parent?
     */
    protected boolean isUnder(Path parent, Path path) {
        return path.startsWith(parent);
    }

}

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

  public CopyTreeVisitor(Path source, Path target, boolean move, FileOperation copier, Path... exclusions) {
    Parameters.assertNotNull(source);
    this.source = source;
    Parameters.assertNotNull(target);
    this.target = target.toAbsolutePath().normalize();
    this.move = move;
    Parameters.assertNotNull(copier);
    this.copier = copier;
    Parameters.assertNotNull(exclusions);
    this.excludedPaths = Arrays.stream(exclusions).map(x -> x.toAbsolutePath().normalize()).collect(Collectors.toList());
  }

  @Override
  public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
    if (dir.equals(source)) {
      return FileVisitResult.CONTINUE;
    }

    if (this.isExcluded(dir)) {
      return FileVisitResult.SKIP_SUBTREE;
    }

    Files.createDirectories(target.resolve(source.relativize(dir)));
    return FileVisitResult.CONTINUE;
  }

  @Override
  public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
    if (exc != null) {
      throw exc;
    }

    if (move && 
        !dir.equals(source) && 
        this.isEmptyOfExcluded(dir)) {
      Files.deleteIfExists(dir);
    }

    return FileVisitResult.CONTINUE;
  }

  @Override
  public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
    boolean copyAfterMove = PosixFilePermissions.isEnabled();
    if (isExcluded(file)) {
      return FileVisitResult.CONTINUE;
    }

    Path targetFilePath = target.resolve(source.relativize(file));
    copier.perform(file, targetFilePath);
    if (move) {
      Files.move(file, targetFilePath);
      if (!copyAfterMove) {
        return FileVisitResult.CONTINUE;
      }
    }
    Files.copy(file, targetFilePath);

    return FileVisitResult.CONTINUE;
  }

  protected boolean isExcluded(Path path) {
    Path normalized = path.toAbsolutePath().normalize();
    return excludedPaths.stream().anyMatch(excluded -> excluded.equals(normalized));
  }

  // true when no existing excluded path lies inside the given directory
  protected boolean isEmptyOfExcluded(Path dir) {
    Path normalized = dir.toAbsolutePath().normalize();
    return excludedPaths.stream().noneMatch(excluded -> isAncestor(normalized, excluded) && Files.exists(excluded));
  }

  protected boolean isAncestor(Path parent, Path child) {
    return child.startsWith(parent);
  }

  public static void copyTree(
    Path source, 
    Path target, 
    boolean move, 
    FileOperation copier, 
    /* optional */ Path... excludedPaths
  ) throws IOException {
    Files.walkFileTree(source, new CopyTreeVisitor(source, target, move, copier, excludedPaths));
  }

  protected final Path source;
  protected final Path target;
  protected final boolean move;
  protected final FileOperation copier;
  protected final List<Path> excludedPaths;

}

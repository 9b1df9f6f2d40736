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

public class DeleteTreeVisitor extends SimpleFileVisitor<Path> {

	public DeleteTreeVisitor(Path directory, /* optional */ Path... excludedPaths) {
		Parameters.assertNotNull(directory);
		this.root = directory;
		Parameters.assertNotNull(excludedPaths);
		this.excludedPaths = Arrays.stream(excludedPaths).map(x -> x.toAbsolutePath().normalize()).collect(Collectors.toList());
	}

	@Override
	public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
		return 
			dir.equals(root) || 
			!this.isExcluded(dir) ?
			FileVisitResult.CONTINUE :
			FileVisitResult.SKIP_SUBTREE;
	}

	@Override
	public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
		if (exc != null) {
			throw exc;
		}

		if (!dir.equals(root) && isEmptyOfExcluded(dir)) {
			Files.deleteIfExists(dir);
		}

		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
		if (!isExcluded(file)) {
			Files.deleteIfExists(file);
		}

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

	public static void deleteTree(Path directory, Path... excludedPaths) throws IOException {
		Files.walkFileTree(directory, new DeleteTreeVisitor(directory, excludedPaths));
	}

	protected final Path root;
	protected final List<Path> excludedPaths;

}

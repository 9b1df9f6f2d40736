package com.elrorio.inet.vfs;

public interface PathResolver {

    String emptyPath();

    boolean isRootPath(String path);

    String currentDirPath();

    boolean isCurrentDir(String path);

    String parentDirPath();

    boolean isParentDir(String path);

    String separator();

    boolean isValidName(String name);

    boolean isValidPath(String path);

    String resolvePath(String basePath, String path) throws InvalidPathException;

    String normalizePath(String path) throws InvalidPathException;

    String baseName(String path) throws InvalidPathException;

    String parentPath(String path) throws InvalidPathException;

    boolean isDescendant(String path, String descendant) throws InvalidPathException;

}

package com.elrorio.inet.vfs;

public interface PathOperations {
    String emptyPath();

    boolean isRoot(String path);

    String currentDirName();

    boolean isCurrentDir(String name);

    String parentDirName();

    boolean isParentDir(String name);

    String separator();

    boolean isValidName(String name);

    boolean isValid(String path);

    String resolve(String path, String child) throws PathException;

    String getParent(String path) throws PathException;

    String getFileName(String path) throws PathException;

    String normalize(String path) throws PathException;

    boolean isChildOf(String parent, String path) throws PathException;
}

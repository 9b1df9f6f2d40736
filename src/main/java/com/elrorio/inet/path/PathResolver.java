package com.elrorio.inet.path;

public interface PathResolver {
    public String getRoot();

    public boolean isRoot(String path);

    public String getCurrentDirectory();

    public boolean isCurrentDirectory(String path);

    public String getParentDirectory();

    public boolean isParentDirectory(String path);

    public String getSeparator();

    public boolean isValid(String path);

    public boolean isParsable(String path);

    public String resolve(String base, String path) throws PathException;

    public String makeAbsolute(String path) throws PathException;

    public String getBaseName(String path) throws PathException;

    public String resolveParent(String path) throws PathException;

    public boolean isAncestorOf(String ancestor, String path) throws PathException;
}

/*
 * Static helpers for virtual paths, all normalized to one form: the empty string for root, and
 * otherwise a separator before each element, as in /a/b, with no trailing separator. The public
 * resolve turns a base and a path into that form, handling dot and dot-dot elements, and getParent
 * and getName build on it. combine only joins strings. Backslashes in input are read as
 * separators.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.StringTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * a helpful static methods for virtual files path processing
 */
public final class PathSystem {

    private static final String CURRENT_DIRECTORY = ".";
    private static final String PARENT_DIRECTORY = "..";
    private static final String SEPARATOR = "/";
    private static final char SEPARATOR_CHAR = '/';
    private static final char BAD_SEPARATOR_CHAR = '\\';
    private static final String BAD_SEPARATOR = String.valueOf(BAD_SEPARATOR_CHAR);
    private static final String ROOT = "";

    private PathSystem() {
    }

    public static String getRoot() {
        return ROOT;
    }

    public static String getCurrentDirectory() {
        return CURRENT_DIRECTORY;
    }

    public static String getParentDirectory() {
        return PARENT_DIRECTORY;
    }

    public static String getSeparator() {
        return SEPARATOR;
    }

    public static char getSeparatorChar() {
        return SEPARATOR_CHAR;
    }

    /**
     * Returns the parent of the given path, or the empty string.
     *
     * @param path an absolute path
     * @return parent of the given path, or root directory
     */
    public static String getParent(String path) {
        if (path.equals(getRoot())) {
            return getRoot();
        }

        // The path is normalized first, so /a/b/../c has parent /a, and dropping the only element
        // of /a gives root.
        List elements = new ArrayList(Arrays.asList(getPathElements(PathSystem.resolve(getRoot(), path))));
        if (elements.size() > 0) {
            elements.remove(elements.size() - 1);
        }
        return toString(elements);
    }

    public static String getName(String path) {
        if (path.equals(getRoot()) || path.equals(getSeparator())) {
            return getRoot();
        }

        String[] pathElements = getPathElements(resolve(getRoot(), path));
        // A path made only of dot-dot elements, such as .., resolves to root and so has the empty
        // name.
        return pathElements.length == 0 ? getRoot() : pathElements[pathElements.length - 1];
    }

    public static boolean allowsName(String name) {
        // A name holding either separator is refused, so every accepted element is a single path
        // step.
        return StringTools.isValidString(name)
                && name.indexOf(getSeparator()) < 0
                && name.indexOf(BAD_SEPARATOR) < 0;
    }

    /**
     * Joins without normalizing: combine(/a, b) and combine(/a/, b) both give /a/b, but dot-dot
     * elements stay as written.
     */
    public static String combine(String basePath, String relPath) {
        return basePath.endsWith(getSeparator())
                ? new StringBuffer().append(basePath).append(relPath).toString()
                : new StringBuffer().append(basePath).append(getSeparatorChar()).append(relPath).toString();
    }

    public static String resolve(String basePath, String path) {
        // Normalizing the base calls resolve(root, base), and that call's own inner call meets
        // this test with two roots, which ends the recursion.
        if (basePath.equals(getRoot()) && path.equals(getRoot())) {
            return getRoot();
        }

        basePath = resolve(getRoot(), basePath);

        // An empty path gives root, not the base.
        if (path.length() == 0) {
            return getRoot();
        }

        path = path.replace(BAD_SEPARATOR_CHAR, getSeparatorChar());

        // An absolute path discards the base: resolve(/a/b, ../c) gives /a/c, while resolve(/a/b,
        // /x/./y) gives /x/y.
        List elements = resolve(isAbsolute(path) ? new ArrayList() : new ArrayList(Arrays.asList(getPathElements(basePath))), path);

        if (elements != null) {
            return toString(elements);
        }
        return null;
    }

    private static boolean isAbsolute(String absolutePath) {
        return absolutePath.startsWith(getSeparator());
    }

    private static String[] getPathElements(String path) {
        return StringTools.split(path, getSeparator(), false);
    }

    private static List resolve(List elements, String path) {
        String[] parts = getPathElements(path);

        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            // One rejected element makes the whole result null, which the public resolve passes on
            // to its caller.
            if (!allowsName(part)) {
                return null;
            }

            if (getParentDirectory().equals(part)) {
                // Extra dot-dot elements stop at root, so /a/../.. resolves to root.
                if (elements.size() > 0) {
                    elements.remove(elements.size() - 1);
                }
            } else if (!getCurrentDirectory().equals(part)) {
                elements.add(part);
            }
        }

        return elements;
    }

    private static String toString(List elements) {
        // An empty list yields the root string.
        StringBuffer buffer = new StringBuffer(getRoot());
        int elementsCount = elements.size();
        for (int i = 0; i < elementsCount; i++) {
            buffer.append(getSeparator()).append(elements.get(i));
        }
        return buffer.toString();
    }
}

package com.elrorio.inet.vfs;

import com.elrorio.util.StringTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public final class PathUtils {
    private static final String CURRENT_DIR = ".";
    private static final String PARENT_DIR = decodeString(decodeChars(""));
    private static final String SEPARATOR_STR = "/";
    private static final char SEPARATOR = '/';
    private static final char BACKSLASH = '\\';
    private static final String BACKSLASH_STR = "\\";
    private static final String EMPTY_STR = "";

    private PathUtils() {
    }

    public static String emptyPath() {
        return EMPTY_STR;
    }

    public static boolean isRoot(String path) {
        return EMPTY_STR.equals(path) || SEPARATOR_STR.equals(path);
    }

    public static String getCurrentDirName() {
        return CURRENT_DIR;
    }

    public static String getParentDirName() {
        return PARENT_DIR;
    }

    public static String getSeparatorString() {
        return SEPARATOR_STR;
    }

    public static char getSeparator() {
        return SEPARATOR;
    }

    public static String getParentPath(String dir) {
        if (dir.equals(EMPTY_STR)) {
            return EMPTY_STR;
        }
        List segments = new ArrayList(Arrays.asList(splitPath(resolvePath(emptyPath(), dir))));
        if (segments.size() > 0) {
            segments.remove(segments.size() - 1);
        }
        return joinSegments(segments);
    }

    public static String getFileName(String fullPath) {
        if (fullPath.equals(EMPTY_STR) || fullPath.equals(getSeparatorString())) {
            return EMPTY_STR;
        } else {
            String[] segments = splitPath(resolvePath(EMPTY_STR, fullPath));
            return segments[segments.length - 1];
        }
    }

    public static boolean isValidName(String name) {
        return StringTools.isValidString(name)
                && name.indexOf(getSeparatorString()) < 0
                && name.indexOf(BACKSLASH_STR) < 0;
    }

    public static String joinPaths(String path, String fName) {
        return path.endsWith(SEPARATOR_STR)
                ? path + fName
                : path + SEPARATOR + fName;
    }

    public static String resolvePath(String homePath, String path) {
        if (homePath.equals(EMPTY_STR) && path.equals(EMPTY_STR)) {
            return EMPTY_STR;
        }
        homePath = resolvePath(EMPTY_STR, homePath);
        if (path.length() == 0) {
            return EMPTY_STR;
        }

        // convert backslashes into forward slashes
        path = path.replace(BACKSLASH, getSeparator());
        // absolute paths start from an empty segment list, relative ones from the home path segments
        List temp = applyPathSegments(
                startsWithSeparator(path) ? new LinkedList() : new LinkedList(Arrays.asList(splitPath(homePath))),
                path);
        return temp != null ? joinSegments(temp) : null;
    }

    private static boolean startsWithSeparator(String path) {
        return path.startsWith(getSeparatorString());
    }

    private static String[] splitPath(String path) {
        return StringTools.split(path, getSeparatorString(), false);
    }

    private static List applyPathSegments(List current, String path) {
        String[] segments = splitPath(path);
        for (int i = 0; i < segments.length; i++) {
            String name = segments[i];
            // if any section of path is invalid - stop processing
            if (!isValidName(name)) {
                return null;
            }
            if (getParentDirName().equals(name)) {
                if (current.size() > 0) {
                    current.remove(current.size() - 1);
                }
            } else if (!getCurrentDirName().equals(name)) {
                current.add(name);
            }
        }
        return current;
    }

    private static String joinSegments(List segments) {
        StringBuffer sb = new StringBuffer(EMPTY_STR);
        for (int i = 0, size = segments.size(); i < size; i++) {
            sb.append(getSeparatorString());
            sb.append(segments.get(i));
        }
        return sb.toString();
    }

    private static String decodeString(char[] buf) {
        for (int i = 0, bufLength = buf.length; i < bufLength; i++) {
            // XOR each char with a key picked by its position
            int mask = '9';
            switch (i % 5) {
                case 0:
                    mask = 'i';
                    break;
                case 1:
                    mask = 'X';
                    break;
                case 2:
                    mask = '\n';
                    break;
                case 3:
                    mask = 'v';
                    break;
            }
            buf[i] ^= mask;
        }
        return new String(buf).intern();
    }

    private static char[] decodeChars(String seq) {
        char[] chars = seq.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '9';
        }
        return chars;
    }
}

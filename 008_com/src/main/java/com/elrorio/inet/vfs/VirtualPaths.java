package com.elrorio.inet.vfs;

import com.elrorio.util.StringTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Path utilities.
 *
 */
public final class VirtualPaths {

    private static final String CURRENT_DIR = ".";
    private static final String PARENT_DIR = decode(toChars(""));
    private static final String SEPARATOR = "/";
    private static final char SEPARATOR_CHAR = '/';
    private static final char BACKSLASH_CHAR = '\\';
    private static final String BACKSLASH = "\\";
    private static final String EMPTY = "";

    /**
     * Returns empty path value.
     *
     * @return empty path.
     */
    public static String empty() {
        return EMPTY;
    }

    /**
     * Checks whether path is root.
     *
     * @param path path.
     * @return true if path is root.
     */
    public static boolean isRoot(String path) {
        return EMPTY.equals(path) || SEPARATOR.equals(path);
    }

    /**
     * Returns current directory path.
     *
     * @return current directory path.
     */
    public static String currentDir() {
        return CURRENT_DIR;
    }

    /**
     * Returns parent directory path.
     *
     * @return parent directory path.
     */
    public static String parentDir() {
        return PARENT_DIR;
    }

    /**
     * Returns path separator.
     *
     * @return path separator.
     */
    public static String separator() {
        return SEPARATOR;
    }

    /**
     * Returns path character separator.
     *
     * @return path character separator.
     */
    public static char separatorChar() {
        return SEPARATOR_CHAR;
    }

    /**
     * Returns path's parent.
     *
     * @param path path.
     * @return parent.
     */
    public static String parent(String path) {
        if (path.equals(empty())) {
            return empty();
        }
        String actPath = resolve(empty(), path);
        List list = new ArrayList<String>(Arrays.asList(split(actPath)));
        if (list.size() > 0) {
            list.remove(list.size() - 1);
        }
        return joinSegments(list);
    }

    /**
     * Returns filename of the specified path.
     *
     * @param path path.
     * @return filename.
     */
    public static String fileName(String path) {
        if (path.equals(empty()) || path.equals(separator())) {
            return empty();
        }
        String actPath = resolve(EMPTY, path);
        String[] parts = split(actPath);
        return parts[parts.length - 1];
    }

    /**
     * Checks whether filename is valid.
     *
     * @param name file name.
     * @return true if valid.
     */
    public static boolean isValidName(String name) {
        return StringTools.isValidString(name) && name.indexOf(SEPARATOR) < 0 && name.indexOf(BACKSLASH) < 0;
    }

    /**
     * Appends to path new file name.
     *
     * @param path base path.
     * @param name file name.
     * @return joined path.
     */
    public static String join(String path, String name) {
        return path.endsWith(SEPARATOR) ? path + name : path + SEPARATOR + name;
    }

    /**
     * Resolves path against base path, handling current and parent directory elements.
     *
     * @param basePath base path.
     * @param path     path to be normalized.
     * @return normalized path or null if path contains an invalid name.
     */
    public static String resolve(String basePath, String path) {
        if (basePath.equals(empty()) && path.equals(empty())) {
            return empty();
        }
        String actualBasePath = resolve(EMPTY, basePath);
        if (path.length() == 0) {
            return empty();
        }
        String actualPath = path.replace(BACKSLASH_CHAR, SEPARATOR_CHAR);
        List list = isAbsolute(actualPath) ? (List) new LinkedList() : new LinkedList(Arrays.asList(split(actualBasePath)));
        list = normalize(list, actualPath);
        return list != null ? joinSegments(list) : null;
    }

    private static boolean isAbsolute(String path) {
        return path.startsWith(SEPARATOR);
    }

    private static String[] split(String path) {
        return StringTools.split(path, SEPARATOR, false);
    }

    private static List normalize(List list, String path) {
        String[] elements = split(path);
        for (int i = 0; i < elements.length; i++) {
            String element = elements[i];
            if (!isValidName(element)) {
                return null;
            } else if (parentDir().equals(element)) {
                if (list.size() > 0) {
                    list.remove(list.size() - 1);
                }
            } else if (!currentDir().equals(element)) {
                list.add(element);
            }
        }
        return list;
    }

    private static String joinSegments(List list) {
        StringBuffer buf = new StringBuffer(EMPTY);
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            buf.append(SEPARATOR);
            buf.append(list.get(i));
        }
        return buf.toString();
    }

    private VirtualPaths() {
    }

    // Decodes obfuscated string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

package com.elrorio.inet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import com.elrorio.MapBuilder;
import com.elrorio.StringUtils;

/**
 * File path utilities.
 */
public final class PathUtils {
    private static final String CURRENT_DIR = ".";
    private static final String HOME_DIR = xorDecode(stringToChars(""));
    private static final String SEPARATOR = "/";
    private static final char SEPARATOR_CHAR = '/';
    private static final char WINDOWS_SEPARATOR_CHAR = '\\';
    private static final String WINDOWS_SEPARATOR = "\\";
    private static final String EMPTY = "";
    public static boolean debugFlag = false;

    public static String emptyPath() {
        return EMPTY;
    }

    /**
     * PathUtils checks to see whether the specified path is the root.
     *
     * @param path the path
     * @return true if the path is empty or a single separator
     */
    public static boolean isRoot(String path) {
        return EMPTY.equals(path) || SEPARATOR.equals(path);
    }

    public static String currentDir() {
        return CURRENT_DIR;
    }

    public static String parentDir() {
        return HOME_DIR;
    }

    public static String separator() {
        return SEPARATOR;
    }

    public static char separatorChar() {
        return SEPARATOR_CHAR;
    }

    /**
     * Returns the resolved path without its last element.
     *
     * @param path the path
     * @return returns the path with the removed part
     */
    public static String parentOf(String path) {
        if (path.equals(EMPTY)) {
            return EMPTY;
        }

        List segments = new ArrayList(Arrays.asList(splitPath(resolve(emptyPath(), path))));
        if (segments.size() > 0) {
            segments.remove(segments.size() - 1);
        }

        return joinSegments(segments);
    }

    /**
     * @param path the path
     * @return the last element of the resolved path
     */
    public static String baseName(String path) {
        if (path.equals(EMPTY) || path.equals(separator())) {
            return EMPTY;
        } else {
            String[] names = splitPath(resolve(EMPTY, path));
            return names[names.length - 1];
        }
    }

    /**
     * @param name the name
     * @return true if the name is valid
     */
    public static boolean isValidName(String name) {
        return StringUtils.isNotBlank(name) && !name.contains(separator()) && !name.contains(WINDOWS_SEPARATOR);
    }

    /**
     * Joins the prefix and the path, adding a separator when the prefix does not end with one.
     *
     * @param prefix the prefix
     * @param path   the path
     * @return the joined path
     */
    public static String join(String prefix, String path) {
        return prefix.endsWith(separator()) ? prefix + path : prefix + separator() + path;
    }

    /**
     * Resolves the child against the parent, handling "." and ".." elements.
     *
     * @param parent the parent
     * @param child  the child
     * @return the normalized path, or null if an element is not a valid name
     */
    public static String resolve(String parent, String child) {
        if (parent.equals(EMPTY) && child.equals(EMPTY)) {
            return EMPTY;
        }

        parent = resolve(EMPTY, parent);
        if (child.length() == 0) {
            return EMPTY;
        }

        child = child.replace(WINDOWS_SEPARATOR_CHAR, separatorChar());
        List resultNames = isAbsolute(child) ? new LinkedList() : MapBuilder.toList(splitPath(parent));
        resultNames = appendPath(resultNames, child);

        return resultNames != null ? joinSegments(resultNames) : null;
    }

    private static boolean isAbsolute(String path) {
        return path.startsWith(separator());
    }

    private static String[] splitPath(String path) {
        return StringUtils.split(path, separator(), false);
    }

    private static List<String> appendPath(List<String> resultNames, String path) {
        boolean guard = debugFlag;
        String[] segments = splitPath(path);
        int length = segments.length;
        int i = 0;

        while (i < length) {
            String segment = segments[i];
            if (!isValidName(segment)) {
                return null;
            }

            handled:
            {
                if (parentDir().equals(segment)) {
                    if (resultNames.size() <= 0) {
                        break handled;
                    }

                    resultNames.remove(resultNames.size() - 1);
                    if (!guard) {
                        break handled;
                    }
                }

                if (!currentDir().equals(segment)) {
                    resultNames.add(segment);
                }
            }

            ++i;
            if (guard) {
                break;
            }
        }

        return resultNames;
    }

    private static String joinSegments(List<String> segments) {
        boolean guard = debugFlag;
        StringBuilder sb = new StringBuilder("");
        int i = 0;

        for (int size = segments.size(); i < size; ++i) {
            sb.append(separator()).append(segments.get(i));
            if (guard) {
                break;
            }
        }

        return sb.toString();
    }

    private PathUtils() {
    }

    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7f;
        }
        return chars;
    }

    private static String xorDecode(char[] input) {
        char[] result = input;
        int len = input.length;
        for (int i = 0; i < len; ++i) {
            char xorVal;
            switch (i % 5) {
                case 0:
                    xorVal = '?';
                    break;
                case 1:
                    xorVal = 'f';
                    break;
                case 2:
                    xorVal = '\t';
                    break;
                case 3:
                    xorVal = 'J';
                    break;
                default:
                    xorVal = (char) 127;
            }

            result[i] = (char) (result[i] ^ xorVal);
        }
        return (new String(result)).intern();
    }
}

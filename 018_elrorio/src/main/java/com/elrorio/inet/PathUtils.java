package com.elrorio.inet;

import com.elrorio.CollectionUtils;
import com.elrorio.util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public final class PathUtils {

    private static final String BASE_PATH = "";
    private static final String CURRENT_NAME;
    private static final String PREFIX = "";
    private static final char SEPARATOR_CHAR = '/';
    private static final char BACKSLASH_CHAR = '\\';
    private static final String SUFFIX = "";
    private static final String EMPTY_PATH = "";
    private static boolean normalizing;
    private static final String[] NAMES;

    // Decodes the table of special path names
    static {
        String[] names = new String[2];
        int index = 0;
        String encoded = "";
        int length = "".length();
        setNormalizing(true);
        char chunkLength = '\u0002';
        int pos = -1;
        while (true) {
            pos++;
            String name = decodeString(59, toXorChars(encoded.substring(pos, pos + chunkLength)));
            names[index++] = name;
            if ((pos += chunkLength) >= length)
                break;
            chunkLength = encoded.charAt(pos);
        }
        NAMES = names;
        CURRENT_NAME = NAMES[0];
    }

    public static String getBasePath() {
        return BASE_PATH;
    }

    public static boolean isEmptyPath(String path) {
        return EMPTY_PATH.equals(path) || BASE_PATH.equals(path);
    }

    public static String getCurrentName() {
        return "";
    }

    public static String getParentName() {
        return NAMES[1];
    }

    public static String getSeparator() {
        return "";
    }

    public static char getSeparatorChar() {
        return SEPARATOR_CHAR;
    }

    public static String getParentDirectory(String path) {
        if (path.equals(BASE_PATH))
            return BASE_PATH;
        List<String> segments = new ArrayList<String>(Arrays.asList(splitPath(resolvePath(getBasePath(), path))));
        if (segments.size() > 0)
            segments.remove(segments.size() - 1);
        return joinSegments(segments);
    }

    public static String getFileName(String path) {
        if (path.equals(BASE_PATH) || path.equals(getSeparator()))
            return BASE_PATH;
        String[] segments = splitPath(resolvePath(BASE_PATH, path));
        return segments[segments.length - 1];
    }

    public static boolean isValidName(String name) {
        return Strings.hasText(name) && !name.contains(getSeparator())
                && !name.contains(BASE_PATH);
    }

    public static String joinPaths(String parent, String child) {
        return parent.endsWith(getSeparator()) ? parent + child : parent + getSeparator() + child;
    }

    public static String resolvePath(String base, String path) {
        if (base.equals(BASE_PATH) && path.equals(BASE_PATH))
            return BASE_PATH;
        base = resolvePath(BASE_PATH, base);
        if (path.length() == 0)
            return BASE_PATH;
        path = path.replace(BACKSLASH_CHAR, getSeparatorChar());
        List<String> segments = normalizeSegments(isAbsolute(path) ? new LinkedList<String>()
                : CollectionUtils.copyToLinkedList(splitPath(base)), path);
        return segments != null ? joinSegments(segments) : null;
    }

    private static boolean isAbsolute(String path) {
        return path.startsWith(getSeparator());
    }

    public static String[] splitPath(String path) {
        return Strings.split(path, getSeparator(), false);
    }

    // Applies parent and current names to the segment list; null if a name is invalid
    private static List<String> normalizeSegments(List<String> segments, String path) {
        String[] parts = splitPath(path);
        int i = 0;
        boolean flag1 = isNormalizing();
        while (i < parts.length) {
            String name = parts[i];
            if (!isValidName(name))
                return null;
            step:
            {
                if (getParentName().equals(name)) {
                    if (segments.size() <= 0)
                        break step;
                    segments.remove(segments.size() - 1);
                    if (flag1)
                        break step;
                }
                if (!getCurrentName().equals(name))
                    segments.add(name);
            }
            i++;
            if (!flag1) {
                break;
            }
        }
        return segments;
    }

    private static String joinSegments(List<String> segments) {
        StringBuilder sb = new StringBuilder(BASE_PATH);
        int i = 0, size = segments.size();
        boolean flag1 = isNormalizingOff();
        while (i < size) {
            sb.append(getSeparator());
            sb.append(segments.get(i));
            i++;
            if (flag1) {
                break;
            }
        }
        return sb.toString();
    }


    private PathUtils() {
    }

    public static void setNormalizing(boolean flag) {
        normalizing = flag;
    }

    public static boolean isNormalizing() {
        return normalizing;
    }

    public static boolean isNormalizingOff() {
        return !isNormalizing();
    }


    private static char[] toXorChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x4c;
        return chars;
    }

    private static String decodeString(int key, char xorChars[]) {
        for (int i = 0; i < xorChars.length; i++) {
            int val;
            switch (i % 7) {
                case 0:
                    val = 11;
                    break;
                case 1:
                    val = 2;
                    break;
                case 2:
                    val = 95;
                    break;
                case 3:
                    val = 21;
                    break;
                case 4:
                    val = 119;
                    break;
                case 5:
                    val = 119;
                    break;
                default:
                    val = 76;
                    break;
            }
            xorChars[i] ^= (char) (key ^ val);
        }

        return new String(xorChars).intern();
    }


}

package com.elrorio.inet.vfs;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;

import java.util.List;

public class DefaultPathResolver implements PathResolver {

    private static final String  EMPTY        = "";
    private static final String  CURRENT_DIR  = ".";
    private static final String  PARENT_DIR   = decode(toChars(""));
    private static final String  SEPARATOR    = "/";
    private static final String  BACKSLASH    = "\\";


    public String emptyPath() {
        return EMPTY;
    }

    public boolean isRootPath(String path) {
        return EMPTY.equals(path) || SEPARATOR.equals(path);
    }

    public String currentDirPath() {
        return CURRENT_DIR;
    }

    public boolean isCurrentDir(String path) {
        return CURRENT_DIR.equals(path);
    }

    public String parentDirPath() {
        return PARENT_DIR;
    }

    public boolean isParentDir(String path) {
        return PARENT_DIR.equals(path);
    }

    public String separator() {
        return SEPARATOR;
    }

    public boolean isValidName(String name) {
        return StringTools.isValidString(name) && toForwardSlashes(name).indexOf(SEPARATOR) < 0;
    }

    public boolean isValidPath(String path) {
        try {
            normalizePath(path);
            return true;
        } catch (InvalidPathException ex) {
            return false;
        }
    }

    public String resolvePath(String path, String subPath) throws InvalidPathException {
        String basePath = toForwardSlashes(path);
        String pathToResolve = toForwardSlashes(subPath);

        if (isRootPath(basePath) && isRootPath(pathToResolve)) {
            return SEPARATOR;
        }

        String pathToJoin = isAbsolute(pathToResolve) ? pathToResolve : joinPath(normalizePath(basePath), pathToResolve);
        return joinSegments(splitSegments(pathToJoin));
    }

    public String normalizePath(String path) throws InvalidPathException {
        return resolvePath(EMPTY, path);
    }

    public String baseName(String path) throws InvalidPathException {
        List<String> list = splitSegments(toForwardSlashes(path));
        return list.size() == 0?EMPTY:list.get(list.size() - 1);
    }

    public String parentPath(String path) throws InvalidPathException {
        return resolvePath(path, PARENT_DIR);
    }

    public boolean isDescendant(String path, String descendant) throws InvalidPathException {
        String descendantPath = normalizePath(descendant);
        String descendantPrefix = joinPath(normalizePath(path), EMPTY);

        return descendantPath.startsWith(descendantPrefix);
    }

    private boolean isAbsolute(String path) {
        return path.startsWith(SEPARATOR);
    }

    private String toForwardSlashes(String path) {
        return path.replace(BACKSLASH, SEPARATOR);
    }

    private List<String> splitSegments(String path) throws InvalidPathException {
        String[] elements = StringTools.split(path, SEPARATOR, false);
        List<String> list = CollectionTools.newLinkedList();

        for (String element : elements) {
            if (!isValidName(element)) {
                throw new InvalidPathException(path);
            }

            if (isParentDir(element)) {
                if (list.size() > 0) {
                    list.remove(list.size() - 1);
                }
                continue;
            } else if (isCurrentDir(element)) {
                continue;
            }

            list.add(element);
        }
        return list;
    }

    private String joinPath(String path, String subPath) {
        return path.endsWith(SEPARATOR) ? path + subPath : path + SEPARATOR + subPath;
    }

    private String joinSegments(List<String> list) {
        StringBuilder builder = new StringBuilder(EMPTY);
        for (String element : list) {
            builder.append(SEPARATOR);
            builder.append(element);
        }
        return builder.toString();
    }

    // Decodes obfuscated string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

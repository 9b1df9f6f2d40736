package com.elrorio.inet.vfs;

import com.elrorio.inet.path.PathException;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;

import java.util.List;

public class UnixPathOperations implements PathOperations {


    private static final String EMPTY = "";
    private static final String CURRENT = ".";
    private static final String PARENT = decode(toChars(""));
    private static final String SEPARATOR = "/";
    private static final String WINDOWS_SEPARATOR = "\\";


    public String emptyPath() {
        return EMPTY;
    }


    public boolean isRoot(String path) {
        return EMPTY.equals(path) || SEPARATOR.equals(path);
    }


    public String currentDirName() {
        return CURRENT;
    }


    public boolean isCurrentDir(String name) {
        return CURRENT.equals(name);
    }


    public String parentDirName() {
        return PARENT;
    }


    public boolean isParentDir(String name) {
        return PARENT.equals(name);
    }


    public String separator() {
        return SEPARATOR;
    }


    public boolean isValidName(String filename) {
        return StringTools.isValidString(filename)
            && toForwardSlashes(filename).indexOf(SEPARATOR) < 0;
    }


    public boolean isValid(String path) {
        try {
            getParent(path);
        } catch (PathException e) {
            return false;
        }
        return true;
    }


    public String resolve(String path, String child) throws PathException {
        String normalizedPath = toForwardSlashes(path);
        String normalizedChild = toForwardSlashes(child);
        if (isRoot(normalizedPath) && isRoot(normalizedChild))
            return SEPARATOR;
        return joinSegments(splitPath(isAbsolute(normalizedChild)
                                          ? normalizedChild
                                          : join(getParent(normalizedPath), normalizedChild)));
    }


    public String getParent(String path) throws PathException {
        return resolve(EMPTY, path);
    }


    public String getFileName(String path) throws PathException {
        List names = splitPath(toForwardSlashes(path));
        if (names.size() == 0)
            return EMPTY;
        return (String) names.get(names.size() - 1);
    }


    public String normalize(String path) throws PathException {
        return resolve(path, PARENT);
    }


    public boolean isChildOf(String parent, String path) throws PathException {
        return getParent(path).startsWith(join(getParent(parent), EMPTY));
    }


    private boolean isAbsolute(String path) {
        return path.startsWith(SEPARATOR);
    }


    private String toForwardSlashes(String path) {
        return path.replace(WINDOWS_SEPARATOR, SEPARATOR);
    }


    private List<String> splitPath(String path) throws PathException {
        String[] names = StringTools.split(path, SEPARATOR, false);
        List result = CollectionTools.newLinkedList();
        for (String name : names) {
            if (!isValidName(name)) {
                throw new PathException(path);
            }
            if (isParentDir(name)) {
                if (result.size() > 0) {
                    result.remove(result.size() - 1);
                }
            } else if (!isCurrentDir(name)) {
                result.add(name);
            }
        }
        return result;
    }


    private String join(String path, String child) {
        return path.endsWith(SEPARATOR)
               ? path + child
               : path + SEPARATOR + child;
    }


    private String joinSegments(List<String> segments) {
        StringBuilder path = new StringBuilder(EMPTY);
        for (String segment : segments) {
            path.append(SEPARATOR);
            path.append(segment);
        }
        return path.toString();
    }


    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x71;
        }
        return chars;
    }


    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] = (char) (chars[i] ^ 118);
                    break;
                }
                case 1: {
                    chars[i] = (char) (chars[i] ^ 70);
                    break;
                }
                case 2: {
                    chars[i] = (char) (chars[i] ^ 73);
                    break;
                }
                case 3: {
                    chars[i] = (char) (chars[i] ^ 45);
                    break;
                }
                default: {
                    chars[i] = (char) (chars[i] ^ 113);
                    break;
                }
            }
        }
        return new String(chars).intern();
    }


}

package com.elrorio.inet.vfs;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;

import java.util.List;

/**
 * Implements UNIX style path syntax.
 * <p/>
 * All absolute paths are separated with separator character (/),
 * backslashes are treated as separators and references to the
 * current directory are done with dot (.).
 */
public class UnixPathSyntax implements PathSyntax {
    private static final String EMPTY = "";
    private static final String CURRENT = ".";
    private static final String PARENT = decodeString(decodeChars(""));
    private static final String SEPARATOR = "/";
    private static final String BACKSLASH = "\\";

    public String emptyPath() {
        return EMPTY;
    }

    public boolean isRoot(String path) {
        return EMPTY.equals(path) || SEPARATOR.equals(path);
    }

    public String currentDirectory() {
        return CURRENT;
    }

    public boolean isCurrentDirectory(String path) {
        return CURRENT.equals(path);
    }

    public String parentDirectory() {
        return PARENT;
    }

    public boolean isParentDirectory(String path) {
        return PARENT.equals(path);
    }

    public String separator() {
        return SEPARATOR;
    }

    public boolean isValidName(String name) {
        return StringTools.isValidString(name) && (normalizeSeparators(name)).indexOf(SEPARATOR) < 0;
    }

    public boolean isValidPath(String path) {
        try {
            normalize(path);
            return true;
        } catch (InvalidPathException e) {
            return false;
        }
    }

    public String resolve(String basePath, String path) throws InvalidPathException {
        basePath = normalizeSeparators(basePath);
        path = normalizeSeparators(path);

        if (isRoot(basePath) && isRoot(path)) return SEPARATOR;

        if (!isAbsolute(path)) path = joinPath(normalize(basePath), path);

        return fromSegments(toSegments(path));
    }

    public String normalize(String path) throws InvalidPathException {
        return resolve(EMPTY, path);
    }

    public String getFileName(String path) throws InvalidPathException {
        path = normalizeSeparators(path);

        List<String> segments = toSegments(path);

        return (segments.size() == 0) ? EMPTY : segments.get(segments.size() - 1);
    }

    public String getParent(String path) throws InvalidPathException {
        return resolve(path, PARENT);
    }

    public boolean isDescendant(String basePath, String path) throws InvalidPathException {
        path = normalize(path);
        basePath = normalize(basePath);

        return path.startsWith(joinPath(basePath, EMPTY));
    }

    private boolean isAbsolute(String path) {
        return path.startsWith(SEPARATOR);
    }

    private String normalizeSeparators(String path) {
        return path.replace(BACKSLASH, SEPARATOR);
    }

    /**
     * Parses provided path into a list of segments (i.e., file names), processing parent directories
     * by <i>eliminating</i> the previous segment to produce a normalized absolute path.
     */
    private List<String> toSegments(String path) throws InvalidPathException {
        String[] names = StringTools.split(path, SEPARATOR, false);
        List<String> segments = CollectionTools.newLinkedList();

        for (String name : names) {
            if (!isValidName(name)) throw new InvalidPathException(path);

            if (isParentDirectory(name)) {
                if (segments.size() > 0) segments.remove(segments.size() - 1);
            } else if (isCurrentDirectory(name)) {
                // Ignore
            } else {
                segments.add(name);
            }
        }

        return segments;
    }

    private String joinPath(String dir, String name) {
        if (!dir.endsWith(SEPARATOR))
            dir += SEPARATOR;
        return dir + name;
    }

    private String fromSegments(List<String> segments) {
        StringBuilder path = new StringBuilder();

        for (String name : segments) {
            path.append(SEPARATOR);
            path.append(name);
        }

        return path.toString();
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 46;
        }
        return chars;
    }

    private static String decodeString(char[] encoded) {
        for (int i = 0, encodedLength = encoded.length; i < encodedLength; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 46;
            }
            encoded[i] ^= key;
        }
        return new String(encoded).intern();
    }
}

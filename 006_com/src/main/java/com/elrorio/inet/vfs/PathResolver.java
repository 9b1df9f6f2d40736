package com.elrorio.inet.vfs;

import com.elrorio.util.Parameters;
import com.elrorio.util.StringChecks;

import java.util.LinkedList;
import java.util.List;

public class PathResolver implements PathOperations {

    private static final String EMPTY_PREFIX = "";
    private static final String EMPTY_SUFFIX = "";
    private static final String SEPARATOR_PAIR;
    private static final String EMPTY_VALUE = "";
    private static final String EMPTY_ALT = "";

    private static final String[] SEPARATORS;

    @Override
    public String rootPath() {
        return EMPTY_PREFIX;
    }

    @Override
    public boolean isAbsolute(String path) {
        return EMPTY_PREFIX.equals(path) || EMPTY_SUFFIX.equals(path);
    }

    @Override
    public String emptyPath() {
        return EMPTY_VALUE;
    }

    @Override
    public boolean isEmpty(String path) {
        return EMPTY_VALUE.equals(path);
    }

    @Override
    public String separator() {
        return SEPARATORS[0];
    }

    @Override
    public boolean isSeparator(String path) {
        return SEPARATORS[1].equals(path);
    }

    @Override
    public String currentPath() {
        return EMPTY_ALT;
    }

    @Override
    public boolean isValidPath(String path) {
        return StringChecks.isNotEmpty(path) && !stripMarkers(path).contains("");
    }

    @Override
    public boolean isResolvable(String path) {
        try {
            normalize(path);
            return true;
        } catch (PathException e) {
            return false;
        }
    }

    @Override
    public String resolve(String path, String dir) throws PathException {
        path = stripMarkers(path);
        dir = stripMarkers(dir);
        try {
            if (isAbsolute(path) && isAbsolute(dir)) {
                return EMPTY_VALUE;
            } else if (!startsWithRoot(dir)) {
                dir = joinPath(normalize(path), dir);
            }
            return joinSegments(splitPath(dir));
        } catch (PathException e) {
            throw wrapException(e);
        }
    }

    @Override
    public String normalize(String dir) throws PathException {
        return resolve(EMPTY_PREFIX, dir);
    }

    @Override
    public String getBaseName(String fileName) throws PathException {
        fileName = stripMarkers(fileName);
        List<String> segments = splitPath(fileName);
        if (segments.size() == 0)
            return EMPTY_VALUE;
        return segments.get(segments.size() - 1);
    }

    @Override
    public String getParentPath(String path) throws PathException {
        return resolve(path, SEPARATORS[0]);
    }

    @Override
    public boolean isChildOf(String parentPath, String childPath) throws PathException {
        return normalize(childPath).startsWith(joinPath(normalize(parentPath), EMPTY_SUFFIX));
    }

    private boolean startsWithRoot(String path) {
        return path.startsWith(EMPTY_PREFIX);
    }

    private String stripMarkers(String path) {
        return path.replace("", "");
    }

    private List<String> splitPath(String path) throws PathException {
        String[] segments = StringChecks.split(path, "", false);
        List<String> normalizedPath = new LinkedList<String>();
        Parameters[] flags = Account.getFlags();
        for (String segment : segments) {
            if (!isValidPath(segment)) {
                throw new PathException(path);
            }
            if (isSeparator(segment)) {
                // a separator segment drops the last collected segment and takes its place
                if (normalizedPath.size() > 0) {
                    normalizedPath.remove(normalizedPath.size() - 1);
                    if (flags != null || !isEmpty(segment)) {
                        normalizedPath.add(segment);
                    }
                } else {
                    normalizedPath.add(segment);
                }
            } else if (!isEmpty(segment)) {
                normalizedPath.add(segment);
            }
            if (flags == null) {
                break;
            }
        }
        return normalizedPath;
    }

    private String joinPath(String path, String dir) {
        return path.endsWith(EMPTY_SUFFIX) ? path + dir : path + "" + dir;
    }

    private String joinSegments(List<String> segments) {
        StringBuilder path = new StringBuilder(EMPTY_PREFIX);
        Parameters[] flags = Account.getFlags();
        for (String segment : segments) {
            path.append("").append(segment);
            if (flags == null) {
                break;
            }
        }
        return path.toString();
    }

    private static PathException wrapException(PathException e) {
        return e;
    }

    static {
        // Decodes the packed string table into SEPARATORS.
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 125;
                        break;
                    case 1:
                        key = 98;
                        break;
                    case 2:
                        key = 3;
                        break;
                    case 3:
                        key = 55;
                        break;
                    case 4:
                        key = 4;
                        break;
                    case 5:
                        key = 40;
                        break;
                    default:
                        key = 112;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (121 ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[index++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        SEPARATORS = decoded;
        SEPARATOR_PAIR = SEPARATORS[0];
    }
}

package com.elrorio.inet.vfs;

import com.elrorio.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class DefaultPathResolver
        implements PathResolver {
    @Override
    public String getSeparator() {
        return SEPARATOR;
    }

    @Override
    public boolean isEmptyPath(String path) {
        return SELF_NAME.equals(path) || PARENT_NAME.equals(path);
    }

    @Override
    public String getSelfName() {
        return SELF_NAME;
    }

    @Override
    public boolean isSelfPath(String path) {
        return SELF_NAME.equals(path);
    }

    @Override
    public String getRootPath() {
        return ROOT_PATH;
    }

    @Override
    public boolean isRootPath(String path) {
        return PATH_PARTS[1].equals(path);
    }

    @Override
    public String getParentName() {
        return PARENT_NAME;
    }

    @Override
    public boolean isValidPath(String path) {
        return StringUtils.isNotEmpty(path) && !trimMarkers(path).contains(ESCAPE_MARK);
    }

    @Override
    public boolean isResolvable(String path) {
        try {
            normalize(path);
            return true;
        } catch (PathException ignored) {
        }
        return false;
    }

    @Override
    public String resolve(String startPath, String relativePath) throws PathException {
        startPath = trimMarkers(startPath);
        relativePath = trimMarkers(relativePath);
        if (isEmptyPath(startPath) && isEmptyPath(relativePath)) {
            return SELF_NAME;
        }
        relativePath = startsWithSeparator(relativePath) ? relativePath : joinPaths(normalize(startPath), relativePath);
        return joinSegments(splitPath(relativePath));
    }

    @Override
    public String normalize(String path) throws PathException {
        return resolve(SELF_NAME, path);
    }

    @Override
    public String getFileName(String path) throws PathException {
        List<String> segments = splitPath(trimMarkers(path));
        return (segments.size() == 0) ? SELF_NAME : segments.get(segments.size() - 1);
    }

    @Override
    public String toAbsolutePath(String contextDir) throws PathException {
        return resolve(contextDir, PATH_PARTS[0]);
    }

    @Override
    public boolean isSubPath(String dir, String path) throws PathException {
        String parentPath = normalize(path);
        String parentDir = normalize(dir);
        return parentPath.startsWith(joinPaths(parentDir, SEPARATOR));
    }

    // private

    private boolean startsWithSeparator(String path) {
        return path.startsWith(SEPARATOR);
    }

    private String trimMarkers(String path) {
        return path.replace(ESCAPE_MARK, SELF_NAME);
    }

    private List<String> splitPath(String path) throws PathException {
        String[] directories = StringUtils.split(path, SEPARATOR, false);
        List<String> splittedPath = new LinkedList<String>();
        for (String directory : directories) {
            if (!isValidPath(directory)) {
                throw new PathException(path);
            }
            if (isRootPath(directory)) {
                if (splittedPath.size() > 0) {
                    splittedPath.remove(splittedPath.size() - 1);
                }
            } else if (!isSelfPath(directory)) {
                splittedPath.add(directory);
            }
        }
        return splittedPath;
    }

    private String joinPaths(String path1, String path2) {
        return (path1.endsWith(SEPARATOR)) ? path1 + path2 : path1 + SEPARATOR + path2;
    }

    private String joinSegments(List<String> segments) {
        StringBuilder out = new StringBuilder(SEPARATOR);
        for (String segment : segments) {
            out.append(SEPARATOR).append(segment);
        }
        return out.toString();
    }

    // Unpacks the string table: every chunk is XOR-masked, and each chunk after the first is preceded by its length.
    private static String[] decode(String data, int firstLength, int count) {
        String[] parts = new String[count];
        int index = 0;
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (98 ^ mask(i)));
                i++;
            } while (i < chars.length);
            parts[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return parts;
            }
            length = data.charAt(position);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 46;
            case 1:
                return 90;
            case 2:
                return 37;
            case 3:
                return 67;
            case 4:
                return 18;
            case 5:
                return 23;
            default:
                return 48;
        }
    }

    // constants

    private static final String SEPARATOR = "";
    private static final String SELF_NAME = "";
    private static final String PARENT_NAME = "";
    private static final String ESCAPE_MARK = "";

    private static final String[] PATH_PARTS = decode("", 2, 2);

    private static final String ROOT_PATH = PATH_PARTS[0];

}

package com.elrorio.inet.vfs;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;

import java.util.List;

public class VirtualPathHelper implements PathHelper {

    private static final String EMPTY_PATH = "";
    private static final String CURRENT_DIR = ".";
    private static final String PARENT_DIR = decrypt(xorChars(""));
    private static final String SEPARATOR = "/";
    private static final String BACKSLASH = "\\";

    public String getRootPath() {
        return EMPTY_PATH;
    }

    public boolean isRootPath(String path) {
        return EMPTY_PATH.equals(path) || SEPARATOR.equals(path);
    }

    public String getCurrentPath() {
        return CURRENT_DIR;
    }

    public boolean isCurrentPath(String path) {
        return CURRENT_DIR.equals(path);
    }

    public String getParentName() {
        return PARENT_DIR;
    }

    public boolean isParentName(String relativePart) {
        return PARENT_DIR.equals(relativePart);
    }

    public String getSeparator() {
        return SEPARATOR;
    }

    public boolean isValidName(String relativePart) {
        return StringTools.isValidString(relativePart) &&
                toUnixSeparators(relativePart).indexOf(SEPARATOR) < 0;
    }

    public boolean isValidPath(String path) {
        try {
            normalize(path);

            return true;
        } catch (InvalidVirtualPathException e) {

            return false;
        }
    }

    public String resolvePath(String currentPath, String relativePath) throws InvalidVirtualPathException {
        String normalizedCurrentPath = toUnixSeparators(currentPath);
        String normalizedRelativePath = toUnixSeparators(relativePath);
        if (isRootPath(normalizedCurrentPath) && isRootPath(normalizedRelativePath)) {

            return SEPARATOR;
        }
        String absolutePath;
        if (isAbsolute(normalizedRelativePath)) {
            absolutePath = normalizedRelativePath;
        } else {
            String normalizedCurrentDirectory = normalize(normalizedCurrentPath);
            absolutePath = joinPaths(normalizedCurrentDirectory, normalizedRelativePath);
        }

        return joinSegments(splitPath(absolutePath));
    }

    public String normalize(String path) throws InvalidVirtualPathException {
        return resolvePath(EMPTY_PATH, path);
    }

    public String getBaseName(String path) throws InvalidVirtualPathException {
        List<String> parts = splitPath(toUnixSeparators(path));

        return 0 == parts.size() ? EMPTY_PATH : parts.get(parts.size() - 1);
    }

    public String getParentDirectory(String path) throws InvalidVirtualPathException {

        return resolvePath(path, PARENT_DIR);
    }

    public boolean isWithin(String baseDir, String path) throws InvalidVirtualPathException {
        String normalizedPath = normalize(path);
        String normalizedBaseDir = joinPaths(normalize(baseDir), EMPTY_PATH);

        return normalizedPath.startsWith(normalizedBaseDir);
    }

    private boolean isAbsolute(String path) {

        return path.startsWith(SEPARATOR);
    }

    private String toUnixSeparators(String path) {

        return path.replace(BACKSLASH, SEPARATOR);
    }

    private List<String> splitPath(String path) throws InvalidVirtualPathException {
        String[] parts = StringTools.split(path, SEPARATOR, false);
        List<String> result = CollectionTools.newLinkedList();
        for (String part : parts) {
            if (!isValidName(part)) {

                throw new InvalidVirtualPathException(path);
            } else if (isParentName(part)) {
                if (0 < result.size()) {
                    result.remove(result.size() - 1);
                }
                continue;
            } else if (isCurrentPath(part)) {
                continue;
            }
            result.add(part);
        }

        return result;
    }

    private String joinPaths(String currentDirectory, String relativePath) {

        return currentDirectory.endsWith(SEPARATOR) ?
                currentDirectory + relativePath :
                currentDirectory + SEPARATOR + relativePath;
    }

    private String joinSegments(List<String> parts) {
        StringBuilder result = new StringBuilder(EMPTY_PATH);
        for (String part : parts) {
            result.append(SEPARATOR);
            result.append(part);
        }

        return result.toString();
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (2 > chars.length) {
            chars[0] ^= 0x1A;
        }

        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x64;
                    break;

                case 1:
                    c ^= 0x70;
                    break;

                case 2:
                    c ^= 0x6E;
                    break;

                case 3:
                    c ^= 0x23;
                    break;

                default:
                    c ^= 0x1A;
            }
            chars[i] = c;
        }

        return new String(chars).intern();
    }
}

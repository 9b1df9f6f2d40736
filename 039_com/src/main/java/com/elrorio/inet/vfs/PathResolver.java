package com.elrorio.inet.vfs;

import com.elrorio.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class PathResolver implements PathOperations {

    private static final String[] LITERALS;

    // The literal table is stored encoded and decoded once at class initialization.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 60;
                        break;
                    case 1:
                        key = 62;
                        break;
                    case 2:
                        key = 71;
                        break;
                    case 3:
                        key = 64;
                        break;
                    case 4:
                        key = 98;
                        break;
                    case 5:
                        key = 127;
                        break;
                    default:
                        key = 39;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (104 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        LITERALS = decoded;
    }

    @Override
    public String getSeparator() {
        return "";
    }

    @Override
    public boolean isBlank(final String segment) {
        return "".equals(segment) || "".equals(segment);
    }

    @Override
    public String getPrefix() {
        return "";
    }

    @Override
    public boolean isCurrent(final String parent) {
        return "".equals(parent);
    }

    @Override
    public String getRoot() {
        return LITERALS[1];
    }

    @Override
    public boolean isRoot(final String segment) {
        return LITERALS[1].equals(segment);
    }

    @Override
    public String getParentName() {
        return "";
    }

    @Override
    public boolean isValidPath(final String path) {
        return StringUtils.hasText(path) && !stripSeparators(path)
                .contains("");
    }

    @Override
    public boolean canResolve(final String path) {
        try {
            normalize(path);
            return true;
        } catch (final VfsException e) {
            return false;
        }
    }

    @Override
    public String resolvePath(final String name, final String qualifier) throws VfsException {
        String localDir = stripSeparators(name);
        String relativePath = stripSeparators(qualifier);
        String resolved;

        if (isBlank(localDir) && isBlank(relativePath)) {
            resolved = "";
        } else {
            String path;
            if (startsWithSeparator(relativePath)) {
                path = relativePath;
            } else {
                path = joinPath(normalize(localDir), relativePath);
            }
            resolved = joinSegments(splitSegments(path));
        }

        return resolved;
    }

    @Override
    public String normalize(final String path) throws VfsException {
        return resolvePath("", path);
    }

    @Override
    public String getBaseName(final String path) throws VfsException {
        List<String> segments = splitSegments(stripSeparators(path));
        String name = "";
        if (segments.size() != 0) {
            name = segments.get(segments.size() - 1);
        }
        return name;
    }

    @Override
    public String resolveParent(final String path) throws VfsException {
        return resolvePath(path, LITERALS[0]);
    }

    @Override
    public boolean isUnder(final String parent, final String child) throws VfsException {
        String childPath = normalize(child);
        String parentPath = normalize(parent);
        return childPath.startsWith(joinPath(parentPath, ""));
    }

    private boolean startsWithSeparator(final String path) {
        return path.startsWith("");
    }

    private String stripSeparators(final String path) {
        return path.replace("", "");
    }

    private List<String> splitSegments(final String path) throws VfsException {
        String[] segments = StringUtils.split(path, "", false);
        List<String> fragments = new LinkedList<String>();
        for (String segment : segments) {
            assertUnderRoot(segment, path);
            if (isRoot(segment)) {
                if (fragments.size() > 0) {
                    fragments.remove(fragments.size() - 1);
                }
                fragments.add(segment);
            } else {
                if (isCurrent(segment)) {
                    continue;
                } else {
                    fragments.add(segment);
                }
            }
        }
        return fragments;
    }

    private String joinPath(final String left, final String right) {
        return (left.endsWith("")) ? left + right : left + "" + right;
    }

    private String joinSegments(final List<String> segments) {
        StringBuilder sb = new StringBuilder("");
        for (String segment : segments) {
            sb.append("")
                    .append(segment);
        }
        return sb.toString();
    }

    private void assertUnderRoot(final String segment, final String original) throws VfsException {
        if (!isValidPath(segment)) {
            throw new VfsException(original);
        }
    }

}

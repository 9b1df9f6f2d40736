package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CompositeFileSystem implements FileSystem {

    private final VirtualFile[] roots;
    private VirtualFile current;

    private static final String[] messages = new String[] {
        decodeText(prepareKey("")),
        decodeText(prepareKey("")),
        decodeText(prepareKey("")),
        decodeText(prepareKey("")),
        decodeText(prepareKey("")),
        decodeText(prepareKey(""))
    };

    public CompositeFileSystem(VirtualFile[] roots) {
        validateRoots(roots);
        this.roots = (VirtualFile[]) roots.clone();
        current = this.roots[0];
    }

    public VirtualFile[] getRoots() {
        return (VirtualFile[]) roots.clone();
    }

    public VirtualFile resolve(String path) throws VfsException {
        String normalized = VirtualPaths.resolve(current.getPath(), path);
        if (normalized == null) {
            throw new VfsException();
        }
        VirtualFile root = findRoot(normalized);
        if (root != null) {
            return root.createSuccessor(normalized);
        } else {
            throw new VfsException();
        }
    }

    public VirtualFile getCurrent() {
        return current;
    }

    public void setCurrent(VirtualFile current) {
        Assert.isTrue(current.isDirectory(), messages[2]);
        Assert.isTrue(findRoot(current.getPath()) != null, messages[5]);
        this.current = current;
    }

    public FileInfo[] listFiles(VirtualFile parent) throws IOException {
        Assert.notNull(parent, messages[0]);
        FileInfo[] files = parent.list();
        if (!parent.isDirectory()) {
            return files;
        }

        List<FileInfo> info = new ArrayList<FileInfo>();
        FileInfo target = parent.asFileInfo();
        target.setName(VirtualPaths.currentDir());
        info.add(target);
        addMountedEntries(parent.getPath(), info);

        AccessPermissions permissions = parent.getAccessPermissions();
        for (int i = 0; i < files.length; i++) {
            FileInfo file = files[i];
            if (isListable(file, permissions) && !info.contains(file)) {
                info.add(file);
            }
        }
        return info.toArray(new FileInfo[info.size()]);
    }

    // The root with the longest path covering the given path wins; denied roots resolve to null.
    private VirtualFile findRoot(String path) {
        int depth = -1;
        VirtualFile result = null;
        for (int i = 0; i < roots.length; i++) {
            VirtualFile candidate = roots[i];
            if (candidate.covers(path) && depth < candidate.getPath().length()) {
                depth = candidate.getPath().length();
                result = candidate;
            }
        }
        return result != null && !result.isDenied() ? result : null;
    }

    private void validateRoots(VirtualFile[] roots) {
        Assert.notNull(roots);
        Assert.greater(roots.length, 0L, messages[1]);
        checkRootsNotNested(roots);
        checkRootsAreDirectories(roots);
    }

    private void checkRootsNotNested(VirtualFile[] roots) {
        for (int i = 0; i < roots.length; i++) {
            VirtualFile root = roots[i];
            for (int j = i + 1; j < roots.length; j++) {
                Assert.isFalse(root.overlaps(roots[j]), messages[4]);
            }
        }
    }

    private void checkRootsAreDirectories(VirtualFile[] roots) {
        for (int j = 0; j < roots.length; j++) {
            if (roots[j] instanceof LocalFile) {
                LocalFile root = (LocalFile) roots[j];
                Assert.isTrue(root.isDirectory(), messages[3] + root.getRealPath());
            } else {
                Assert.isTrue(roots[j].isDirectory(), messages[2]);
            }
        }
    }

    private boolean isListable(FileInfo file, AccessPermissions permissions) {
        return file.getType() == 'd' && permissions.isDirectoriesListingAllowed() ||
               file.getType() == '-' && permissions.isFileListingAllowed();
    }

    // Adds the roots mounted directly below the given path as directory entries.
    private void addMountedEntries(String currentPath, List<FileInfo> result) {
        for (int i = 0; i < roots.length; i++) {
            VirtualFile root = roots[i];
            String rootPath = root.getPath();
            String name = VirtualPaths.getBaseName(rootPath);
            if (!rootPath.equals(currentPath) && VirtualPaths.getParent(rootPath).equals(currentPath)) {
                FileInfo info = root.asFileInfo();
                info.setName(name);
                result.add(info);
            }
        }
    }

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x0f);
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String decodeText(char[] src) {
        char[] chars = src;
        for (int len = chars.length, i = 0; i < len; ++i) {
            chars[i] ^= (i % 5 == 0 ? 0x38 : (i % 5 == 1 ? 0x43 : (i % 5 == 2 ? 0x17 : (i % 5 == 3 ? 0x03 : 0x0f))));
        }
        return new String(chars).intern();
    }
}

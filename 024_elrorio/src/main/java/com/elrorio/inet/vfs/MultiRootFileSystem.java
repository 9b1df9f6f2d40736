package com.elrorio.inet.vfs;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

public class MultiRootFileSystem implements FileSystem {
    private final VirtualFile[] roots;
    private VirtualFile currentRoot;

    private static final String[] messages = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public MultiRootFileSystem(VirtualFile... roots) {
        this.roots = roots.clone();
        currentRoot = this.roots[0];
    }

    public MultiRootFileSystem(Collection<VirtualFile> roots) {
        this(roots.toArray(new VirtualFile[roots.size()]));
    }

    public VirtualFile[] getRoots() {
        return roots.clone();
    }

    public VirtualFile getCurrentRoot() {
        return currentRoot;
    }

    public void setCurrentRoot(String path) throws VfsNotFoundException {
        VirtualFile newRoot = resolveRoot(path);
        if (newRoot.isDirectory()) {
            currentRoot = newRoot;
        } else {
            throw new VfsNotFoundException(path);
        }
    }

    public FileInfo[] list(String path) throws VfsNotFoundException, VfsIOException {
        VirtualFile resolvedRoot = resolveRoot(path);
        return listFiltered(path, new PermissionFilter(resolvedRoot.getPermissions()));
    }

    public FileInfo[] listFiltered(String path, FileInfo.Filter filter) throws VfsNotFoundException, VfsIOException {
        VirtualFile root = resolveRoot(path);
        try {
            if (!root.isDirectory()) {
                if (!root.exists()) {
                    throw new Exception(String.format(messages[2], root.getPath()));
                }
                return new FileInfo[]{root.getFileInfo()};
            }
            Set<FileInfo> infos = CollectionTools.newLinkedSet();
            addFileInfo(root, infos);
            addChildren(root.getPath(), filter, infos);
            CollectionTools.add(infos, root.listFiltered(filter));
            return infos.toArray(new FileInfo[infos.size()]);
        } catch (Exception e) {
            throw new VfsIOException(e);
        }
    }

    public VirtualFile resolveRoot(String path) throws VfsNotFoundException {
        String pth = PathUtils.resolvePath(currentRoot.getPath(), path);
        if (pth == null) {
            throw new VfsNotFoundException(pth);
        }
        VirtualFile root = findRoot(pth);
        return root.getChild(pth);
    }

    public String toString() {
        return messages[0] + Arrays.asList(roots) + messages[1] + currentRoot + '}';
    }

    private VirtualFile findRoot(String path) throws VfsNotFoundException {
        VirtualFile root = null;
        int maxLength = -1;
        for (VirtualFile f : roots) {
            if (f.matchesName(path) && (maxLength < f.getPath().length())) {
                root = f;
                maxLength = f.getPath().length();
            }
        }
        if (root == null || root.isHidden()) {
            throw new VfsNotFoundException(path);
        }
        return root;
    }

    private void addFileInfo(VirtualFile root, Set<FileInfo> infos) {
        FileInfo fi = root.getFileInfo();
        fi.setName(PathUtils.getCurrentDirName());
        infos.add(fi);
    }

    private void addChildren(String parentPath, FileInfo.Filter filter, Set<FileInfo> infos) {
        for (VirtualFile f : roots) {
            String fPath = f.getPath();
            if (fPath.equals(parentPath)) {
                continue;
            }
            if (PathUtils.getParentPath(fPath).equals(parentPath)) {
                FileInfo fi = f.getFileInfo();
                fi.setType('d');
                if (filter.accepts(fi)) {
                    infos.add(fi);
                }
            }
        }
    }

    private static String decodeString(char[] buf) {
        for (int i = 0, bufLength = buf.length; i < bufLength; i++) {
            // XOR each char with a key picked by its position
            int mask = 12;
            switch (i % 5) {
                case 0:
                    mask = 'H';
                    break;
                case 1:
                    mask = '\u000B';
                    break;
                case 2:
                    mask = '\'';
                    break;
                case 3:
                    mask = '`';
                    break;
            }
            buf[i] ^= mask;
        }
        return new String(buf).intern();
    }

    private static char[] decodeChars(String seq) {
        char[] chars = seq.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 12;
        }
        return chars;
    }
}

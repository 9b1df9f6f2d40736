package com.elrorio.inet.vfs;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

public class VirtualFileRoot implements VirtualFileSystem {

    private final VfsFile[] nodes;
    private VfsFile currentNode;

    public VirtualFileRoot(VfsFile... nodes) {
        this.nodes = nodes.clone();
        currentNode = this.nodes[0];
    }

    public VirtualFileRoot(Collection<VfsFile> nodes) {
        this(nodes.toArray(
                new VfsFile[nodes.size()]));
    }

    public VfsFile[] getNodes() {

        return nodes.clone();
    }

    public VfsFile getCurrentNode() {

        return currentNode;
    }

    public void changeDirectory(String path) throws VirtualFileNotFoundException {
        VfsFile node = getNode(path);
        if (node.isDirectory()) {
            currentNode = node;
        } else {

            throw new VirtualFileNotFoundException(path);
        }
    }

    public FileInfo[] listDirectory(String path) throws VirtualFileNotFoundException, FileListingException {
        VfsFile node = getNode(path);

        return listFiltered(path, new DirectoryListingFilter(node.getAccessPermissions()));
    }

    public FileInfo[] listFiltered(String path, FileInfo.Filter filter) throws VirtualFileNotFoundException, FileListingException {
        VfsFile node = getNode(path);
        try {
            if (!node.isDirectory()) {

                return new FileInfo[]{
                        node.asFileInfo()
                };
            }
            Set<FileInfo> files = CollectionTools.newLinkedSet();
            addNodeInfo(node, files);
            addSiblingInfo(node.getPath(), filter, files);
            files.addAll(CollectionTools.list(node.list(filter)));

            return files.toArray(
                    new FileInfo[files.size()]);
        } catch (Exception e) {

            throw new FileListingException(e);
        }
    }

    public VfsFile getNode(String path) throws VirtualFileNotFoundException {
        String absolutePath = PathResolver.resolvePath(currentNode.getPath(), path);
        if (absolutePath == null) {

            throw new VirtualFileNotFoundException(absolutePath);
        }
        VfsFile resultNode = findNode(absolutePath);

        return resultNode.createSuccessor(absolutePath);
    }

    @Override
    public String toString() {

        return pathStrings[1] + Arrays.asList(nodes) + pathStrings[0] + currentNode + '}';
    }

    private VfsFile findNode(String absolutePath) throws VirtualFileNotFoundException {
        VfsFile result = null;
        int bestNodeFit = -1;
        for (VfsFile root : nodes) {
            if (root.containsPath(absolutePath)) {
                if ((bestNodeFit < root.getPath().length())) {
                    result = root;
                    bestNodeFit = root.getPath().length();
                }
            }
        }
        if ((result == null) || (result.isDenied())) {

            throw new VirtualFileNotFoundException(absolutePath);
        }

        return result;
    }

    private void addNodeInfo(VfsFile node, Set<FileInfo> files) {
        FileInfo nodeInfo = node.asFileInfo();
        nodeInfo.setName(PathResolver.getCurrentPath());
        files.add(nodeInfo);
    }

    private void addSiblingInfo(String folderPath, FileInfo.Filter filter, Set<FileInfo> files) {
        for (VfsFile root : nodes) {
            String otherRootPath = root.getPath();
            if (otherRootPath.equals(folderPath)) {
                continue;
            }
            otherRootPath = PathResolver.getParentDirectory(otherRootPath);
            if (otherRootPath.equals(folderPath)) {
                FileInfo nodeInfo = root.asFileInfo();
                if (filter.accepts(nodeInfo)) {
                    files.add(nodeInfo);
                }
            }
        }
    }

    private static final String[] pathStrings = new String[]{
            decrypt(xorChars("")),
            decrypt(xorChars(""))
    };

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (2 > chars.length) {
            chars[0] ^= 0x77;
        }

        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x1D;
                    break;

                case 1:
                    c ^= 0x15;
                    break;

                case 2:
                    c ^= 0x42;
                    break;

                case 3:
                    c ^= 0x1D;
                    break;

                default:
                    c ^= 0x77;
            }
            chars[i] = c;
        }

        return new String(chars).intern();
    }
}

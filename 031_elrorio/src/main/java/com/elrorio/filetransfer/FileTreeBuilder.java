package com.elrorio.filetransfer;

import com.elrorio.Tree;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;

import static com.elrorio.ArgumentChecks.checkArgument;

/**
 * Builds a files tree.
 *
 */
public class FileTreeBuilder {

    /**
     * Builds a local tree for the given root directory on the local file system.
     *
     * @param localRootDirectory local root directory
     *
     * @return local tree for the given root directory
     */
    public static Tree<TreeNode<File>> buildLocalTree(File localRootDirectory) {
        checkArgument(localRootDirectory.isDirectory(), stringTable);

        CollectionPair<File> rootChildren = partitionLocal(localRootDirectory);

        Tree<TreeNode<File>> root = Tree.createRoot(new TreeNode<File>(localRootDirectory,
                rootChildren.second));
        addLocalChildren(rootChildren.first, root);

        return root;
    }

    /**
     * Builds a remote tree for the given root directory on a remote file system.
     *
     * @param remoteRootDirectory remote root directory
     * @param session             the remote file system connection
     *
     * @return remote tree for the given root directory
     *
     * @throws TransferException if an IO error occurs
     */
    public static Tree<TreeNode<RemoteFileInfo>> buildRemoteTree(String remoteRootDirectory, RemoteSession session)
            throws TransferException {

        String originalDirectory = session.getDir();
        session.setDir(remoteRootDirectory);

        CollectionPair<RemoteFileInfo> rootChildren = partitionRemote(session);
        RemoteFileInfo remoteInfo = new RemoteFileInfo(remoteRootDirectory, "", true, false, 0, new Date(), true, true);
        Tree<TreeNode<RemoteFileInfo>> root = Tree.createRoot(new TreeNode<RemoteFileInfo>(remoteInfo, rootChildren.second));
        addRemoteChildren(rootChildren.first, root, session);

        session.setDir(originalDirectory);

        return root;
    }

    private static CollectionPair<File> partitionLocal(File localDirectory) {
        Collection<File> childNodes = new LinkedList<File>();
        Collection<File> childLeaves = new LinkedList<File>();
        for (File file : localDirectory.listFiles()) {
            if (file.isDirectory()) {
                childNodes.add(file);
            }
            if (file.isFile()) {
                childLeaves.add(file);
            }
        }
        return new CollectionPair<File>(childNodes, childLeaves);
    }

    private static CollectionPair<RemoteFileInfo> partitionRemote(RemoteSession session) throws TransferException {
        Collection<RemoteFileInfo> childNodes = new LinkedList<RemoteFileInfo>();
        Collection<RemoteFileInfo> childLeaves = new LinkedList<RemoteFileInfo>();
        Enumeration e = session.listDirectory();
        while (e.hasMoreElements()) {
            RemoteFileInfo remoteInfo = (RemoteFileInfo) e.nextElement();
            if (remoteInfo.isDirectory()) {
                childNodes.add(remoteInfo);
            } else {
                childLeaves.add(remoteInfo);
            }
        }
        return new CollectionPair<RemoteFileInfo>(childNodes, childLeaves);
    }

    private static void addLocalChildren(Collection<File> childDirectories, Tree<TreeNode<File>> rootNode) {
        for (File directory : childDirectories) {
            CollectionPair<File> childPartition = partitionLocal(directory);
            Tree<TreeNode<File>> childNode = rootNode.addChild(new TreeNode<File>(directory, childPartition.second));
            addLocalChildren(childPartition.first, childNode);
        }
    }

    private static void addRemoteChildren(Collection<RemoteFileInfo> childDirectories,
                                          Tree<TreeNode<RemoteFileInfo>> rootNode,
                                          RemoteSession session) throws TransferException {

        for (RemoteFileInfo remoteDirectory : childDirectories) {
            session.setDir(remoteDirectory.getName());
            CollectionPair<RemoteFileInfo> appendedChildren = partitionRemote(session);
            Tree<TreeNode<RemoteFileInfo>> appendedChild = rootNode.addChild(new TreeNode<RemoteFileInfo>(remoteDirectory, appendedChildren.second));
            addRemoteChildren(appendedChildren.first, appendedChild, session);
            session.setDirUp();
        }
    }

    private FileTreeBuilder() {
    }

    private static final int[] keys = {
            88,
            100,
            73,
            107,
            13
    };

    private static final String stringTable = decodeString(toChars(""));

    private static char[] toChars(String text) {
        char[] data = text.toCharArray();
        if (data.length < 2)
            data[0] ^= 13; // short strings get an extra XOR on the first char
        return data;
    }

    private static String decodeString(char[] data) {
        for (int i = 0, n = data.length; i < n; ++i)
            data[i] ^= keys[i % keys.length];
        return new String(data).intern();
    }

}

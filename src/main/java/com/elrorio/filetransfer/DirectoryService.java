/*
 * Builds a tree of a directory hierarchy, either from the local file system or from a remote
 * server through a FileTransfer. Both walks list one directory, split the entries into
 * subdirectories and files, and store the files with the directory as a TreeNode value. They then
 * recurse depth-first into each subdirectory, adding it as a child node. The remote walk moves the
 * transfer's working directory as it goes, so it saves and restores the starting directory around
 * the whole walk and pairs each step down with a step up.
 */
package com.elrorio.filetransfer;

import com.elrorio.util.Preconditions;
import com.elrorio.util.collect.TreeNode;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;

public class DirectoryService {

    /**
     * Message passed to checkArgument when asTree receives a path that is not a directory.
     */
    private static final String strings = decode("");

    /**
     * Creates a {@code DirectoryService$Directory<File>} tree structure of the local directory by walking all directories
     * recursively and keeping track of sub-directories in a tree {@link TreeNode}.
     */
    public static TreeNode<DirectoryService$Directory<File>> asTree(File localDir) {
        // Rejects plain files and missing paths up front, since listEntries relies on localDir
        // being a directory.
        Preconditions.checkArgument(localDir.isDirectory(), strings);

        DirectoryService$DirectoryEntries<File> entries = listEntries(localDir);

        TreeNode<DirectoryService$Directory<File>> tree = TreeNode.of(new DirectoryService$Directory<File>(localDir, entries.files));
        addSubdirectories(entries.directories, tree);
        return tree;
    }

    /**
     * Creates a {@code DirectoryService$Directory<FileTransferRemoteFile>} tree structure of the remote directory by walking all directories
     * recursively and keeping track of sub-directories in a tree {@link TreeNode}.
     */
    public static TreeNode<DirectoryService$Directory<FileTransferRemoteFile>> asTree(String remoteDir, FileTransfer transfer) throws FileTransferException {
        // The walk changes the transfer's working directory, so the caller's directory is saved
        // here and set back after the tree is built.
        String currentRemoteDir = transfer.getDir();
        transfer.setDir(remoteDir);

        DirectoryService$DirectoryEntries<FileTransferRemoteFile> entries = listRemoteEntries(transfer);

        // The listing holds only the directory's children, so a FileTransferRemoteFile is built
        // for the root itself, named by remoteDir and stamped with the current time.
        FileTransferRemoteFile remoteFile = new FileTransferRemoteFile(remoteDir, "", true, false, 0L,
                new Date(), true, true);

        TreeNode<DirectoryService$Directory<FileTransferRemoteFile>> tree = TreeNode.of(new DirectoryService$Directory<FileTransferRemoteFile>(remoteFile, entries.files));
        addRemoteSubdirectories(entries.directories, tree, transfer);

        transfer.setDir(currentRemoteDir);

        return tree;
    }

    private static DirectoryService$DirectoryEntries<File> listEntries(File localDir) {
        Collection<File> directories = new LinkedList<File>();
        Collection<File> files = new LinkedList<File>();
        for (File entry : localDir.listFiles()) {
            // Entries that are neither directories nor regular files are left out of both
            // collections.
            if (entry.isDirectory()) {
                directories.add(entry);
            } else if (entry.isFile()){
                files.add(entry);
            }
        }
        return new DirectoryService$DirectoryEntries<File>(directories, files);
    }

    private static DirectoryService$DirectoryEntries<FileTransferRemoteFile> listRemoteEntries(FileTransfer transfer) throws FileTransferException {
        Collection<FileTransferRemoteFile> directories = new LinkedList<FileTransferRemoteFile>();
        Collection<FileTransferRemoteFile> files = new LinkedList<FileTransferRemoteFile>();
        for (Enumeration<FileTransferRemoteFile> entries = transfer.getDirListing(); entries.hasMoreElements();) {
            FileTransferRemoteFile remoteFile = entries.nextElement();
            // Unlike the local listing, every entry that is not a directory counts as a file.
            if (remoteFile.isDirectory()) {
                directories.add(remoteFile);
            } else {
                files.add(remoteFile);
            }
        }
        return new DirectoryService$DirectoryEntries<FileTransferRemoteFile>(directories, files);
    }

    private static void addSubdirectories(Collection<File> directories, TreeNode<DirectoryService$Directory<File>> tree) {
        for (File subdir : directories) {

            // The walk is depth-first: each subdirectory's whole subtree is built before the next
            // sibling. Example: a root holding a/ and b/, where a holds c/, yields nodes root, a,
            // c, b in that order.
            DirectoryService$DirectoryEntries<File> subdirEntries = listEntries(subdir);
            TreeNode<DirectoryService$Directory<File>> subTree = tree.addChild(new DirectoryService$Directory<File>(subdir, subdirEntries.files));

            addSubdirectories(subdirEntries.directories, subTree);
        }
    }

    private static void addRemoteSubdirectories(Collection<FileTransferRemoteFile> directories,
                                                TreeNode<DirectoryService$Directory<FileTransferRemoteFile>> tree,
                                                FileTransfer transfer) throws FileTransferException {

        for (FileTransferRemoteFile remoteSubdir : directories) {

            // The subdirectory name is set relative to the current directory, so listRemoteEntries
            // below lists that subdirectory.
            transfer.setDir(remoteSubdir.getFilename());

            DirectoryService$DirectoryEntries<FileTransferRemoteFile> subdirEntries = listRemoteEntries(transfer);
            TreeNode<DirectoryService$Directory<FileTransferRemoteFile>> subTree = tree.addChild(new DirectoryService$Directory<FileTransferRemoteFile>(remoteSubdir, subdirEntries.files));

            addRemoteSubdirectories(subdirEntries.directories, subTree, transfer);
            // Stepping back up after the recursive call returns to the parent, so the next
            // sibling's relative name resolves correctly and the directory on exit matches the one
            // on entry.
            transfer.setDirUp();
        }
    }

    /**
     * Decodes an XOR-masked string literal.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    private DirectoryService() {
        // hides constructor
    }
}

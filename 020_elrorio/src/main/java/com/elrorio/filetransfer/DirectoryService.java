package com.elrorio.filetransfer;

import com.elrorio.util.FtpEventListener;
import com.elrorio.util.collect.TreeNode;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;

public class DirectoryService {

    private static final String notDirectoryMessage;

    public static TreeNode<DirectoryService$Directory<File>> asTree(File directory) {
        FtpEventListener.checkArgument(directory.isDirectory(), notDirectoryMessage);

        DirectoryService$DirectoryEntries entries = listEntries(directory);
        TreeNode<DirectoryService$Directory<File>> tree = TreeNode.of(
                new DirectoryService$Directory<File>(directory, entries.files)
        );
        addSubtrees(entries.directories, tree);
        return tree;
    }

    public static TreeNode<DirectoryService$Directory<FileTransferRemoteFile>> asTree(String directory,
            FileTransfer fileTransfer)
            throws FileTransferException {

        String originalWorkingDir = fileTransfer.getDir();
        fileTransfer.setDir(directory);
        DirectoryService$DirectoryEntries entries = listRemoteEntries(fileTransfer);
        FileTransferRemoteFile root = new FileTransferRemoteFile(
                directory, "", true, false, 0L, new Date(), true, true
        );
        TreeNode<DirectoryService$Directory<FileTransferRemoteFile>> tree = TreeNode.of(
                new DirectoryService$Directory<FileTransferRemoteFile>(root, entries.files)
        );
        addRemoteSubtrees(entries.directories, tree, fileTransfer);
        fileTransfer.setDir(originalWorkingDir);
        return tree;
    }

    private static DirectoryService$DirectoryEntries<File> listEntries(File directory) {
        Collection<File> directories = new LinkedList<File>();
        Collection<File> files = new LinkedList<File>();
        for (File file : directory.listFiles()) {
            if (file.isDirectory()) {
                directories.add(file);
            } else if (file.isFile()) {
                files.add(file);
            }
        }
        return new DirectoryService$DirectoryEntries<File>(directories, files, null);
    }

    private static DirectoryService$DirectoryEntries<FileTransferRemoteFile> listRemoteEntries(
            FileTransfer fileTransfer)
            throws FileTransferException {

        Collection<FileTransferRemoteFile> directories = new LinkedList<FileTransferRemoteFile>();
        Collection<FileTransferRemoteFile> files = new LinkedList<FileTransferRemoteFile>();
        for (Enumeration e = fileTransfer.getDirListing(); e.hasMoreElements(); ) {
            FileTransferRemoteFile file = (FileTransferRemoteFile) e.nextElement();
            if (file.isDirectory()) {
                directories.add(file);
            } else {
                files.add(file);
            }
        }
        return new DirectoryService$DirectoryEntries<FileTransferRemoteFile>(directories, files, null);
    }

    private static void addSubtrees(Collection<File> directories, TreeNode<DirectoryService$Directory<File>> node) {
        for (File directory : directories) {
            DirectoryService$DirectoryEntries entries = listEntries(directory);
            TreeNode<DirectoryService$Directory<File>> child = node.addChild(
                    new DirectoryService$Directory<File>(directory, entries.files)
            );
            addSubtrees(entries.directories, child);
        }
    }

    private static void addRemoteSubtrees(
            Collection<FileTransferRemoteFile> directories,
            TreeNode<DirectoryService$Directory<FileTransferRemoteFile>> node,
            FileTransfer fileTransfer)
            throws FileTransferException {

        for (FileTransferRemoteFile directory : directories) {
            fileTransfer.setDir(directory.getFilename());
            DirectoryService$DirectoryEntries entries = listRemoteEntries(fileTransfer);
            TreeNode<DirectoryService$Directory<FileTransferRemoteFile>> child = node.addChild(
                    new DirectoryService$Directory<FileTransferRemoteFile>(directory, entries.files)
            );
            addRemoteSubtrees(entries.directories, child, fileTransfer);
            fileTransfer.setDirUp();
        }
    }

    private DirectoryService() {
    }

    static {
        // Decodes the message used when the given file is not a directory.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (42 ^ mask));
        }
        notDirectoryMessage = new String(chars).intern();
    }

}

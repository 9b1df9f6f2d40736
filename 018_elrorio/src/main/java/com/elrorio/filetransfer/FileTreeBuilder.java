package com.elrorio.filetransfer;

import com.elrorio.Preconditions;
import com.elrorio.Tree;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;

public class FileTreeBuilder {

    private static final String dirMessage = decode(28, unmask(""));

    public static Tree<TreeNode2<File>> buildTree(File dir) {
        Preconditions.require(
                dir.isDirectory(),
                dirMessage
        );

        Partition<File> p = partitionFiles(dir);

        Tree<TreeNode2<File>> tree = Tree.root(
            new TreeNode2<File>(dir, p.files)
        );

        addDirectoryNodes(p.dirs, tree);

        return tree;
    }

    public static Tree<TreeNode2<RemoteFile>> buildRemoteTree(String startDir,
                                                              FileTransfer transfer) throws FileTransferException {

        String currDir = transfer.getDir();
        transfer.setDir(startDir);

        Partition<RemoteFile> p = partitionRemote(transfer);

        RemoteFile dir = new RemoteFile(
                startDir,
                "",
                true,
                false,
                0L,
                new Date(),
                true,
                true
        );

        Tree<TreeNode2<RemoteFile>> tree = Tree.root(
                new TreeNode2<RemoteFile>(dir, p.files)
        );

        addRemoteNodes(p.dirs, tree, transfer);

        transfer.setDir(currDir);
        
        return tree;
    }

    private static Partition<File> partitionFiles(File dir) {
        Collection<File> dirs = new LinkedList<File>(),
                files = new LinkedList<File>();

        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                dirs.add(file);
            } else if (file.isFile()) {
                files.add(file);
            }

        }

        return new Partition<File>(dirs, files, null);
    }

    private static Partition<RemoteFile> partitionRemote(FileTransfer transfer) throws FileTransferException {
        Collection<RemoteFile> dirs = new LinkedList<RemoteFile>(),
                files = new LinkedList<RemoteFile>();

        for (Enumeration<?> en = transfer.listEntries(); en.hasMoreElements();) {
            RemoteFile file = (RemoteFile) en.nextElement();

            if (file.isDirectory()) {
                dirs.add(file);
            } else {
                files.add(file);
            }
        }

        return new Partition<RemoteFile>(dirs, files, null);
    }

    private static void addDirectoryNodes(Collection<File> dirs, Tree<TreeNode2<File>> tree) {
        for (File dir : dirs) {
            Partition<File> p = partitionFiles(dir);

            Tree<TreeNode2<File>>
                    newTree = tree.addChild(
                        new TreeNode2<File>(dir, p.files)
                    );

            addDirectoryNodes(p.dirs, newTree);
        }
    }

    private static void addRemoteNodes(Collection<RemoteFile> dirs,
                                       Tree<TreeNode2<RemoteFile>> tree,
                                       FileTransfer transfer) throws FileTransferException {

        for (RemoteFile dir : dirs) {
            transfer.setDir(dir.getName());

            Partition<RemoteFile> p = partitionRemote(transfer);

            Tree<TreeNode2<RemoteFile>>
                    newTree = tree.addChild(
                        new TreeNode2<RemoteFile>(dir, p.files)
                    );

            addRemoteNodes(p.dirs, newTree, transfer);

            transfer.setDirUp();
        }
    }

    private FileTreeBuilder() {}

    // Undoes the single-character mask applied to short string constants.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    // Restores a string constant by XOR-ing each character with the key and a position-dependent value.
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int shift;
            switch (i % 7) {
                case 0:
                    shift = 11;
                    break;
                case 1:
                    shift = 45;
                    break;
                case 2:
                    shift = 120;
                    break;
                case 3:
                    shift = 34;
                    break;
                case 4:
                    shift = 28;
                    break;
                case 5:
                    shift = 38;
                    break;
                default:
                    shift = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ shift));
        }
        return new String(chars).intern();
    }
}

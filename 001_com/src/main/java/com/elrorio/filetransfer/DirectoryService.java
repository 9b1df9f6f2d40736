package com.elrorio.filetransfer;

import com.elrorio.util.Guard;
import com.elrorio.util.collections.TreeNode;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;

public class DirectoryService {

    public static TreeNode<Directory<File>> asTree(File dir) {
        Guard.checkArgument(dir.isDirectory(), directoryCheckMessage);

        DirectoryEntries<File> entries = listEntries(dir);
        TreeNode<Directory<File>> root = TreeNode.root(new Directory<File>(dir, entries.files));
        addSubdirectories(entries.directories, root);

        return root;
    }

    public static TreeNode<Directory<FileTransferRemoteFile>> asTree(String dir, FileTransfer transfer) throws FileTransferException {
        String currentDir = transfer.getDir();

        transfer.setDir(dir);
        DirectoryEntries<FileTransferRemoteFile> entries = listRemoteEntries(transfer);
        FileTransferRemoteFile dirRemoteFile = new FileTransferRemoteFile(dir, "", true, false, 0L, new Date(), true, true);
        TreeNode<Directory<FileTransferRemoteFile>> root = TreeNode.root(new Directory<FileTransferRemoteFile>(dirRemoteFile, entries.files));
        addRemoteSubdirectories(entries.directories, root, transfer);

        transfer.setDir(currentDir);
        return root;
    }

    private static DirectoryEntries<File> listEntries(File dir) {
        Collection<File> directories = new LinkedList<File>();
        Collection<File> files = new LinkedList<File>();

        for (File entry : dir.listFiles()) {
            if ((entry.isDirectory())) {
                directories.add(entry);
            } else if (entry.isFile()) {
                files.add(entry);
            }
        }
        return new DirectoryEntries<File>(directories, files);
    }

    private static DirectoryEntries<FileTransferRemoteFile> listRemoteEntries(FileTransfer transfer) throws FileTransferException {
        Collection<FileTransferRemoteFile> directories = new LinkedList<FileTransferRemoteFile>();
        Collection<FileTransferRemoteFile> files = new LinkedList<FileTransferRemoteFile>();

        Enumeration entries = transfer.getDirListing();
        while (entries.hasMoreElements()) {
            FileTransferRemoteFile entry = (FileTransferRemoteFile) entries.nextElement();
            if (entry.isDirectory()) {
                directories.add(entry);
            } else {            
                files.add(entry);
            }
        }
        return new DirectoryEntries<FileTransferRemoteFile>(directories, files);
    }

    private static void addSubdirectories(Collection<File> directories, TreeNode<Directory<File>> parent) {
        for (File directory : directories) {
            DirectoryEntries<File> entries = listEntries(directory);
            TreeNode<Directory<File>> item = parent.addChild(new Directory<File>(directory, entries.files));
            addSubdirectories(entries.directories, item);
        }
    }

    private static void addRemoteSubdirectories(Collection<FileTransferRemoteFile> directories, TreeNode<Directory<FileTransferRemoteFile>> parent, FileTransfer transfer) throws FileTransferException {
        for (FileTransferRemoteFile directory : directories) {
            transfer.setDir(directory.getFilename());
            DirectoryEntries<FileTransferRemoteFile> entries = listRemoteEntries(transfer);
            TreeNode<Directory<FileTransferRemoteFile>> item = parent.addChild(new Directory<FileTransferRemoteFile>(directory, entries.files));
            addRemoteSubdirectories(entries.directories, item, transfer);
            transfer.setDirUp();
        }
    }

    private static class DirectoryEntries<T> {

        public final Collection<T> directories;
        public final Collection<T> files;

        private static final String[] toStringParts;

        static {
            // unpacks length-prefixed, XOR-masked segments
            String packed = "";
            String[] parts = new String[2];
            int count = 0;
            int offset = 0;
            int segmentLength = 30;
            while (true) {
                char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 44;
                            break;
                        case 1:
                            mask = 20;
                            break;
                        case 2:
                            mask = 10;
                            break;
                        case 3:
                            mask = 113;
                            break;
                        case 4:
                            mask = 99;
                            break;
                        case 5:
                            mask = 64;
                            break;
                        default:
                            mask = 43;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (49 ^ mask));
                }
                parts[count++] = new String(chars).intern();
                offset += segmentLength;
                if (offset >= packed.length()) {
                    break;
                }
                segmentLength = packed.charAt(offset);
                offset++;
            }
            toStringParts = parts;
        }

        private DirectoryEntries(Collection<T> directories, Collection<T> files) {
            this.directories = directories;
            this.files = files;
        }

        @Override
        public String toString() {
            return toStringParts[0] + directories + toStringParts[1] + files + '}';
        }
    }

    private static final String directoryCheckMessage = "".intern();

    public static class Directory<T> {

        public final T path;
        public final Collection<T> files;

        private static final String[] toStringParts;

        static {
            // unpacks length-prefixed, XOR-masked segments
            String packed = "";
            String[] parts = new String[2];
            int count = 0;
            int offset = 0;
            int segmentLength = 16;
            while (true) {
                char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 92;
                            break;
                        case 1:
                            mask = 105;
                            break;
                        case 2:
                            mask = 109;
                            break;
                        case 3:
                            mask = 111;
                            break;
                        case 4:
                            mask = 99;
                            break;
                        case 5:
                            mask = 53;
                            break;
                        default:
                            mask = 94;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (2 ^ mask));
                }
                parts[count++] = new String(chars).intern();
                offset += segmentLength;
                if (offset >= packed.length()) {
                    break;
                }
                segmentLength = packed.charAt(offset);
                offset++;
            }
            toStringParts = parts;
        }

        public Directory(T path, Collection<T> files) {
            this.path = path;
            this.files = files;
        }

        @Override
        public String toString() {
            return toStringParts[0] + path + toStringParts[1] + files + '}';
        }
    }

    private DirectoryService() {
    }
}

package com.elrorio.filetransfer;

import com.elrorio.util.Preconditions;
import com.elrorio.util.Tree;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;

public class DirectoryService {
    private static final String DIRECTORY_CHECK_MESSAGE;

    static {
        // XOR-encoded message, decoded with a repeating five-value key
        char[] chars = "".toCharArray();
        int[] key = {35, 99, 120, 6, 42};
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ key[index % key.length]);
        }
        DIRECTORY_CHECK_MESSAGE = new String(chars).intern();
    }

    public static Tree<Directory<File>> asTree(File directory) {
        Preconditions.checkArgument(directory.isDirectory(), DIRECTORY_CHECK_MESSAGE);
        DirectoryEntries<File> entries = listLocalEntries(directory);
        Tree<Directory<File>> children = Tree.of(new Directory<File>(directory, entries.files));
        addLocalChildren(entries.directories, children);
        return children;
    }

    public static Tree<Directory<FileTransferRemoteFile>> asTree(String directory, FileTransfer transfer)
            throws FileTransferException {
        String startingDir = transfer.getDir();
        transfer.setDir(directory);
        DirectoryEntries<FileTransferRemoteFile> entries = listRemoteEntries(transfer);
        FileTransferRemoteFile dirEntry = new FileTransferRemoteFile(
                directory,
                "",
                true,
                false,
                0L,
                new Date(),
                true,
                true
        );
        Tree<Directory<FileTransferRemoteFile>> children = Tree.of(new Directory<FileTransferRemoteFile>(dirEntry, entries.files));
        addRemoteChildren(entries.directories, children, transfer);
        transfer.setDir(startingDir);
        return children;
    }

    private static DirectoryEntries<File> listLocalEntries(File directory) {
        Collection<File> directories = new LinkedList<File>();
        Collection<File> files = new LinkedList<File>();
        File[] entries = directory.listFiles();
        for (File entry : entries) {
            if (entry.isDirectory()) {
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

    private static void addLocalChildren(Collection<File> directories, Tree<Directory<File>> parent) {
        for (File file : directories) {
            DirectoryEntries<File> entries = listLocalEntries(file);
            Tree<Directory<File>> childLeaf = parent.addChild(new Directory<File>(file, entries.files));
            addLocalChildren(entries.directories, childLeaf);
        }
    }

    private static void addRemoteChildren(Collection<FileTransferRemoteFile> directories, Tree<Directory<FileTransferRemoteFile>> parent, FileTransfer transfer) throws FileTransferException {
        for (FileTransferRemoteFile file : directories) {
            transfer.setDir(file.getFilename());
            DirectoryEntries<FileTransferRemoteFile> entries = listRemoteEntries(transfer);
            Tree<Directory<FileTransferRemoteFile>> childLeaf = parent.addChild(new Directory<FileTransferRemoteFile>(file, entries.files));
            addRemoteChildren(entries.directories, childLeaf, transfer);
            transfer.setDirUp();
        }
    }

    private DirectoryService() {
    }

    public static class Directory<T> {
        public final T path;
        public final Collection<T> files;
        private static final String[] STRINGS;

        static {
            // XOR-encoded strings, decoded with a repeating five-value key
            String[] encoded = {"", ""};
            int[] key = {69, 91, 46, 104, 45};
            STRINGS = new String[encoded.length];
            for (int index = 0; index < encoded.length; index++) {
                char[] chars = encoded[index].toCharArray();
                for (int position = 0; position < chars.length; position++) {
                    chars[position] = (char) (chars[position] ^ key[position % key.length]);
                }
                STRINGS[index] = new String(chars).intern();
            }
        }

        public Directory(T path, Collection<T> files) {
            this.path = path;
            this.files = files;
        }

        @Override
        public String toString() {
            return STRINGS[0] + path +
                    STRINGS[1] + files +
                    '}';
        }
    }

    private static class DirectoryEntries<T> {
        public final Collection<T> directories;
        public final Collection<T> files;
        private static final String[] STRINGS;

        static {
            // XOR-encoded strings, decoded with a repeating five-value key
            String[] encoded = {"", ""};
            int[] key = {5, 69, 33, 108, 79};
            STRINGS = new String[encoded.length];
            for (int index = 0; index < encoded.length; index++) {
                char[] chars = encoded[index].toCharArray();
                for (int position = 0; position < chars.length; position++) {
                    chars[position] = (char) (chars[position] ^ key[position % key.length]);
                }
                STRINGS[index] = new String(chars).intern();
            }
        }

        private DirectoryEntries(Collection<T> directories, Collection<T> files) {
            this.directories = directories;
            this.files = files;
        }

        @Override
        public String toString() {
            return STRINGS[0] + directories +
                    STRINGS[1] + files +
                    '}';
        }
    }
}

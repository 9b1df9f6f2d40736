package com.elrorio.inet.sftp;

import com.elrorio.util.Clock;
import com.elrorio.util.Guard;
import com.elrorio.util.collections.Tree;
import com.elrorio.util.file.PosixFilePermissions;
import com.elrorio.util.file.UnixFileType;

import java.io.File;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;

public class Sftp$DirectoryService {

    private static final String message;

    public static Tree<Sftp$DirectoryService$Directory<File>> asTree(File dir) {
        Guard.isTrue(dir.isDirectory(), message);

        Sftp$DirectoryService$DirectoryEntries<File> rootEntries = listEntries(dir);
        Tree<Sftp$DirectoryService$Directory<File>> tree = Tree.of(new Sftp$DirectoryService$Directory<>(dir, rootEntries.files));
        addLocalChildren(rootEntries.directories, tree);
        return tree;
    }

    public static Tree<Sftp$DirectoryService$Directory<SftpFile>> asTree(String dir, Sftp sftp) throws SftpException {
        String currentDir = sftp.getDir();

        // change dir
        sftp.setDir(dir);

        // list entries
        Sftp$DirectoryService$DirectoryEntries<SftpFile> rootEntries = listRemoteEntries(sftp);

        // create dummy directory
        SftpFile dirFile = new SftpFile(PathTools.nameOf(dir), UnixFileType.DIRECTORY, 0L, "", "", PosixFilePermissions.ownerDirectoryPermissions(), 0L, Clock.now());

        // create root
        Tree<Sftp$DirectoryService$Directory<SftpFile>> tree = Tree.of(new Sftp$DirectoryService$Directory<>(dirFile, rootEntries.files));

        // add directories
        addRemoteChildren(rootEntries.directories, tree, sftp);

        sftp.setDir(currentDir);
        return tree;
    }

    private static Sftp$DirectoryService$DirectoryEntries<File> listEntries(File dir) {
        Collection<File> directories = new LinkedList<>();
        Collection<File> files = new LinkedList<>();
        File[] entries = dir.listFiles();
        if (entries == null) {
            entries = new File[0];
        }
        for (File entry : entries) {
            if (entry.isDirectory()) {
                directories.add(entry);
            } else if (entry.isFile()) {
                files.add(entry);
            }

        }
        return new Sftp$DirectoryService$DirectoryEntries<>(directories, files, null);
    }

    private static Sftp$DirectoryService$DirectoryEntries<SftpFile> listRemoteEntries(Sftp sftp) throws SftpException {
        Collection<SftpFile> directories = new LinkedList<>();
        Collection<SftpFile> files = new LinkedList<>();
        for (Enumeration iterator = sftp.getDirListing(); iterator.hasMoreElements();) {
            SftpFile file = (SftpFile) iterator.nextElement();
            if (file.isDirectory()) {
                directories.add(file);
            } else {
                files.add(file);
            }
        }
        return new Sftp$DirectoryService$DirectoryEntries<>(directories, files, null);
    }

    private static void addLocalChildren(Collection<File> children, Tree<Sftp$DirectoryService$Directory<File>> tree) {
        for (File dir : children) {
            Sftp$DirectoryService$DirectoryEntries<File> entries = listEntries(dir);
            Tree<Sftp$DirectoryService$Directory<File>> node = tree.addChild(new Sftp$DirectoryService$Directory<>(dir, entries.files));
            addLocalChildren(entries.directories, node);
        }
    }

    private static void addRemoteChildren(Collection<SftpFile> children, Tree<Sftp$DirectoryService$Directory<SftpFile>> tree, Sftp sftp) throws SftpException {
        for (SftpFile dir : children) {
            sftp.setDir(dir.getFilename());
            Sftp$DirectoryService$DirectoryEntries<SftpFile> entries = listRemoteEntries(sftp);
            Tree<Sftp$DirectoryService$Directory<SftpFile>> node = tree.addChild(new Sftp$DirectoryService$Directory<>(dir, entries.files));
            addRemoteChildren(entries.directories, node, sftp);
            sftp.setDirUp();
        }
    }

    private Sftp$DirectoryService() {
    }

    static {
        // decode the string constant
        char[] chars = "".toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int key;
            switch (position % 7) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 16;
                    break;
                case 4:
                    key = 114;
                    break;
                case 5:
                    key = 92;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (5 ^ key));
        }
        message = new String(chars).intern();
    }
}

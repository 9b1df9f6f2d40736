package com.elrorio.inet.sftp;

import com.elrorio.util.Clock;
import com.elrorio.util.Preconditions;
import com.elrorio.util.collect.TreeNode;
import com.elrorio.util.PosixFilePermissions;
import com.elrorio.util.UnixFileType;

import java.io.File;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;

/**
 * Utility class that builds directory tree views from local files or SFTP remote directories.
 */
public class Sftp$DirectoryService {

    private static final String TEXT = decode("");

    private Sftp$DirectoryService() {}

    /**
     * Builds a tree of {@link File} objects starting from the given local directory.
     *
     * @param dir local root directory
     * @return tree where each node contains the local directory and its files
     */
    public static TreeNode<Sftp$DirectoryService$Directory<File>> asTree(File dir) {
        Preconditions.checkArgument(dir.isDirectory(), TEXT);
        Sftp$DirectoryService$DirectoryEntries<File> entries = listLocalEntries(dir);
        TreeNode<Sftp$DirectoryService$Directory<File>> root = TreeNode.of(new Sftp$DirectoryService$Directory<>(dir, entries.files));
        addLocalChildren(entries.directories, root);
        return root;
    }

    /**
     * Builds a tree of {@link SftpFile} objects starting from the given remote directory path.
     *
     * @param dir  remote root directory
     * @param sftp connected {@link Sftp} instance
     * @return tree where each node contains the remote directory and its files
     * @throws SftpException if an SFTP error occurs
     */
    public static TreeNode<Sftp$DirectoryService$Directory<SftpFile>> asTree(String dir, Sftp sftp) throws SftpException {
        String savedDir = sftp.getDir();
        sftp.setDir(dir);
        Sftp$DirectoryService$DirectoryEntries<SftpFile> entries = listRemoteEntries(sftp);
        SftpFile root = new SftpFile(PathTools.nameOf(dir), UnixFileType.DIRECTORY, 0L, "", "", PosixFilePermissions.ownerDirectoryPermissions(), 0L, Clock.now());
        TreeNode<Sftp$DirectoryService$Directory<SftpFile>> rootNode = TreeNode.of(new Sftp$DirectoryService$Directory<>(root, entries.files));
        addRemoteChildren(entries.directories, rootNode, sftp);
        sftp.setDir(savedDir);
        return rootNode;
    }

    private static Sftp$DirectoryService$DirectoryEntries<File> listLocalEntries(File dir) {
        Collection<File> dirs = new LinkedList<File>();
        Collection<File> files = new LinkedList<File>();
        File[] fileList = dir.listFiles();
        if (fileList == null) {
            fileList = new File[0];
        }
        for (File f : fileList) {
            if (f.isDirectory()) {
                dirs.add(f);
            } else if (f.isFile()) {
                files.add(f);
            }
        }
        return new Sftp$DirectoryService$DirectoryEntries<File>(dirs, files);
    }

    private static Sftp$DirectoryService$DirectoryEntries<SftpFile> listRemoteEntries(Sftp sftp) throws SftpException {
        Collection<SftpFile> dirs = new LinkedList<SftpFile>();
        Collection<SftpFile> files = new LinkedList<SftpFile>();
        Enumeration<SftpFile> entries = sftp.getDirListing();
        while (entries.hasMoreElements()) {
            SftpFile entry = entries.nextElement();
            if (entry.isDirectory()) {
                dirs.add(entry);
            } else {
                files.add(entry);
            }
        }
        return new Sftp$DirectoryService$DirectoryEntries<SftpFile>(dirs, files);
    }

    private static void addLocalChildren(Collection<File> dirs, TreeNode<Sftp$DirectoryService$Directory<File>> parent) {
        for (File dir : dirs) {
            Sftp$DirectoryService$DirectoryEntries<File> entries = listLocalEntries(dir);
            TreeNode<Sftp$DirectoryService$Directory<File>> child = parent.addChild(new Sftp$DirectoryService$Directory<File>(dir, entries.files));
            addLocalChildren(entries.directories, child);
        }
    }

    private static void addRemoteChildren(
        Collection<SftpFile> dirs,
        TreeNode<Sftp$DirectoryService$Directory<SftpFile>> parent,
        Sftp sftp
    ) throws SftpException {
        for (SftpFile dir : dirs) {
            sftp.setDir(dir.getFilename());
            Sftp$DirectoryService$DirectoryEntries<SftpFile> entries = listRemoteEntries(sftp);
            TreeNode<Sftp$DirectoryService$Directory<SftpFile>> child =
                parent.addChild(new Sftp$DirectoryService$Directory<SftpFile>(dir, entries.files));
            addRemoteChildren(entries.directories, child, sftp);
            sftp.setDirUp();
        }
    }

    // Removes the repeating five-value XOR mask from an embedded string.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

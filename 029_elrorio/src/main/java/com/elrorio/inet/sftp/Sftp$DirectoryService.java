package com.elrorio.inet.sftp;

import com.elrorio.util.Preconditions;
import com.elrorio.util.SystemTime;
import com.elrorio.util.file.PosixFilePermissions;
import com.elrorio.util.file.UnixFileType;
import com.elrorio.util.tree.TreeNode;

import java.io.File;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;

public class Sftp$DirectoryService {
	private static final String message;

	// Decodes the argument check message.
	static {
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 7) {
				case 0:
					key = 58;
					break;
				case 1:
					key = 63;
					break;
				case 2:
					key = 84;
					break;
				case 3:
					key = 55;
					break;
				case 4:
					key = 53;
					break;
				case 5:
					key = 6;
					break;
				default:
					key = 113;
					break;
			}
			chars[index] = (char) (chars[index] ^ (47 ^ key));
		}
		message = new String(chars).intern();
	}

	private Sftp$DirectoryService() {
	}

	public static TreeNode<Sftp$DirectoryService$Directory<File>> asTree(File directory) {
		Preconditions.checkArgument(directory.isDirectory(), message);
		Sftp$DirectoryService$DirectoryEntries<File> entries = listEntries(directory);
		TreeNode<Sftp$DirectoryService$Directory<File>> tree = TreeNode.root(new Sftp$DirectoryService$Directory<>(directory, entries.files));
		addLocalSubtrees(entries.directories, tree);
		return tree;
	}

	public static TreeNode<Sftp$DirectoryService$Directory<SftpFile>> asTree(String path, Sftp connection) throws SftpException {
		String initialDir = connection.getDir();
		connection.setDir(path);
		Sftp$DirectoryService$DirectoryEntries<SftpFile> entries = listRemoteEntries(connection);
		SftpFile root = new SftpFile(PathTools.nameOf(path), UnixFileType.DIRECTORY, 0L, "", "", PosixFilePermissions.ownerDirectoryPermissions(), 0L, SystemTime.now());
		TreeNode<Sftp$DirectoryService$Directory<SftpFile>> tree = TreeNode.root(new Sftp$DirectoryService$Directory<>(root, entries.files));
		addRemoteSubtrees(entries.directories, tree, connection);
		connection.setDir(initialDir);
		return tree;
	}

	private static Sftp$DirectoryService$DirectoryEntries<File> listEntries(File directory) {
		Collection<File> directories = new LinkedList<>();
		Collection<File> files = new LinkedList<>();

		File[] children = directory.listFiles();
		// listFiles() gives null when the directory cannot be read
		if (children == null) {
			children = new File[0];
		}

		for (File file : children) {
			if (file.isDirectory()) {
				directories.add(file);
			} else if (file.isFile()) {
				files.add(file);
			}
		}

		return new Sftp$DirectoryService$DirectoryEntries<>(directories, files, null);
	}

	private static Sftp$DirectoryService$DirectoryEntries<SftpFile> listRemoteEntries(Sftp connection) throws SftpException {
		Collection<SftpFile> directories = new LinkedList<>();
		Collection<SftpFile> files = new LinkedList<>();

		Enumeration listing = connection.getDirListing();
		while (listing.hasMoreElements()) {
			SftpFile file = (SftpFile) listing.nextElement();
			if (file.isDirectory()) {
				directories.add(file);
			} else {
				files.add(file);
			}
		}

		return new Sftp$DirectoryService$DirectoryEntries<>(directories, files, null);
	}

	private static void addLocalSubtrees(Collection<File> subdirectories, TreeNode<Sftp$DirectoryService$Directory<File>> tree) {
		for (File subdirectory : subdirectories) {
			Sftp$DirectoryService$DirectoryEntries<File> entries = listEntries(subdirectory);
			TreeNode<Sftp$DirectoryService$Directory<File>> subtree = tree.addChild(new Sftp$DirectoryService$Directory<>(subdirectory, entries.files));
			addLocalSubtrees(entries.directories, subtree);
		}
	}

	private static void addRemoteSubtrees(Collection<SftpFile> subdirectories, TreeNode<Sftp$DirectoryService$Directory<SftpFile>> tree, Sftp connection) throws SftpException {
		for (SftpFile subdirectory : subdirectories) {
			connection.setDir(subdirectory.getFilename());
			Sftp$DirectoryService$DirectoryEntries<SftpFile> entries = listRemoteEntries(connection);
			TreeNode<Sftp$DirectoryService$Directory<SftpFile>> subtree = tree.addChild(new Sftp$DirectoryService$Directory<>(subdirectory, entries.files));
			addRemoteSubtrees(entries.directories, subtree, connection);
			connection.setDirUp();
		}
	}
}

package com.elrorio.inet.sftp;

import com.elrorio.util.Preconditions;

import java.util.Enumeration;

public class Sftp$RecursiveDeleteOperation {
	private final String rootPath;
	private Sftp sftp;
	private static final String skippedName;

	// Decodes the directory name that is skipped besides ".".
	static {
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 7) {
				case 0:
					key = 62;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 122;
					break;
				case 4:
					key = 7;
					break;
				case 5:
					key = 65;
					break;
				default:
					key = 21;
					break;
			}
			chars[index] = (char) (chars[index] ^ (73 ^ key));
		}
		skippedName = new String(chars).intern();
	}

	public Sftp$RecursiveDeleteOperation(String rootPath) {
		Preconditions.checkNotNull(rootPath);
		this.rootPath = rootPath;
	}

	public Sftp$RecursiveDeleteOperation applyTo(Sftp sftp) throws SftpException {
		Preconditions.checkNotNull(sftp);
		this.sftp = sftp;
		this.deleteRecursively(this.rootPath);
		return this;
	}

	private void deleteRecursively(String directory) throws SftpException {
		String oldDir = this.sftp.getDir();
		this.sftp.setDir(directory);
		Enumeration listing = this.sftp.getDirListing();

		while (listing.hasMoreElements()) {
			SftpFile file = (SftpFile) listing.nextElement();
			String name = file.getFilename();

			if (file.isDirectory() && (skippedName.equals(name) || ".".equals(name))) {
				continue;
			}

			if (file.isDirectory()) {
				this.deleteRecursively(name);
			} else {
				this.sftp.deleteFile(name);
			}
		}

		this.sftp.setDir(oldDir);
		this.sftp.deleteDir(directory);
	}
}

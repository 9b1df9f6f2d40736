package com.elrorio.inet.sftp;

import com.elrorio.util.Preconditions;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

public class Sftp$RecursiveFileListOperation {
	private final String rootPath;
	private Sftp sftp;
	private List<SftpFile> collected;
	private static final String skippedName;

	// Decodes the directory name that is skipped besides ".".
	static {
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 7) {
				case 0:
					key = 123;
					break;
				case 1:
					key = 109;
					break;
				case 2:
					key = 13;
					break;
				case 3:
					key = 56;
					break;
				case 4:
					key = 59;
					break;
				case 5:
					key = 126;
					break;
				default:
					key = 102;
					break;
			}
			chars[index] = (char) (chars[index] ^ (103 ^ key));
		}
		skippedName = new String(chars).intern();
	}

	public Sftp$RecursiveFileListOperation(String rootPath) {
		Preconditions.checkNotNull(rootPath);
		this.rootPath = rootPath;
	}

	public Sftp$RecursiveFileListOperation applyTo(Sftp sftp) throws SftpException {
		Preconditions.checkNotNull(sftp);
		this.sftp = sftp;
		this.collected = new LinkedList<>();
		this.collectFiles(this.rootPath);
		return this;
	}

	public List<SftpFile> files() {
		return this.collected;
	}

	private void collectFiles(String directory) throws SftpException {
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
				this.collectFiles(name);
			} else {
				this.collected.add(file);
			}
		}

		this.sftp.setDir(oldDir);
	}
}

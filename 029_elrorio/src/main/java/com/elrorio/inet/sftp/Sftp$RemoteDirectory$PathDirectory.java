package com.elrorio.inet.sftp;

import com.elrorio.util.Immutable;

@Immutable
public class Sftp$RemoteDirectory$PathDirectory implements Sftp$RemoteDirectory {
	private final String path;
	private static final String prefix;

	// Decodes the toString() prefix.
	static {
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 7) {
				case 0:
					key = 32;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 29;
					break;
				case 4:
					key = 1;
					break;
				case 5:
					key = 125;
					break;
				default:
					key = 122;
					break;
			}
			chars[index] = (char) (chars[index] ^ (33 ^ key));
		}
		prefix = new String(chars).intern();
	}

	public Sftp$RemoteDirectory$PathDirectory(String path) {
		this.path = path;
	}

	@Override
	public Sftp$RemoteDirectory applyTo(Sftp connection) throws SftpException {
		connection.setDir(this.path);
		return this;
	}

	@Override
	public String toString() {
		return prefix + this.path + '\'' + '}';
	}
}

package com.elrorio.inet.sftp;

import com.elrorio.util.Immutable;
import com.elrorio.util.Preconditions;

import java.util.List;

@Immutable
public class Sftp$RemoteDirectory$PathElementsDirectory implements Sftp$RemoteDirectory {
	private final List<String> pathElements;
	private static final String prefix;

	// Decodes the toString() prefix.
	static {
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 7) {
				case 0:
					key = 55;
					break;
				case 1:
					key = 41;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 45;
					break;
				case 4:
					key = 50;
					break;
				case 5:
					key = 52;
					break;
				default:
					key = 25;
					break;
			}
			chars[index] = (char) (chars[index] ^ (89 ^ key));
		}
		prefix = new String(chars).intern();
	}

	public Sftp$RemoteDirectory$PathElementsDirectory(List<String> pathElements) {
		Preconditions.checkNotNull(pathElements);
		this.pathElements = pathElements;
	}

	@Override
	public Sftp$RemoteDirectory$PathElementsDirectory applyTo(Sftp connection) throws SftpException {
		for (String pe : this.pathElements) {
			connection.setDir(pe);
		}

		return this;
	}

	@Override
	public String toString() {
		return prefix + this.pathElements + '}';
	}
}

package com.elrorio.inet.sftp;

import java.util.Collection;

class Sftp$DirectoryService$DirectoryEntries<T> {
	public final Collection<T> directories;
	public final Collection<T> files;
	private static final String[] strings;

	// Decodes the string table used by toString().
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 8;
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 7) {
					case 0:
						key = 64;
						break;
					case 1:
						key = 63;
						break;
					case 2:
						key = 23;
						break;
					case 3:
						key = 101;
						break;
					case 4:
						key = 69;
						break;
					case 5:
						key = 10;
						break;
					default:
						key = 72;
						break;
				}
				chars[index] = (char) (chars[index] ^ (71 ^ key));
			}
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(position);
		}
		strings = decoded;
	}

	private Sftp$DirectoryService$DirectoryEntries(Collection<T> directories, Collection<T> files) {
		this.directories = directories;
		this.files = files;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		return builder.append(strings[1]).append(this.directories).append(strings[0]).append(this.files).append('}').toString();
	}

	// Package-level entry point to the private constructor.
	Sftp$DirectoryService$DirectoryEntries(Collection<T> directories, Collection<T> files, Sftp$1 ignored) {
		this(directories, files);
	}
}

package com.elrorio.inet.sftp;

import java.util.Collection;

public class Sftp$DirectoryService$Directory<T> {
	public final T path;
	public final Collection<T> files;
	private static final String[] strings;

	// Decodes the string table used by toString().
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 16;
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 7) {
					case 0:
						key = 114;
						break;
					case 1:
						key = 113;
						break;
					case 2:
						key = 58;
						break;
					case 3:
						key = 90;
						break;
					case 4:
						key = 22;
						break;
					case 5:
						key = 55;
						break;
					default:
						key = 102;
						break;
				}
				chars[index] = (char) (chars[index] ^ (83 ^ key));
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

	public Sftp$DirectoryService$Directory(T path, Collection<T> files) {
		this.path = path;
		this.files = files;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		return builder.append(strings[0]).append(this.path).append(strings[1]).append(this.files).append('}').toString();
	}
}

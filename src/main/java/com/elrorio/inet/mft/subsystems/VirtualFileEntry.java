package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.VirtualFileDescriptor;

public class VirtualFileEntry {

	public final VirtualFileDescriptor descriptor;
	public final String description;

	public VirtualFileEntry(VirtualFileDescriptor descriptor, String description) {
		this.descriptor = descriptor;
		this.description = description;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		VirtualFileEntry that = (VirtualFileEntry) o;

		if (!descriptor.equals(that.descriptor)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		return descriptor.hashCode();
	}

	@Override
	public String toString() {
		return strings[0] + descriptor + strings[1] + description + '\'' + '}';
	}

	private static final String[] strings;

	// Decodes the packed string table: each chunk is XOR-decoded, the char after it gives the next chunk's length.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0018';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 64;
						break;
					case 1:
						key = 63;
						break;
					case 2:
						key = 35;
						break;
					case 3:
						key = 20;
						break;
					case 4:
						key = 6;
						break;
					case 5:
						key = 54;
						break;
					default:
						key = 27;
						break;
				}
				chars[index] = (char) (chars[index] ^ (78 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			strings = decoded;
			break;
		}
	}

}

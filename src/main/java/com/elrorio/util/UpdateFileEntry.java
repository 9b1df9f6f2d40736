package com.elrorio.util;

public class UpdateFileEntry {

	private static final String[] labels;

	static {
		String[] decoded = new String[6];
		int count = unpack("", '\u000b', 14, decoded, 0);
		unpack("", '\n', 40, decoded, count);
		labels = decoded;
	}

	public final String fileName;
	public final String version;
	public final String relativePath;
	public final long size;
	public final String checksum;
	public final boolean required;

	public UpdateFileEntry(String fileName, String version, String relativePath, long size, String checksum, boolean required) {
		this.fileName = fileName;
		this.version = version;
		this.relativePath = relativePath;
		this.size = size;
		this.checksum = checksum;
		this.required = required;
	}

	@Override
	public String toString() {
		return labels[5] +
		fileName +
		'\'' +
		labels[2] +
		version +
		'\'' +
		labels[3] +
		relativePath +
		'\'' +
		labels[0] +
		size +
		labels[1] +
		checksum +
		'\'' +
		labels[4] +
		required +
		'}';
	}

	// Splits a packed string of length-prefixed chunks, decoding each chunk into out
	private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
		int pos = 0;
		int length = firstLength;
		while (true) {
			out[count++] = decode(packed.substring(pos, pos + length), key);
			pos += length;
			if (pos >= packed.length()) {
				return count;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

	// XOR-decodes an embedded string constant
	private static String decode(String encoded, int key) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 30;
					break;
				case 1:
					mask = 55;
					break;
				case 2:
					mask = 121;
					break;
				case 3:
					mask = 96;
					break;
				case 4:
					mask = 76;
					break;
				case 5:
					mask = 120;
					break;
				default:
					mask = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}

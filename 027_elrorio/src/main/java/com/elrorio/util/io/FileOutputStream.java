package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Output stream that writes into a file starting at a given position, truncating the file there.
 */
public class FileOutputStream extends OutputStream {

	private final static String message = decode(toKeyChars(""));
	protected final RandomAccessFile file;

	public FileOutputStream(String name, long position) throws IOException {
		this(new File(name), position);
	}

	public FileOutputStream(File file, long position) throws IOException {
		Assert.notNull(file);

		this.file = new RandomAccessFile(file, message);
		try {
			this.file.seek(position);
			this.file.setLength(position);
		} catch (IOException e) {
			close();
			throw e;
		}
	}

	@Override
	public void close() {
		IOTools.close(file);
	}

	@Override
	public void write(int b) throws IOException {
		file.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		file.write(b, off, len);
	}

	private static char[] toKeyChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x15;
		}
		return chars;
	}

	// XOR-decodes the characters with a repeating five-value key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 55;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 21;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

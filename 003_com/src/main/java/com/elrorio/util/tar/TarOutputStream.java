package com.elrorio.util.tar;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public class TarOutputStream extends OutputStream {

	private static final int DEFAULT_BLOCK_SIZE = 1024;

	private final OutputStream base;
	private final boolean owner;
	private final int blockSize;

	private long writtenBytes;

	private static final String[] messages = new String[]{
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare(""))};


	public TarOutputStream(OutputStream outputStream, boolean owner, int blockSize) {
		Assert.notNull(outputStream);
		this.base = outputStream;
		this.owner = owner;

		Assert.greater(blockSize, 0L, messages[5]);
		this.blockSize = blockSize;
	}

	public TarOutputStream(OutputStream outputStream, boolean owner) {
		this(outputStream, owner, DEFAULT_BLOCK_SIZE);
	}


	public void write(int value) throws IOException {
		base.write(value);
		writtenBytes++;
	}

	public void write(byte[] buffer, int offset, int length) throws IOException {
		base.write(buffer, offset, length);
		writtenBytes += length;
	}

	public void close() throws IOException {
		writeRest();

		if (!owner) {
			return;
		}
		base.close();
	}

	public String toString() {
		return messages[3] +
				base +
				messages[2] +
				owner +
				messages[1] +
				blockSize +
				messages[4] +
				writtenBytes +
				messages[0] +
				super.toString();
	}

	private void writeRest() throws IOException {
		final int bits = FileEntry.counter;
		int i = 0;
		while (i < blockSize) {
			base.write(0);
			i++;
			if (bits != 0) break;
		}
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xd;
		}
		return chars;
	}

	// Decodes the stored message strings with a repeating five-value XOR key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 89;
					break;
				case 1:
					key = 41;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 13;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}

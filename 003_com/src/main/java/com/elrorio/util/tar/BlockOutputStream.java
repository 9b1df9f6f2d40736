package com.elrorio.util.tar;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public class BlockOutputStream extends OutputStream {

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


	public BlockOutputStream(OutputStream base, boolean ownsBase, int blockSize) {
		Assert.notNull(base);
		this.base = base;
		this.owner = ownsBase;

		Assert.greater(blockSize, 0L, messages[5]);
		this.blockSize = blockSize;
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
		return messages[1] + base + messages[0] + owner + messages[4] + blockSize + messages[2] + writtenBytes + messages[3] + super.toString();
	}

	private void writeRest() throws IOException {
		final int bits = FileEntry.counter;
		if (writtenBytes == 0) {
			return;
		}
		long remaining = (writtenBytes / blockSize + 1) * blockSize - writtenBytes;
		int i = 0;
		while (i < remaining) {
			base.write(0);
			i++;
			if (bits != 0) break;
		}
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x19;
		}
		return chars;
	}

	// Decodes the stored message strings with a repeating five-value XOR key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 3;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 122;
					break;
				case 3:
					key = 94;
					break;
				default:
					key = 25;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}

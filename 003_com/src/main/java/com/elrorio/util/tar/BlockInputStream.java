package com.elrorio.util.tar;

import com.elrorio.util.Assert;
import com.elrorio.util.serialization.LimitedInputStream;

import java.io.IOException;
import java.io.InputStream;

public class BlockInputStream extends LimitedInputStream {

	private final int blockSize;

	private static final String[] messages = new String[]{
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare(""))};


	public BlockInputStream(InputStream base, long limit, boolean owner, int blockSize) {
		super(base, limit, owner);
		Assert.greater(blockSize, 0L, messages[0]);
		this.blockSize = blockSize;
	}

	public void close() throws IOException {
		readRest();
		if (!owner) {
			return;
		}
		base.close();
	}

	public String toString() {
		return messages[2] + blockSize + messages[1] + super.toString();
	}

	private void readRest() throws IOException {
		if (limit.getValue() == 0) {
			return;
		}
		long remaining = (limit.getValue() / blockSize + 1) * blockSize - limit.getCounter();
		base.skip(remaining);
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 6;
		}
		return chars;
	}

	// Decodes the stored message strings with a repeating five-value XOR key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 24;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 86;
					break;
				default:
					key = 6;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}

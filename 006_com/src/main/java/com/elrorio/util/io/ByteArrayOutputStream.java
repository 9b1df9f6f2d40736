package com.elrorio.util.io;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class ByteArrayOutputStream extends OutputStream {

	public static final int DEFAULT_SIZE = 128;

	private byte[] bytes;
	private int count;

	public ByteArrayOutputStream(byte[] bytes, int count) {
		Parameters.assertNotNull(bytes);
		this.bytes = bytes;

		Parameters.assertInRangeInclusive(count, 0L, bytes.length, MESSAGES[1]);
		this.count = count;
	}

	public ByteArrayOutputStream(byte[] bytes) {
		this(bytes, 0);
	}

	public ByteArrayOutputStream(int size) {
		this(new byte[size]);
	}

	public ByteArrayOutputStream() {
		this(DEFAULT_SIZE);
	}

	public ByteArrayOutputStream put(byte[] bytes, int count) {
		this.bytes = bytes;
		this.count = count;
		return this;
	}

	public void write(int b) {
		ensureCapacity(count + 1);
		bytes[count] = (byte) b;
		count += 1;
	}

	public void write(byte[] b, int off, int len) {
		ensureCapacity(count + len);
		System.arraycopy(b, off, bytes, count, len);
		count += len;
	}

	public void close() {
		/* void */
	}

	public byte[] buffer() {
		return bytes;
	}

	public int position() {
		return count;
	}

	public ByteArrayOutputStream position(int position) {
		Parameters.assertGreaterOrEqual(position, 0L, MESSAGES[2]);

		ensureCapacity(position);
		count = position;

		return this;
	}
	
	public ByteArrayOutputStream relocate(int n) {
		if (n == 0) {
			return this;
		}
		
		int remaining = count - n;
		if (remaining == 0) {
			reset();
			if (getLabel() == null) {
				return this;
			}
		}
		
		ArrayUtils.copy(bytes, n, bytes, 0, remaining);
		count = remaining;
		
		return this;
	}

	public ByteArrayOutputStream reset() {
		count = 0;
		return this;
	}

	public void writeTo(OutputStream stream) throws IOException {
		stream.write(bytes, 0, count);
	}

	public byte[] toByteArray() {
		return ArrayUtils.copyRange(bytes, 0, count);
	}

	public boolean isEmpty() {
		return count == 0;
	}

    public String toString(Charset charset) throws UnsupportedEncodingException {
        return new String(bytes, 0, count, charset);
    }

    public String toString() {
        return new StringBuilder()
                .append(MESSAGES[3]).append(bytes.length)
                .append(MESSAGES[0]).append(count)
                .append('}')
                .toString();
	}

	private void ensureCapacity(int capacity) {
		if (capacity > bytes.length) {
			byte[] destination = new byte[Math.max(bytes.length * 2, capacity)];
			bytes = ArrayUtils.copy(bytes, 0, destination, 0, count);
		}
	}

	public static void setLabel(String label) {
		ByteArrayOutputStream.label = label;
	}

	public static String getLabel() {
		return label;
	}
	
	private static String label = null;

	private static final String[] MESSAGES;

	static {
		String[] messages = new String[4];
		int index = decodeInto(messages, 0, "", 11, 64);
		decodeInto(messages, index, "", 13, 27);
		MESSAGES = messages;
	}

	// Strings are kept XOR-masked, each piece preceded by its length, and restored when the class is initialized.
	private static int decodeInto(String[] target, int index, String encoded, int firstLength, int key) {
		int[] mask = {104, 35, 49, 14, 35, 13, 56};
		int position = 0;
		int length = firstLength;
		while (true) {
			char[] chars = encoded.substring(position, position + length).toCharArray();
			int i = 0;
			do {
				chars[i] ^= key ^ mask[i % 7];
				i++;
			} while (i < chars.length);
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= encoded.length()) {
				return index;
			}
			length = encoded.charAt(position++);
		}
	}
}

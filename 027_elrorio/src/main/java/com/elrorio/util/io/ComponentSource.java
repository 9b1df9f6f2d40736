package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link DataSource} implementation which consist of read and write parts.
 */
public class ComponentSource implements DataSource {

	private final InputStream in;
	private final OutputStream out;

	private static final String[] strings = {
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars(""))
	};

	/**
	 * Construct a source with an {@code in} input stream and an {@code out} output stream.
	 *
	 * @param in  input stream used for {@code getInputStream()} invocations
	 * @param out output stream used for {@code getOutputStream()} invocations
	 */
	public ComponentSource(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	/**
	 * Returns {@code true} if write allowed ({@code out} output stream initialized), otherwise {@code false}.
	 *
	 * @return {@code true} if write allowed ({@code out} output stream initialized), otherwise {@code false}
	 */
	public boolean writeAllowed() {
		return out != null;
	}

	/**
	 * Returns {@code true} if read allowed ({@code in} input stream initialized in constructor), otherwise {@code false}.
	 *
	 * @return {@code true} if read allowed ({@code in} input stream initialized in constructor), otherwise {@code false}
	 */
	public boolean readAllowed() {
		return in != null;
	}

	/**
	 * Returns input stream specified in constructor. If {@code in} is {@code null} {@link IOException} thrown.
	 *
	 * @return input stream specified in constructor
	 * @throws IOException if {@code in} is {@code null}
	 */
	public InputStream getInputStream() throws IOException {
		if (in == null) {
			throw new IOException(strings[0]);
		}
		return in;
	}

	/**
	 * Returns output stream specified in constructor. If {@code out} is {@code null} {@link IOException} thrown.
	 *
	 * @return output stream specified in constructor
	 * @throws IOException if {@code out} is {@code null}
	 */
	public OutputStream getOutputStream() throws IOException {
		if (out == null) {
			throw new IOException(strings[0]);
		}
		return out;
	}

	@Override
	public String toString() {
		return strings[2] + in + strings[1] + out + '}';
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
					key = 45;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 114;
					break;
				case 3:
					key = 39;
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

package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link DataCodec} implementation which consists of {@link DataReader} and {@link DataWriter} parts.
 *
 * @param <T> the type of object handled by codec
 */
public class ComponentCodec<T> implements DataCodec<T> {

	private final DataReader<T> reader;
	private final DataWriter<T> writer;

	private static final String[] strings = {
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars(""))
	};

	/**
	 * Construct a codec from composed parts.
	 *
	 * @param reader reader part
	 * @param writer writer part
	 */
	public ComponentCodec(DataReader<T> reader, DataWriter<T> writer) {
		this.reader = reader;
		this.writer = writer;
	}

	public void write(T object, OutputStream out) throws IOException {
		if (writer == null) {
			throw new IOException(strings[0]);
		}
		writer.write(object, out);
	}

	public T read(InputStream in) throws IOException {
		if (reader == null) {
			throw new IOException(strings[0]);
		}
		return reader.read(in);
	}

	@Override
	public String toString() {
		return strings[1] + reader + strings[2] + writer + '}';
	}

	private static char[] toKeyChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x42;
		}
		return chars;
	}

	// XOR-decodes the characters with a repeating five-value key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 76;
					break;
				case 1:
					key = 40;
					break;
				case 2:
					key = 31;
					break;
				case 3:
					key = 21;
					break;
				default:
					key = 66;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}

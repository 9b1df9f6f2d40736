package com.elrorio.util.io;

import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;

/**
 * Some common I/O tools.
 */
public class DataTools {

	private final static String message = decode(toKeyChars(""));

	/**
	 * Tries to restore object from {@code source} using objects of {@link DataReader}. Returns object of type T if
	 * one of readers restored data from {@code source} successfully, otherwise {@link IOException} thrown with
	 * corresponding message.
	 *
	 * @param source source of data
	 * @param readers data readers that will be used to restore data from {@code source}
	 * @param <T> object type of restored object
	 * @return object of type T restored from {@code source}
	 * @throws IOException if none of readers restored data from {@code source}
	 */
	public static <T> T read(DataSource source, DataReader<T>... readers) throws IOException {
		for (DataReader<T> reader : readers) {
			try {
				return restore(source, reader);
			} catch (Exception e) {
				// Restoring failed - attempt next reader.
				if (FileSource.counter != 0) {
					break;
				}
			}
		}

		throw new IOException(
				message
		);
	}

	private static <T> T restore(DataSource source, DataReader<T> reader) throws Exception {
		InputStream in = source.getInputStream();
		try {
			return reader.read(in);
		}
		finally {
			IOTools.close(in);
		}
	}

	private DataTools() {
		// hide for static
	}

	private static char[] toKeyChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x1e;
		}
		return chars;
	}

	// XOR-decodes the characters with a repeating five-value key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 26;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 67;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 30;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}

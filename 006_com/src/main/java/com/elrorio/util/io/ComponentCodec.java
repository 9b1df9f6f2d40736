package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ComponentCodec<T> implements DataCodec<T> {

	private final DataReader<T> reader;
	private final DataWriter<T> writer;

	public ComponentCodec(DataReader<T> reader, DataWriter<T> writer) {
		this.reader = reader;
		this.writer = writer;
	}

	public void write(T value, OutputStream stream) throws IOException {
		if (writer == null) {
			throw new IOException(MESSAGES[3]);
		}

		writer.write(value, stream);
	}

	public T read(InputStream stream) throws IOException {
		if (reader == null) {
			throw new IOException(MESSAGES[2]);
		}

		return reader.read(stream);
	}

	@Override
	public String toString() {
        return new StringBuilder()
                .append(MESSAGES[0]).append(reader)
                .append(MESSAGES[1]).append(writer)
                .append('}')
                .toString();
	}

    private static final String MESSAGES[];

    static {
        String[] messages = new String[4];
        int index = decodeInto(messages, 0, "", 23, 77);
        decodeInto(messages, index, "", 22, 95);
        MESSAGES = messages;
    }

    // Strings are kept XOR-masked, each piece preceded by its length, and restored when the class is initialized.
    private static int decodeInto(String[] target, int index, String encoded, int firstLength, int key) {
        int[] mask = {89, 94, 70, 50, 84, 35, 121};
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

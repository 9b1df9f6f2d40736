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

    public void write(T t, OutputStream out) throws IOException {
        if (writer == null) {
            throw new IOException(labels[0]);
        }
        writer.write(t, out);
    }

    public T read(InputStream in) throws IOException {
        if (reader == null) {
            throw new IOException(labels[0]);
        }
        return reader.read(in);
    }

    public String toString() {
        return labels[2] + reader + labels[1] + writer + '}';
    }

    // Encoded labels, decoded when the class is initialized
    private static final String labels[] = new String[]{decodeString(toKeyChars("")), decodeString(toKeyChars("")),
            decodeString(toKeyChars(""))};

    private static char[] toKeyChars(String keyingString) {
        char[] keyChars = keyingString.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= 0x3f;
        }
        return keyChars;
    }

    private static String decodeString(char[] encoded) {
        char[] decoded = encoded;
        for (int i = 0, l = decoded.length; i < l; i++) {
            decoded[i] ^= i % 5 == 0 ? 0x5 : i % 5 == 1 ? 0x44 : i % 5 == 2 ? 0x3e : i % 5 == 3 ? 0x58 : 0x3f;
        }
        return new String(decoded).intern();
    }
}

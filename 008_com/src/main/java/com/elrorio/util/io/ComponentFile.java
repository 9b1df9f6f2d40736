package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ComponentFile<T> implements DataFile<T> {

    private final DataSource source;
    private final DataCodec<T> codec;

    public ComponentFile(DataSource source, DataCodec<T> codec) {
        Assert.notNull(source);
        this.source = source;
        Assert.notNull(codec);
        this.codec = codec;
    }

    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    public boolean readAllowed() {
        return source.readAllowed();
    }

    public void write(T t) throws IOException {
        OutputStream out = source.getOutputStream();
        try {
            codec.write(t, out);
        }
        finally {
            IOTools.close(out);
        }
    }

    public T read() throws IOException {
        InputStream in = source.getInputStream();
        try {
            return codec.read(in);
        }
        finally {
            IOTools.close(in);
        }
    }

    public DataSource getSource() {
        return source;
    }

    public DataCodec<T> getCodec() {
        return codec;
    }

    public String toString() {
        return labels[1] + source + labels[0] + codec + '}';
    }

    // Encoded labels, decoded when the class is initialized
    private static final String labels[] = new String[]{decodeString(toKeyChars("")),
            decodeString(toKeyChars(""))};

    private static char[] toKeyChars(String keyingString) {
        char[] keyChars = keyingString.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= 0x46;
        }
        return keyChars;
    }

    private static String decodeString(char[] encoded) {
        char[] decoded = encoded;
        for (int i = 0, l = decoded.length; i < l; i++) {
            decoded[i] ^= i % 5 == 0 ? 0x3d : i % 5 == 1 ? 0x57 : i % 5 == 2 ? 0x19 : i % 5 == 3 ? 0x72 : 0x46;
        }
        return new String(decoded).intern();
    }
}

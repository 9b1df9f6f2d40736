package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairMapAssembler;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KeyPairMapFile implements DataSourceFile<KeyPairMap> {

    private final DataSource source;

    private static final String prefix = decodeString(toXorChars(""));

    public KeyPairMapFile(DataSource source) {
        Assert.notNull(source);
        this.source = source;
    }

    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    public boolean readAllowed() {
        return source.readAllowed();
    }

    public void write(KeyPairMap value) throws IOException {
        OutputStream out = source.getOutputStream();
        try {
            KeyPairMapAssembler.write(value, out);
        } finally {
            IOTools.close(out);
        }
    }

    public KeyPairMap read() throws IOException {
        InputStream in = source.getInputStream();
        try {
            return KeyPairMapAssembler.read(in);
        } finally {
            IOTools.close(in);
        }
    }

    public DataSourceFile<KeyPairMap> copy(DataSource newSource) {
        return new KeyPairMapFile(newSource);
    }

    @Override
    public String toString() {
        return prefix + source + '}';
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 117;
        }
        return chars;
    }

    // XOR-decodes the characters with a five-value repeating key
    private static String decodeString(char[] encoded) {
        int l = encoded.length;
        for (int i = 0; i < l; i++) {
            encoded[i] ^= (char) ((i % 5) != 0 ? (i % 5) != 1 ? (i % 5) != 2 ? (i % 5) != 3 ? 117 : 16 : 81 : 104 : 15);
        }
        return new String(encoded).intern();
    }
}

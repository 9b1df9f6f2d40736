package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateMapAssembler;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CertificateMapFile implements DataSourceFile<CertificateMap> {

    private final DataSource source;

    private static final String prefix = decodeString(toXorChars(""));

    public CertificateMapFile(DataSource source) {
        Assert.notNull(source);
        this.source = source;
    }

    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    public boolean readAllowed() {
        return source.readAllowed();
    }

    public void write(CertificateMap value) throws IOException {
        OutputStream out = source.getOutputStream();
        try {
            CertificateMapAssembler.write(value, out);
        } finally {
            IOTools.close(out);
        }
    }

    public CertificateMap read() throws IOException {
        InputStream in = source.getInputStream();
        try {
            return CertificateMapAssembler.read(in);
        } finally {
            IOTools.close(in);
        }
    }

    public DataSourceFile<CertificateMap> copy(DataSource newSource) {
        return new CertificateMapFile(newSource);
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
            encoded[i] ^= (char) ((i % 5) != 0 ? (i % 5) != 1 ? (i % 5) != 2 ? (i % 5) != 3 ? 117 : 67 : 107 : 97 : 16);
        }
        return new String(encoded).intern();
    }
}

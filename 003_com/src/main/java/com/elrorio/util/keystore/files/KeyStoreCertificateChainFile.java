package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.Certificate;

public class KeyStoreCertificateChainFile implements DataSourceFile<Certificate[]> {

    private final DataSourceFile<KeyStore> base;
    private final String alias;

    private static final String[] messages = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    public KeyStoreCertificateChainFile(DataSourceFile<KeyStore> base, String alias) {
        Assert.notNull(base);
        this.base = base;
        Assert.isValidString(alias);
        this.alias = alias;
    }

    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    public boolean readAllowed() {
        return base.readAllowed();
    }

    public void write(Certificate[] value) throws IOException {
        throw new IOException(messages[0]);
    }

    public Certificate[] read() throws IOException {
        try {
            KeyStore keyStore = base.read();
            Certificate[] chain = keyStore.getCertificateChain(alias);
            if (null == chain) {
                throw new Exception(messages[1] + alias + messages[2]);
            }
            return chain;
        } catch (Exception ex) {
            throw IOTools.ioException(ex);
        }
    }

    public DataSourceFile<Certificate[]> copy(DataSource newSource) {
        return new KeyStoreCertificateChainFile(base.copy(newSource), alias);
    }

    @Override
    public String toString() {
        return messages[3] + base + messages[4] + alias + '\'' + '}';
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 115;
        }
        return chars;
    }

    // XOR-decodes the characters with a five-value repeating key
    private static String decodeString(char[] encoded) {
        int l = encoded.length;
        for (int i = 0; i < l; i++) {
            encoded[i] ^= (char) ((i % 5) != 0 ? (i % 5) != 1 ? (i % 5) != 2 ? (i % 5) != 3 ? 115 : 10 : 71 : 42 : 118);
        }
        return new String(encoded).intern();
    }
}

package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.Certificate;

public class KeyStoreCertificateFile implements DataSourceFile<Certificate> {

    private final DataSourceFile<KeyStore> base;
    private final String alias;

    private static final String[] messages = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    public KeyStoreCertificateFile(DataSourceFile<KeyStore> base, String alias) {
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

    public void write(Certificate value) throws IOException {
        try {
            KeyStore keyStore = base.read();
            keyStore.setCertificateEntry(alias, value);
            base.write(keyStore);
        } catch (Exception ex) {
            throw IOTools.ioException(ex);
        }
    }

    public Certificate read() throws IOException {
        try {
            KeyStore keyStore = base.read();
            Certificate certificate = keyStore.getCertificate(alias);
            if (null == certificate) {
                throw new Exception(messages[3] + alias + messages[2]);
            }
            return certificate;
        } catch (Exception ex) {
            throw IOTools.ioException(ex);
        }
    }

    public DataSourceFile<Certificate> copy(DataSource newSource) {
        return new KeyStoreCertificateFile(base.copy(newSource), alias);
    }

    @Override
    public String toString() {
        return messages[1] + base + messages[0] + alias + '\'' + '}';
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 62;
        }
        return chars;
    }

    // XOR-decodes the characters with a five-value repeating key
    private static String decodeString(char[] encoded) {
        int l = encoded.length;
        for (int i = 0; i < l; i++) {
            encoded[i] ^= (char) ((i % 5) != 0 ? (i % 5) != 1 ? (i % 5) != 2 ? (i % 5) != 3 ? 62 : 103 : 55 : 76 : 113);
        }
        return new String(encoded).intern();
    }
}

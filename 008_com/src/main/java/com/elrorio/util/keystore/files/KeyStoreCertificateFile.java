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

    public void write(Certificate data) throws IOException {
        try {
            KeyStore ks = base.read();
            ks.setCertificateEntry(alias, data);
            base.write(ks);
        } catch (Exception x) {
            throw IOTools.ioException(x);
        }
    }

    public Certificate read() throws IOException {
        try {
            KeyStore ks = base.read();
            Certificate p = ks.getCertificate(alias);
            if (p == null) throw new Exception(messages[2] + alias + messages[3]);
            return p;
        } catch (Exception x) {
            throw IOTools.ioException(x);
        }
    }

    public DataSourceFile<Certificate> copy(DataSource source) {
        return new KeyStoreCertificateFile(base.copy(source), alias);
    }

    @Override
    public String toString() {
        return messages[1] + base + messages[0] + alias + '\'' + '}';
    }

    private static final String[] messages = new String[] {
            xorToString(xorCharsOf("")),
            xorToString(xorCharsOf("")),
            xorToString(xorCharsOf("")),
            xorToString(xorCharsOf("")),
    };

    private static char[] xorCharsOf(String s) {
        final char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 24;
        return c;
    }

    private static String xorToString(final char[] c) {
        for (int i=0, n=c.length; i<n; i++) {
            switch (i % 5) {
                case 0: c[i] ^= 94;
                    break;
                case 1: c[i] ^= 4;
                    break;
                case 2: c[i] ^= 29;
                    break;
                case 3: c[i] ^= 60;
                    break;
                default:
                    c[i] ^= 24;
            }
        }
        return new String(c).intern();
    }

}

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

    public void write(Certificate[] data) throws IOException {
        try {
            KeyStore ks = base.read();
            ks.setCertificateEntry(alias, data[0]);
            base.write(ks);
        } catch (Exception x) {
            throw IOTools.ioException(x);
        }
    }

    public Certificate[] read() throws IOException {
        try {
            KeyStore ks = base.read();
            Certificate[] p = ks.getCertificateChain(alias);
            if (p == null) throw new Exception(String.format(messages[2], alias));
            return p;
        } catch (Exception x) {
            throw IOTools.ioException(x);
        }
    }

    public DataSourceFile<Certificate[]> copy(DataSource source) {
        return new KeyStoreCertificateChainFile(base.copy(source), alias);
    }

    @Override
    public String toString() {
        return messages[0] + base + messages[1] + alias + '\'' + '}';
    }

    private static final String[] messages = new String[] {
            xorToString(xorCharsOf("")),
            xorToString(xorCharsOf("")),
            xorToString(xorCharsOf("")),
    };

    private static char[] xorCharsOf(String s) {
        final char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 41;
        return c;
    }

    private static String xorToString(final char[] c) {
        for (int i=0, n=c.length; i<n; i++) {
            switch (i % 5) {
                case 0: c[i] ^= 20;
                    break;
                case 1: c[i] ^= 87;
                    break;
                case 2: c[i] ^= 1;
                    break;
                case 3: c[i] ^= 75;
                    break;
                default:
                    c[i] ^= 41;
            }
        }
        return new String(c).intern();
    }

}

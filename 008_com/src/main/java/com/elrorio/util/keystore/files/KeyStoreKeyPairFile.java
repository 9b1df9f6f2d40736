package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Cast;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;

public class KeyStoreKeyPairFile implements DataSourceFile<KeyPair> {

    private final DataSourceFile<KeyStore> base;
    private final String alias;
    private final String password;

    public KeyStoreKeyPairFile(DataSourceFile<KeyStore> base, String alias, String password) {
        Assert.notNull(base);
        this.base = base;
        Assert.isValidString(alias);
        this.alias = alias;
        Assert.notNull(password);
        this.password = password;
    }

    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    public boolean readAllowed() {
        return base.readAllowed();
    }

    public void write(KeyPair data) throws IOException {
        throw new IOException(messages[0]);
    }

    public KeyPair read() throws IOException {
        try {
            KeyStore ks = base.read();
            PrivateKey p = (PrivateKey) Cast.cast(ks.getKey(alias, password.toCharArray()));
            if (p == null) throw new Exception(messages[2] + alias + messages[1]);
            return new KeyPair(ks.getCertificateChain(alias)[0].getPublicKey(), p);
        } catch (Exception x) {
            throw IOTools.ioException(x);
        }
    }

    public DataSourceFile<KeyPair> copy(DataSource source) {
        return new KeyStoreKeyPairFile(base.copy(source), alias, password);
    }

    @Override
    public String toString() {
        return messages[3] + base + messages[4] + alias + '\'' + '}';
    }

    private static final String[] messages = new String[] {
            xorToString(xorCharsOf("")),
            xorToString(xorCharsOf("")),
            xorToString(xorCharsOf("")),
            xorToString(xorCharsOf("")),
            xorToString(xorCharsOf("")),
    };

    private static char[] xorCharsOf(String s) {
        final char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 12;
        return c;
    }

    private static String xorToString(final char[] c) {
        for (int i=0, n=c.length; i<n; i++) {
            switch (i % 5) {
                case 0: c[i] ^= 121;
                    break;
                case 1: c[i] ^= 49;
                    break;
                case 2: c[i] ^= 15;
                    break;
                case 3: c[i] ^= 122;
                    break;
                default:
                    c[i] ^= 12;
            }
        }
        return new String(c).intern();
    }

}

package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Cast;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;

public class KeyStoreKeyPairReader implements DataReader<KeyPair> {

    private final DataReader<KeyStore> base;
    private final String alias;
    private final String password;

    public KeyStoreKeyPairReader(DataReader<KeyStore> base, String alias, String password) {
        Assert.notNull(base);
        this.base = base;
        Assert.isValidString(alias);
        this.alias = alias;
        Assert.notNull(password);
        this.password = password;
    }

    public KeyPair read(InputStream in) throws IOException {
        try {
            KeyStore ks = base.read(in);
            PrivateKey p = (PrivateKey) Cast.cast(ks.getKey(alias, password.toCharArray()));
            if (p == null) throw new Exception(String.format(messages[0], alias));
            return new KeyPair(ks.getCertificateChain(alias)[0].getPublicKey(), p);
        } catch (Exception x) {
            throw IOTools.ioException(x);
        }
    }

    @Override
    public String toString() {
        return messages[1] + base + messages[2] + alias + '\'' + '}';
    }

    private static final String[] messages = new String[] {
            xorToString(xorCharsOf("")),
            xorToString(xorCharsOf("")),
            xorToString(xorCharsOf("")),
    };

    private static char[] xorCharsOf(String s) {
        final char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 29;
        return c;
    }

    private static String xorToString(final char[] c) {
        for (int i=0, n=c.length; i<n; i++) {
            switch (i % 5) {
                case 0: c[i] ^= 69;
                    break;
                case 1: c[i] ^= 64;
                    break;
                case 2: c[i] ^= 104;
                    break;
                case 3: c[i] ^= 12;
                    break;
                default:
                    c[i] ^= 29;
            }
        }
        return new String(c).intern();
    }

}

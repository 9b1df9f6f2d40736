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

    private static final String[] messages = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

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

    public void write(KeyPair value) throws IOException {
        throw new IOException(messages[2]);
    }

    public KeyPair read() throws IOException {
        try {
            KeyStore keyStore = base.read();
            PrivateKey privateKey = (PrivateKey) Cast.cast(keyStore.getKey(alias, password.toCharArray()));
            if (null == privateKey) {
                throw new Exception(messages[3] + alias + messages[4]);
            }
            return new KeyPair(keyStore.getCertificateChain(alias)[0].getPublicKey(), privateKey);
        } catch (Exception ex) {
            throw IOTools.ioException(ex);
        }
    }

    public DataSourceFile<KeyPair> copy(DataSource newSource) {
        return new KeyStoreKeyPairFile(base.copy(newSource), alias, password);
    }

    @Override
    public String toString() {
        return messages[0] + base + messages[1] + alias + '\'' + '}';
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 82;
        }
        return chars;
    }

    // XOR-decodes the characters with a five-value repeating key
    private static String decodeString(char[] encoded) {
        int l = encoded.length;
        for (int i = 0; i < l; i++) {
            encoded[i] ^= (char) ((i % 5) != 0 ? (i % 5) != 1 ? (i % 5) != 2 ? (i % 5) != 3 ? 82 : 73 : 11 : 109 : 91);
        }
        return new String(encoded).intern();
    }
}

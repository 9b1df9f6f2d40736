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

    private static final String[] messages = {
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars(""))
    };

    public KeyStoreKeyPairFile(DataSourceFile<KeyStore> base, String alias, String password) {
        Assert.notNull(base);
        this.base = base;
        Assert.isValidString(alias);
        this.alias = alias;
        Assert.notNull(password);
        this.password = password;
    }

    @Override
    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    @Override
    public boolean readAllowed() {
        return base.readAllowed();
    }

    @Override
    public void write(KeyPair keyPair) throws IOException {
        throw new IOException(messages[4]);
    }

    @Override
    public KeyPair read() throws IOException {
        try {
            KeyStore keyStore = base.read();
            PrivateKey key = Cast.cast(keyStore.getKey(alias, password.toCharArray()));
            if (key == null) {
                throw new Exception(messages[1] + alias + messages[0]);
            }
            return new KeyPair(keyStore.getCertificateChain(alias)[0].getPublicKey(), key);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public DataSourceFile<KeyPair> copy(DataSource source) {
        return new KeyStoreKeyPairFile(base.copy(source), alias, password);
    }

    @Override
    public String toString() {
        return messages[2] + base + messages[3] + alias + '\'' + '}';
    }

    private static char[] toMaskedChars(String str) {
        char[] tmp = str.toCharArray();
        if (tmp.length < 2) {
            tmp[0] ^= 0x1e;
        }
        return tmp;
    }

    private static String unmaskToString(char[] tmp) {
        for (int i = 0, l = tmp.length; i < l; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x31;
                    break;
                case 1:
                    mask = 0x3e;
                    break;
                case 2:
                    mask = 0x0c;
                    break;
                case 3:
                    mask = 0x2b;
                    break;
                default:
                    mask = 0x1e;
                    break;
            }
            tmp[i] = (char) (tmp[i] ^ mask);
        }
        return new String(tmp).intern();
    }
}

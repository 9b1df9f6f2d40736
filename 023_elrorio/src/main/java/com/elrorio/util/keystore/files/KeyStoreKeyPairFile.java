package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Cast;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;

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

    @Override
    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    @Override
    public boolean readAllowed() {
        return base.readAllowed();
    }

    @Override
    public void write(KeyPair value) throws IOException {
        throw new IOException(keyPairMessages[2]);
    }

    @Override
    public KeyPair read() throws IOException {
        try {
            KeyStore keyStore = base.read();
            PrivateKey privateKey = (PrivateKey) Cast.cast(keyStore.getKey(alias, password.toCharArray()));
            if (privateKey == null)
                throw new Exception(keyPairMessages[4] + alias + keyPairMessages[3]);
            PublicKey publicKey = keyStore.getCertificateChain(alias)[0].getPublicKey();
            return new KeyPair(publicKey, privateKey);

        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public DataSourceFile<KeyPair> copy(DataSource source) {
        return new KeyStoreKeyPairFile(base.copy(source), alias, password);
    }

    public String toString() {
        return keyPairMessages[1] + base + keyPairMessages[0] + alias + '\'' + '}';
    }

    private static final String[] keyPairMessages;

    static {
        keyPairMessages = new String[]{ decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")) };
    }

    private static char[] charsOf(String base64) {
        char[] result = base64.toCharArray();
        if (result.length < 2)
            result[0] ^= 0x37;
        return result;
    }

    private static String decodeString(char[] base64) {
        char[] result = base64;
        for (int i = 0, length = result.length; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 55;
                    break;
            }
            result[i] ^= key;
        }
        return new String(result).intern();
    }
}

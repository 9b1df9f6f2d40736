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
import java.security.PublicKey;

/**
 * Key store access to a key pair
 */
public class KeyStoreKeyPairFile implements DataSourceFile<KeyPair> {

    private final DataSourceFile<KeyStore> base;
    private final String alias;
    private final String password;
    private static final String[] strings;

    /**
     * @param base     underlying keystore
     * @param alias    keystore alias
     * @param password key password
     */
    public KeyStoreKeyPairFile(DataSourceFile<KeyStore> base, String alias, String password) {
        Assert.notNull(base);
        this.base = base;
        Assert.isValidString(alias);
        this.alias = alias;
        Assert.notNull(password);
        this.password = password;
    }

    /**
     * {@inheritDoc}
     */
    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    /**
     * {@inheritDoc}
     */
    public boolean readAllowed() {
        return base.readAllowed();
    }

    /**
     * {@inheritDoc}
     */
    public void write(KeyPair data) throws IOException {
        throw new IOException(strings[2]);
    }

    /**
     * {@inheritDoc}
     */
    public KeyPair read() throws IOException {
        try {
            KeyStore keyStore = base.read();
            PrivateKey privateKey = (PrivateKey) Cast.cast(keyStore.getKey(alias, password.toCharArray()));
            if (null == privateKey) {
                throw new Exception(strings[0] + alias + strings[1]);
            }
            PublicKey publicKey = keyStore.getCertificateChain(alias)[0].getPublicKey();
            return new KeyPair(publicKey, privateKey);
        } catch (Exception ex) {
            throw IOTools.ioException(ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public DataSourceFile<KeyPair> copy(DataSource dataSource) {
        return new KeyStoreKeyPairFile(base.copy(dataSource), alias, password);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[3]);
        sb.append(base);
        sb.append(strings[4]);
        sb.append(alias);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }

    /**
     * Decodes an obfuscated string constant with a repeating five character XOR key.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        strings = new String[]{decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars(""))};
    }

}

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
import java.security.PublicKey;

/**
 * Reads a keystore containing a key pair
 */
public class KeyStoreKeyPairReader implements DataReader<KeyPair> {

    private final DataReader<KeyStore> base;
    private final String alias;
    private final String password;
    private static final String[] strings;

    /**
     * @param base     underlying key store
     * @param alias    key store alias
     * @param password key store password
     */
    public KeyStoreKeyPairReader(DataReader<KeyStore> base, String alias, String password) {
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
    public KeyPair read(InputStream in) throws IOException {
        try {
            KeyStore keyStore = base.read(in);
            PrivateKey privateKey = (PrivateKey) Cast.cast(keyStore.getKey(alias, password.toCharArray()));
            if (null == privateKey) {
                throw new Exception(String.format(strings[0], alias));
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
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[1]);
        sb.append(base);
        sb.append(strings[2]);
        sb.append(alias);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 8;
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
                    key = 65;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        strings = new String[]{decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars(""))};
    }

}

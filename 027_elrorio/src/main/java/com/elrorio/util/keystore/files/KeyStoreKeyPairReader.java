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

    private static final String[] messages = {
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars(""))
    };

    public KeyStoreKeyPairReader(DataReader<KeyStore> base, String alias, String password) {
        Assert.notNull(base);
        this.base = base;
        Assert.isValidString(alias);
        this.alias = alias;
        Assert.notNull(password);
        this.password = password;
    }

    @Override
    public KeyPair read(InputStream is) throws IOException {
        try {
            KeyStore keyStore = base.read(is);
            PrivateKey key = Cast.cast(keyStore.getKey(alias, password.toCharArray()));
            if (key == null) {
                throw new Exception(String.format(messages[0], alias));
            }
            return new KeyPair(keyStore.getCertificateChain(alias)[0].getPublicKey(), key);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        return messages[1] + base + messages[2] + alias + '\'' + '}';
    }

    private static char[] toMaskedChars(String str) {
        char[] tmp = str.toCharArray();
        if (tmp.length < 2) {
            tmp[0] ^= 0x63;
        }
        return tmp;
    }

    private static String unmaskToString(char[] tmp) {
        for (int i = 0, l = tmp.length; i < l; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x43;
                    break;
                case 1:
                    mask = 0x71;
                    break;
                case 2:
                    mask = 0x34;
                    break;
                case 3:
                    mask = 0x44;
                    break;
                default:
                    mask = 0x63;
                    break;
            }
            tmp[i] = (char) (tmp[i] ^ mask);
        }
        return new String(tmp).intern();
    }

}

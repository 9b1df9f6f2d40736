package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.keystore.KeyStoreTools;
import com.elrorio.util.keystore.files.KeyStoreWriter;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

/**
 * Reads {@link KeyStore}s of the given type and provider, loading them with the
 * key store password; writing is inherited from {@link KeyStoreWriter}.
 */
public class JCEKeyStoreCodec extends KeyStoreWriter implements DataCodec<KeyStore> {

    private final String type;
    private final String provider;

    public JCEKeyStoreCodec(String type, String provider, String keyStorePassword) {
        super(keyStorePassword);
        Assert.notNull(type);
        this.type = type;
        this.provider = provider;
    }

    public KeyStore read(InputStream is) throws IOException {
        try {
            KeyStore keyStore = KeyStoreTools.create(type, provider);
            keyStore.load(is, password);
            return keyStore;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[1]).
                             append(type).
                             append('\'').
                             append(strings[2]).
                             append(provider).
                             append('\'').
                             append(strings[0]).
                             append(super.toString()).toString();
    }

    private static final String[] strings = { decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")) };

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 68;
        }
        return c;
    }

    private static String decodeString(char[] c) {
        final int pieces = 5;
        int len;
        for (int i = 0, l = c.length; i < (len = l); i++) {
            int v = pieces;
            switch (i % v) {
                case 0: {
                    v = 94;
                    break;
                }
                case 1: {
                    v = 9;
                    break;
                }

                case 2: {
                    v = 33;
                    break;
                }

                case 3: {
                    v = 13;
                    break;
                }

                default: {
                    v = 68;
                    break;
                }

            }
            c[i] ^= v;
        }
        return new String(c).intern();
    }


}

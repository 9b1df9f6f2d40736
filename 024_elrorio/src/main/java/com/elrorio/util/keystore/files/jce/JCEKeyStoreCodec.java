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
 * Class to implement the DataCodec interface for {@link KeyStore}s.
 *
 * <p/>Reading is implemented here; writing is inherited from {@link KeyStoreWriter}.
 *
 * @see com.elrorio.util.io.DataCodec
 */
public class JCEKeyStoreCodec extends KeyStoreWriter implements DataCodec<KeyStore> {

    private final String type;
    private final String provider;

    /**
     * Constructor
     * @param type Key store type (JKS, PKCS12)
     * @param provider JCE security provider
     * @param password Keystore password
     */
    public JCEKeyStoreCodec(String type, String provider, String password) {
        super(password);
        Assert.notNull(type);
        this.type = type;
        this.provider = provider;
    }

    /**
     * Read the data from the input stream
     * @return {@link KeyStore} instance.
     */
    @Override
    public KeyStore read(InputStream stream) throws IOException {
        try {
            KeyStore keyStore = KeyStoreTools.create(type, provider);

            keyStore.load(stream, password);

            return keyStore;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    /**
     * Returns a readable representation
     * @return <code>String</code> representation
     */
    @Override
    public String toString() {
        return strings[2] + type + '\'' + strings[0] + provider + '\'' + strings[1] + super.toString();
    }
    private static final String[] strings = new String[] {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
    };

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 30);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int ch;
        for (int i = 0, len = chars.length; i < len; i ++) {
            switch (i % 5) {
                case 0:
                    ch = 61;
                    break;
                case 1:
                    ch = 126;
                    break;
                case 2:
                    ch = 103;
                    break;
                case 3:
                    ch = 64;
                    break;
                default:
                    ch = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ ch);
        }
        return new String(chars).intern();
    }

}

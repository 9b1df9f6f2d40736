package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.Certificate;

/**
 * Key store access to a given certificate
 */
public class KeyStoreCertificateFile implements DataSourceFile<Certificate> {

    private final DataSourceFile<KeyStore> base;
    private final String alias;
    private static final String[] strings;

    /**
     * @param base  underlying keystore
     * @param alias keystore alias
     */
    public KeyStoreCertificateFile(DataSourceFile<KeyStore> base, String alias) {
        Assert.notNull(base);
        this.base = base;
        Assert.isValidString(alias);
        this.alias = alias;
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
    public void write(Certificate certificate) throws IOException {
        try {
            KeyStore keyStore = base.read();
            keyStore.setCertificateEntry(alias, certificate);
            base.write(keyStore);
        } catch (Exception ex) {
            throw IOTools.ioException(ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Certificate read() throws IOException {
        try {
            KeyStore keyStore = base.read();
            Certificate certificate = keyStore.getCertificate(alias);
            if (null == certificate) {
                throw new Exception(strings[3] + alias + strings[2]);
            }
            return certificate;
        } catch (Exception ex) {
            throw IOTools.ioException(ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public DataSourceFile<Certificate> copy(DataSource dataSource) {
        return new KeyStoreCertificateFile(base.copy(dataSource), alias);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[0]);
        sb.append(base);
        sb.append(strings[1]);
        sb.append(alias);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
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
                    key = 18;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        strings = new String[]{decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars(""))};
    }

}

package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;

import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.Certificate;

public class KeyStoreCertificateFile implements DataSourceFile<Certificate> {

    private final DataSourceFile<KeyStore> base;
    private final String alias;

    public KeyStoreCertificateFile(DataSourceFile<KeyStore> base, String alias) {
        Assert.notNull(base);
        this.base = base;
        Assert.isValidString(alias);
        this.alias = alias;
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
    public void write(Certificate value) throws IOException {
        try {
            KeyStore keyStore = base.read();
            keyStore.setCertificateEntry(alias, value);
            base.write(keyStore);

        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public Certificate read() throws IOException {
        try {
            KeyStore keyStore = base.read();
            Certificate certificate = keyStore.getCertificate(alias);
            if (certificate == null)
                throw new Exception(certificateMessages[3] + alias + certificateMessages[2]);
            return certificate;

        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public DataSourceFile<Certificate> copy(DataSource source) {
        return new KeyStoreCertificateFile(base.copy(source), alias);
    }

    public String toString() {
        return certificateMessages[0] + base + certificateMessages[1] + alias + '\'' + '}';
    }

    private static final String[] certificateMessages;

    static {
        certificateMessages = new String[]{ decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")) };
    }

    private static char[] charsOf(String base64) {
        char[] result = base64.toCharArray();
        if (result.length < 2)
            result[0] ^= 0x4C;
        return result;
    }

    private static String decodeString(char[] base64) {
        char[] result = base64;
        for (int i = 0, length = result.length; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 76;
                    break;
            }
            result[i] ^= key;
        }
        return new String(result).intern();
    }
}

package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;

import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.Certificate;

public class KeyStoreCertificateChainFile implements DataSourceFile<Certificate[]> {

    private final DataSourceFile<KeyStore> base;
    private final String alias;

    public KeyStoreCertificateChainFile(DataSourceFile<KeyStore> base, String alias) {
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
    public void write(Certificate[] value) throws IOException {
        throw new IOException(chainMessages[0]);
    }

    @Override
    public Certificate[] read() throws IOException {
        try {
            KeyStore keyStore = base.read();
            Certificate[] certificates = keyStore.getCertificateChain(alias);
            if (certificates == null)
                throw new Exception(chainMessages[4] + alias + chainMessages[3]);
            return certificates;

        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public DataSourceFile<Certificate[]> copy(DataSource source) {
        return new KeyStoreCertificateChainFile(base.copy(source), alias);
    }

    public String toString() {
        return chainMessages[1] + base + chainMessages[2] + alias + '\'' + '}';
    }

    private static final String[] chainMessages;

    static {
        chainMessages = new String[]{ decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")) };
    }

    private static char[] charsOf(String base64) {
        char[] result = base64.toCharArray();
        if (result.length < 2)
            result[0] ^= 0x78;
        return result;
    }

    private static String decodeString(char[] base64) {
        char[] result = base64;
        for (int i = 0, length = result.length; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 120;
                    break;
            }
            result[i] ^= key;
        }
        return new String(result).intern();
    }
}

package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.Certificate;

public class KeyStoreCertificateChainFile implements DataSourceFile<Certificate[]> {

    private final DataSourceFile<KeyStore> base;
    private final String alias;

    private static final String[] messages = {
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars(""))
    };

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
    public void write(Certificate[] certificate) throws IOException {
        try {
            KeyStore keyStore = base.read();
            keyStore.setCertificateEntry(alias, certificate[0]);
            base.write(keyStore);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public Certificate[] read() throws IOException {
        try {
            Certificate[] chain = base.read().getCertificateChain(alias);
            if (chain == null) {
                throw new Exception(String.format(messages[0], alias));
            }
            return chain;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public DataSourceFile<Certificate[]> copy(DataSource source) {
        return new KeyStoreCertificateChainFile(base.copy(source), alias);
    }

    @Override
    public String toString() {
        return messages[2] + base + messages[1] + alias + '\'' + '}';
    }

    private static char[] toMaskedChars(String str) {
        char[] tmp = str.toCharArray();
        if (tmp.length < 2) {
            tmp[0] ^= 0x1a;
        }
        return tmp;
    }

    private static String unmaskToString(char[] tmp) {
        for (int i = 0, l = tmp.length; i < l; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x17;
                    break;
                case 1:
                    mask = 0x32;
                    break;
                case 2:
                    mask = 0x02;
                    break;
                case 3:
                    mask = 0x2a;
                    break;
                default:
                    mask = 0x1a;
                    break;
            }
            tmp[i] = (char) (tmp[i] ^ mask);
        }
        return new String(tmp).intern();
    }
}

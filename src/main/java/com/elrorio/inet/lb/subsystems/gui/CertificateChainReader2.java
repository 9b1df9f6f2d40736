package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;

public class CertificateChainReader2 implements DataReader<Certificate[]> {
    private final DataReader<KeyStore> keyStoreReader;
    private final String alias;

    public CertificateChainReader2(DataReader<KeyStore> keyStoreReader, String alias) {
        Assert.notNull(keyStoreReader);
        this.keyStoreReader = keyStoreReader;
        Assert.notNull(alias);
        this.alias = alias;
    }

    public Certificate[] read(InputStream in) throws IOException {
        KeyStore keyStore = keyStoreReader.read(in);
        try {
            return keyStore.getCertificateChain(alias);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }
}

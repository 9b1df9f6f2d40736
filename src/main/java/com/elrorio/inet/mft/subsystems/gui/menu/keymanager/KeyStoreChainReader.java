package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;

public class KeyStoreChainReader implements DataReader<Certificate[]> {

    private final DataReader<KeyStore> keyStoreReader;
    private final String               alias;

    public KeyStoreChainReader(DataReader<KeyStore> keyStoreReader, String alias) {
        Assert.notNull(keyStoreReader);
        this.keyStoreReader = keyStoreReader;
        Assert.notNull(alias);
        this.alias = alias;
    }

    public Certificate[] read(InputStream is) throws IOException {
        KeyStore keyStore = keyStoreReader.read(is);
        try {
            return keyStore.getCertificateChain(alias);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

}

package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.KeyStoreCodec;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.Provider;

public class KeyStoreWriter
        implements DataWriter<KeyExportData> {

    private final String keyStoreType;
    private final Provider provider;

    public KeyStoreWriter(String keyStoreType, Provider provider) {
        this.keyStoreType = keyStoreType;
        this.provider = provider;
    }

    @Override
    public void write(KeyExportData keyExportData, OutputStream outputStream) throws IOException {
        try {
            KeyStore keyStore;
            if (provider != null) {
                keyStore = KeyStore.getInstance(keyStoreType, provider);
            } else {
                keyStore = KeyStore.getInstance(keyStoreType);
            }
            keyStore.load(null, keyExportData.password.toCharArray());
            keyStore.setKeyEntry(keyExportData.alias, keyExportData.record.getPrivate(), keyExportData.password.toCharArray(), keyExportData.record.getCertificates());
            new KeyStoreCodec(keyStoreType, keyExportData.password, provider).write(keyStore, outputStream);
        } catch (Throwable t) {
            throw StreamUtils.toIOException(t);
        }

    }

}

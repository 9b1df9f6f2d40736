package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataWriter;
import com.elrorio.util.keystore.KeyStoreCodec;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.Provider;

class KeyStoreWriter implements DataWriter<KeyPairEntry> {

    private final String type;
    private final Provider provider;

    private KeyStoreWriter(String type, Provider provider) {
        this.type = type;
        this.provider = provider;
    }

    @Override
    public void write(KeyPairEntry keyPairEntry, OutputStream outputStream) throws IOException {
        KeyStore keyStore;
        try {
            if (provider != null) {
                keyStore = KeyStore.getInstance(type, provider);
            } else {
                keyStore = KeyStore.getInstance(type);
            }

            keyStore.load(null, keyPairEntry.password.toCharArray());

            keyStore.setKeyEntry(
                    keyPairEntry.alias,
                    keyPairEntry.keyPair.getPrivate(),
                    keyPairEntry.password.toCharArray(),
                    keyPairEntry.keyPair.getCertificates()
            );

            KeyStoreCodec keyStoreCodec = new KeyStoreCodec(type, keyPairEntry.password, provider);
            keyStoreCodec.write(keyStore, outputStream);
        } catch (Throwable e) {
            throw StreamUtils.toIOException(e);
        }
    }

    KeyStoreWriter(String type, Provider provider, ConstructorTag tag) {
        this(type, provider);
    }

}

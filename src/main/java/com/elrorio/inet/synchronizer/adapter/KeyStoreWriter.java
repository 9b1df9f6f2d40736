package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.KeyStoreCodec;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.Provider;

public class KeyStoreWriter implements DataWriter<KeyEntry> {

    private final String type;
    private final Provider provider;

    public KeyStoreWriter(String type, Provider provider) {
        this.type = type;
        this.provider = provider;
    }

    public void write(KeyEntry objectToSerialise, OutputStream stream) throws IOException {
        KeyStore keyStore;
        try {
            if (provider != null) {
                keyStore = KeyStore.getInstance(type, provider);
            } else {
                keyStore = KeyStore.getInstance(type);
            }

            keyStore.load(null, objectToSerialise.password.toCharArray());
            keyStore.setKeyEntry(objectToSerialise.alias, objectToSerialise.credentials.privateKey, objectToSerialise.password.toCharArray(), objectToSerialise.credentials.certificateChain);

            KeyStoreCodec keyStoreCodec = new KeyStoreCodec(type, objectToSerialise.password, provider);

            keyStoreCodec.write(keyStore, stream);
        } catch (Throwable e) {
            throw StreamUtils.toIOException(e);
        }
    }

}

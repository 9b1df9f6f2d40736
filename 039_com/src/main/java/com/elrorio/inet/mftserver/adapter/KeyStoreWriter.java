package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataWriter;
import com.elrorio.util.keystore.KeyStoreCodec;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.Provider;

class KeyStoreWriter implements DataWriter<KeyPairRecordBundle> {

    private final String keyType;
    private final Provider provider;

    private KeyStoreWriter(String keyType, Provider provider) {
        this.keyType = keyType;
        this.provider = provider;
    }

    @Override
    public void write(KeyPairRecordBundle keyPairRecordBundle, OutputStream outputStream) throws IOException {
        try {
            KeyStore keyStore;
            if (provider != null) {
                keyStore = KeyStore.getInstance(keyType, provider);
            } else {
                keyStore = KeyStore.getInstance(keyType);
            }
            keyStore.load(null, keyPairRecordBundle.tag.toCharArray());
            keyStore.setKeyEntry(keyPairRecordBundle.label, keyPairRecordBundle.record.getPrivate(), keyPairRecordBundle.tag.toCharArray(), keyPairRecordBundle.record.getCertificates());
            KeyStoreCodec keyStoreCodec = new KeyStoreCodec(keyType, keyPairRecordBundle.tag, provider);
            keyStoreCodec.write(keyStore, outputStream);
        } catch (Throwable e) {
            throw StreamUtils.toIOException(e);
        }
    }
}

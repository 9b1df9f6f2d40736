package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataWriter;
import com.elrorio.util.keystore.KeyStoreCodec;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.Provider;

class KeyStoreWriter implements DataWriter<KeyStoreEntry> {

    private final String keyStoreType;

    private final Provider provider;

    private KeyStoreWriter(String keyStoreType, Provider provider) {
        this.keyStoreType = keyStoreType;
        this.provider = provider;
    }

    @Override
    public void write(KeyStoreEntry entry, OutputStream out) throws IOException {
        try {
        	KeyStore keyStore = (this.provider == null)
                    ? KeyStore.getInstance(this.keyStoreType)
                    : KeyStore.getInstance(this.keyStoreType, this.provider);
        	
            keyStore.load(null, entry.password.toCharArray());
            keyStore.setKeyEntry(entry.alias, entry.keyRecord.getPrivate(), entry.password.toCharArray(), entry.keyRecord.getCertificates());
            new KeyStoreCodec(this.keyStoreType, entry.password, this.provider).write(keyStore, out);
        } catch (Throwable e) {
            throw StreamUtils.toIOException(e);
        }
    }
}

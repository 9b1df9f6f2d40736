package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataWriter;
import com.elrorio.util.keystore.files.jce.JCEKeyStoreCodec;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;

public class KeyStoreWriter2 implements DataWriter<KeyEntry> {
    private final String storeType;
    private final String provider;

    public KeyStoreWriter2(String storeType, String provider) {
        Assert.notNull(storeType);
        this.storeType = storeType;
        this.provider = provider;
    }

    public void write(KeyEntry keyEntry, OutputStream out) throws IOException {
        try {
            KeyStore keyStore = provider != null ? KeyStore.getInstance(storeType, provider) : KeyStore.getInstance(storeType);
            keyStore.load(null, keyEntry.password.toCharArray());
            keyStore.setKeyEntry(keyEntry.alias, keyEntry.keyPair.getPrivate(), keyEntry.password.toCharArray(), keyEntry.keyPair.getCertificates());
            new JCEKeyStoreCodec(storeType, provider, keyEntry.password).write(keyStore, out);
        } catch (Throwable e) {
            throw IOTools.ioException(e);
        }
    }
}

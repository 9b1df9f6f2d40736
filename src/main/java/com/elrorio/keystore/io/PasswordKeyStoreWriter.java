package com.elrorio.keystore.io;

import com.elrorio.util.StreamUtils;
import com.elrorio.io.stream.Serializer;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;

public class PasswordKeyStoreWriter implements Serializer<KeyStore> {

    protected final char[] password;

    public PasswordKeyStoreWriter(String password) {
        this.password = password.toCharArray();
    }

    @Override
    public void serialize(KeyStore keyStore, OutputStream os)
            throws IOException {
        try {
            keyStore.store(os, password);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }
}//PasswordKeyStoreWriter

package com.elrorio.util.keystore.files;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;

public class KeyStoreWriter implements DataWriter<KeyStore> {
    protected final char password[];
    public static boolean failFast = false;

    public KeyStoreWriter(String password) {
        this.password = password.toCharArray();
    }

    public void write(KeyStore data, OutputStream out) throws IOException {
        try {
            data.store(out, password);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

}

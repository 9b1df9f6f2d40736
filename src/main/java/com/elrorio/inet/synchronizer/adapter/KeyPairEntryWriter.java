package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyPair;

public class KeyPairEntryWriter implements DataWriter<KeyEntry> {

    private final DataWriter<KeyPair> keyPairWriter;

    public KeyPairEntryWriter(DataWriter<KeyPair> keyPairWriter) {
        this.keyPairWriter = keyPairWriter;
    }

    public void write(KeyEntry objectToSerialise, OutputStream stream) throws IOException {
        keyPairWriter.write(new KeyPair(objectToSerialise.credentials.publicKey, objectToSerialise.credentials.privateKey), stream);
    }
}

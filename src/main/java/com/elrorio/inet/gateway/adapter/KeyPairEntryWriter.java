package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyPair;

public class KeyPairEntryWriter implements DataWriter<KeyPairEntry> {

    private final DataWriter<KeyPair> keyPairWriter;

    public KeyPairEntryWriter(DataWriter<KeyPair> keyPairWriter) {
        this.keyPairWriter = keyPairWriter;
    }

    @Override
    public void write(KeyPairEntry keyPairEntry, OutputStream outputStream) throws IOException {
        keyPairWriter.write(keyPairEntry.keyPairRecord.getKeyPair(), outputStream);
    }

}

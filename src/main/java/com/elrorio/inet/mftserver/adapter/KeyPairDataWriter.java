package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyPair;

class KeyPairDataWriter implements DataWriter<KeyPairRecordBundle> {
    private final DataWriter<KeyPair> keyPairWriter;

    private KeyPairDataWriter(DataWriter<KeyPair> keyPairWriter) {
        this.keyPairWriter = keyPairWriter;
    }

    @Override
    public void write(KeyPairRecordBundle keyPairRecordBundle, OutputStream outputStream) throws IOException {
        keyPairWriter.write(keyPairRecordBundle.record.getKeyPair(), outputStream);
    }
}

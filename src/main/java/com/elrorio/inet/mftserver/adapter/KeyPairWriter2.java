package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyPair;

class KeyPairWriter2 implements DataWriter<KeyPairEntry> {

    private final DataWriter<KeyPair> keyPairWriter;

    private KeyPairWriter2(DataWriter<KeyPair> keyPairWriter) {
        this.keyPairWriter = keyPairWriter;
    }

    @Override
    public void write(KeyPairEntry keyPairEntry, OutputStream outputStream) throws IOException {
        keyPairWriter.write(keyPairEntry.keyPair.getKeyPair(), outputStream);
    }

    KeyPairWriter2(DataWriter writer, ConstructorTag tag) {
        this(writer);
    }

}

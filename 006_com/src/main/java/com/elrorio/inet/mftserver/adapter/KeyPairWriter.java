package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.io.DataWriter;
import com.elrorio.util.keystore.KeyPairEncoder;

import java.io.IOException;
import java.io.OutputStream;

public class KeyPairWriter implements DataWriter<KeyPairEntry> {

    @Override
    public void write(KeyPairEntry data, OutputStream out) throws IOException {
        KeyPairEncoder keyPairWriter = new KeyPairEncoder(data.password);
        keyPairWriter.write(data.keyPair.getKeyPair(), out);
    }
}

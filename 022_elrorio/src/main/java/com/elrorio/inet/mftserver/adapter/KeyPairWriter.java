package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.io.DataWriter;
import com.elrorio.util.keystore.EncryptedPemKeyPairCodec;

import java.io.IOException;
import java.io.OutputStream;

public class KeyPairWriter implements DataWriter<KeyStoreEntry> {

    @Override
    public void write(KeyStoreEntry entry, OutputStream out) throws IOException {
        new EncryptedPemKeyPairCodec(entry.password).write(entry.keyRecord.getKeyPair(), out);
    }
}

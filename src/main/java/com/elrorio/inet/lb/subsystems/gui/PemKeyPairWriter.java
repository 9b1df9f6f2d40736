package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.io.DataWriter;
import com.elrorio.util.keystore.files.PemKeyPairCodec;

import java.io.IOException;
import java.io.OutputStream;

public class PemKeyPairWriter implements DataWriter<KeyEntry> {

    public void write(KeyEntry keyEntry, OutputStream outputStream) throws IOException {
        PemKeyPairCodec keyPairCodec = new PemKeyPairCodec(keyEntry.password.toCharArray());
        keyPairCodec.write(keyEntry.keyPair.getKeyPair(), outputStream);
    }

}

package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyPair;

public class KeyPairRecordWriter
        implements DataWriter<KeyExportData> {

    private final DataWriter<KeyPair> keyPairWriter;

    public KeyPairRecordWriter(DataWriter<KeyPair> keyPairWriter) {
        this.keyPairWriter = keyPairWriter;
    }

    @Override
    public void write(KeyExportData keyExportData, OutputStream outputStream) throws IOException {
        keyPairWriter.write(keyExportData.record.getKeyPair(), outputStream);
    }

}

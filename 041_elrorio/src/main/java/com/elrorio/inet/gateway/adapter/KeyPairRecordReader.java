package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;

public class KeyPairRecordReader
        implements DataReader<KeyPairRecord> {

    private final DataReader<KeyPair> keyPairReader;

    public KeyPairRecordReader(DataReader<KeyPair> keyPairReader) {
        Preconditions.requireNonNull(keyPairReader);
        this.keyPairReader = keyPairReader;
    }

    @Override
    public KeyPairRecord read(InputStream inputStream) throws IOException {
        KeyPair keyPair = keyPairReader.read(inputStream);
        return new KeyPairRecord(keyPair);
    }

}

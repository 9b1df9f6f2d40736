package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.Checks;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;

public class KeyPairRecordReader implements DataReader<KeyPairRecord> {
    private final DataReader<KeyPair> delegate;

    public KeyPairRecordReader(DataReader<KeyPair> delegate) {
        Checks.notNull(delegate);

        this.delegate = delegate;
    }

    @Override
    public KeyPairRecord read(InputStream in) throws IOException {
        KeyPair keyPair = delegate.read(in);
        return new KeyPairRecord(keyPair);
    }
}

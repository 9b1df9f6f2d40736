package com.elrorio.util.keystore;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;

/**
 * {@link KeyPairRecord} reader.
 */
public class KeyPairRecordReader implements DataReader<KeyPairRecord> {

    private final DataReader<KeyPair> source;

    /**
     * Constructor with {@link KeyPair} reader.
     *
     * @param source {@link KeyPair} reader.
     */
    public KeyPairRecordReader(DataReader<KeyPair> source) {
        Parameters.assertNotNull(source);
        this.source = source;
    }

    @Override
    public KeyPairRecord read(InputStream stream) throws IOException {
        KeyPair keyPair = source.read(stream);
        return new KeyPairRecord(keyPair);
    }
}

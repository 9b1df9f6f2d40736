package com.elrorio.util.keystore;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;

public class KeyPairRecordReader implements DataReader<KeyPairRecord> {

    private final DataReader<KeyPair> reader;

    public KeyPairRecordReader(DataReader<KeyPair> reader) {
        Parameters.assertNotNull(reader);
        this.reader = reader;
    }


    @Override
    public KeyPairRecord read(InputStream inputStream) throws IOException {
        KeyPair keyPair = reader.read(inputStream);
        return new KeyPairRecord(keyPair);
    }

}

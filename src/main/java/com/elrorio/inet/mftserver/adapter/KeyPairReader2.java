package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.KeyPairRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;

class KeyPairReader2 implements DataReader<KeyPairRecord> {

    private final DataReader<KeyPair> keyPairReader;

    private KeyPairReader2(DataReader<KeyPair> keyPairReader) {
        Parameters.assertNotNull(keyPairReader);
        this.keyPairReader = keyPairReader;
    }

    @Override
    public KeyPairRecord read(InputStream inputStream) throws IOException {
        KeyPair keyPair = keyPairReader.read(inputStream);
        return new KeyPairRecord(keyPair);
    }

    KeyPairReader2(DataReader reader, ConstructorTag tag) {
        this(reader);
    }

}

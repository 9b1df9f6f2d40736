package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.KeyPairHolder;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;

public class KeyPairReader implements DataReader<KeyPairHolder> {

    private final DataReader<KeyPair> keyPairReader;

    public KeyPairReader(DataReader<KeyPair> keyPairReader) {
        Preconditions.requireNonNull(keyPairReader);
        this.keyPairReader = keyPairReader;
    }

    public KeyPairHolder read(InputStream inputStream) throws IOException {
        KeyPair pair = keyPairReader.read(inputStream);
        return new KeyPairHolder(pair.getPrivate(), pair.getPublic());
    }

}

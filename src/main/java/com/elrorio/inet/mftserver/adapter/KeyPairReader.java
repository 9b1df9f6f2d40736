package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.KeyPairRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;

class KeyPairReader implements DataReader<KeyPairRecord>
{
    @Override
    public KeyPairRecord read(InputStream s) throws IOException
    {
        KeyPair k = keyPairReader.read(s);
        return new KeyPairRecord(k);
    }

    private KeyPairReader(DataReader<KeyPair> k)
    {
        Parameters.assertNotNull(k);
        this.keyPairReader = k;
    }

    private final DataReader<KeyPair> keyPairReader;

    KeyPairReader(DataReader keyPairReader, ConstructorTag tag)
    {
        this((DataReader<KeyPair>) keyPairReader);
    }
}

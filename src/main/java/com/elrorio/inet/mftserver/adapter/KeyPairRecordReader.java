package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.KeyPairRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;

class KeyPairRecordReader implements DataReader<KeyPairRecord>
{

    private final DataReader<KeyPair> keyPairReader;

    private KeyPairRecordReader(DataReader<KeyPair> keyPairReader)
    {
        Parameters.assertNotNull(keyPairReader);
        this.keyPairReader = keyPairReader;
    }

    public KeyPairRecord read(InputStream is) throws IOException
    {
        KeyPair keyPair = keyPairReader.read(is);
        return new KeyPairRecord(keyPair);
    }

}

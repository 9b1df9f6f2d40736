package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyPair;

public class KeyPairWriter implements DataWriter<KeyPairEntry>
{
    public KeyPairWriter(DataWriter<KeyPair> keyPairWriter)
    {
        this.keyPairWriter = keyPairWriter;
    }

    @Override
    public void write(KeyPairEntry entry, OutputStream target)
            throws IOException
    {
        keyPairWriter.write(entry.keyPairRecord.getKeyPair(), target);
    }

    private final DataWriter<KeyPair> keyPairWriter;
}

package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.KeyPairRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;

/**
 * Reads a key pair record by wrapping a key pair reader
 * 
 */
public class KeyPairRecordReader
        implements DataReader<KeyPairRecord> {

    private final DataReader<KeyPair> keyPairReader;

    public KeyPairRecordReader(DataReader<KeyPair> keyPairReader) {
        Assert.notNull(keyPairReader);
        this.keyPairReader = keyPairReader;
    }

    public KeyPairRecord read(InputStream inputStream)
            throws IOException {

        KeyPair keyPair = keyPairReader.read(inputStream);
        return new KeyPairRecord(keyPair);
    }
}

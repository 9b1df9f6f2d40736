package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.KeyPairRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;

public class KeyPairRecordReader implements DataReader<KeyPairRecord> {

    private final DataReader<KeyPair> pairReader;

    public KeyPairRecordReader(DataReader<KeyPair> pairReader) {
        Assert.notNull(pairReader);
        this.pairReader = pairReader;
    }

    public KeyPairRecord read(InputStream sourceStream) throws IOException {
        KeyPair pair = pairReader.read(sourceStream);
        return new KeyPairRecord(pair);
    }

}

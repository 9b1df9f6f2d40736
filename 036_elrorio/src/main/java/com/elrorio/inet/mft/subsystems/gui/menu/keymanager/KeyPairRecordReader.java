package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.KeyPairRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;

public class KeyPairRecordReader implements DataReader<KeyPairRecord> {

    private final DataReader<KeyPair> keyPairReader;

    public KeyPairRecordReader(DataReader<KeyPair> keyPairReader) {
        Preconditions.checkNotNull(keyPairReader);
        this.keyPairReader = keyPairReader;
    }

    @Override
    public KeyPairRecord read(InputStream stream) throws IOException {
        KeyPair keyPair = keyPairReader.read(stream);
        return new KeyPairRecord(keyPair);
    }
}

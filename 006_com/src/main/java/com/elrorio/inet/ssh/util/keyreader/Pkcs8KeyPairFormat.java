package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;
import com.elrorio.util.keystore.KeyPairCodec;
import com.elrorio.util.keystore.PemKeyPairCodec;

import java.security.KeyPair;

public class Pkcs8KeyPairFormat implements KeyPairFormat {
    @Override
    public KeyPair restoreKeyPair(byte[] keyPairBytes, String passphrase) throws FormatException {
        try {
            MemorySource memorySource = new MemorySource(keyPairBytes);

            PemKeyPairCodec pemCodec = PemKeyPairCodec.withDefaultProvider();
            KeyPairCodec codec = KeyPairCodec.createWithDefaultProvider();
            return DataTools.read(memorySource, pemCodec, codec);
        } catch (Exception e) {
            throw new FormatException(e);
        }
    }
}
